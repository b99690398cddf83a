/*
 * Builds trivia answer objects and Answer entries from a map of answer options, and binds a
 * query's text and image onto a view holder. getAnswerByIndex orders options by answer text and
 * picks one by position, and createAnswerByIndex wraps that pick in an Answer. The helpers keep no
 * state.
 */
package live.trivia.triviaGame.triviaMaker.models

import live.trivia.entities.Answer
import live.trivia.entities.AnswersObject
import live.trivia.entities.TriviaAnswerObject
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaQueryInterface
import live.trivia.utils.ui.ImageUtils

object TriviaModelHelpers {
    /**
     * The type goes to the constructor, and the other values are set on the new object inside
     * apply.
     */
    fun createTriviaAnswer(
        queryId: String,
        query: String,
        queryAnswersMarket: HashMap<String, AnswersObject>?,
        component: String,
        answerByUserId: String,
        imageUrl: String,
        subCategoryId: String,
        userAnswerId: String,
        userAnswer: String,
        correctAnswerId: String,
        source: String,
        type: String
    ): TriviaAnswerObject =
        TriviaAnswerObject(type).apply {
            this.queryId = queryId
            this.query = query
            this.queryAnswersMarket = queryAnswersMarket
            this.component = component
            this.imageUrl = imageUrl
            this.subCategoryId = subCategoryId
            this.userAnswerId = userAnswerId
            this.userAnswer = userAnswer
            this.correctAnswerId = correctAnswerId
            this.source = source
        }

    /**
     * Example: answers "B","A","C" sort to A,B,C, so index 1 gives "B" and index 5 gives "A". A
     * null or empty map yields null, and a negative index yields null through getOrNull.
     */
    fun getAnswerByIndex(
        map: HashMap<String, AnswersObject>?,
        index: Int
    ): Pair<String, AnswersObject>? {
        val mutableList = mutableListOf<Pair<String, AnswersObject>>()

        map?.values?.sortedBy {
            it.answer
        }?.forEachIndexed { itemIndex, answersObject ->
            mutableList.add(
                itemIndex, Pair(
                    answersObject.id.orEmpty(),
                    answersObject
                )
            )
        }

        // An index past the end of the list falls back to the first answer
        return if (index >= mutableList.size) mutableList.getOrNull(0)
        else mutableList.getOrNull(index)

    }

    /**
     * When no option is found, the Answer is built with all three fields null.
     */
    fun createAnswerByIndex(
        map: HashMap<String, AnswersObject>?,
        index: Int
    ): Answer = getAnswerByIndex(map, index).run {
        Answer(
            this?.second?.id, this?.second?.answer, this?.second?.imageUrl
        )
    }

    /**
     * A null subtitle view or header icon is skipped without error.
     */
    fun bindQuery(holder: TriviaQueryInterface, query: String, imageUrl: String) {
        holder.subtitleText?.text = query
        holder.headerIcon?.let {
            ImageUtils.loadImage(it, imageUrl)
        }
    }
}
