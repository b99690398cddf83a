/*
 * Sorts a map's answer items by answer text and returns the id-and-item pair at the given index; a
 * null map gives null.
 */
@file:JvmName("AnswerItemKt")

package live.trivia.ugc

import kotlin.collections.getOrNull

fun Map<String, AnswerItem>?.getSortedAnswerPair(answerIndex: Int): Pair<String?, AnswerItem>? {
    val answerItemList = arrayListOf<Pair<String?, AnswerItem>>()

    this?.apply {
        values
            .sortedBy { it.answer }
            .forEachIndexed { index, item ->
                answerItemList.add(index, Pair(item.id, item))
            }
    }

    // With 3 items, index 5 returns the first pair, but index 3 fails this test and getOrNull
    // returns null.
    return if (answerIndex > answerItemList.size) {
        answerItemList.getOrNull(0) // First Item
    } else {
        answerItemList.getOrNull(answerIndex)
    }
}
