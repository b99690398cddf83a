/*
 * Orders view holders by progress, highest first, by swapping the arguments to compareValues.
 */
package live.trivia.missions

internal class MissionViewHolderProgressComparator : Comparator<MissionViewHolder> {

    override fun compare(o1: MissionViewHolder, o2: MissionViewHolder): Int {
        return compareValues(o2.progress, o1.progress)
    }
}
