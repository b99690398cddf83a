/*
 * Sorts subcategories by ascending index; equal indexes compare as equal.
 */
package live.trivia.missions

import live.trivia.entities.SubCategory

private class SubCategoryIndexComparator : Comparator<SubCategory> {

    override fun compare(o1: SubCategory, o2: SubCategory): Int {
        return compareValues(o1.index, o2.index)
    }
}
