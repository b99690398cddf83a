/*
 * Holds the views of one three-answer row and fills them from a question's answer map and card
 * color. Construction looks up the three row containers, then finds the icon and text inside each
 * row. The rows share the same child ids, so each lookup is scoped to its own row. The adapter
 * calls the three answer binders and bindBackground on every bind, and each binder takes one
 * indexed entry from the map through getSortedAnswerPair.
 */
package live.trivia.profile.uiComponents.ugc

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import live.trivia.R
import live.trivia.ugc.AnswerItem
import live.trivia.ugc.UgcCreateFragment
import live.trivia.ugc.getSortedAnswerPair

class ProfileUgcThreeListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // region UI initialization
    private val view: View = itemView
    /**
     * Every view reference is nullable, so an id missing from the layout leaves its field null,
     * and the safe calls below then skip it.
     */
    private var context: Context? = itemView.context
    private var firstRow: ConstraintLayout? = itemView.findViewById(R.id.firstRow)
    private var secondRow: ConstraintLayout? = itemView.findViewById(R.id.secondRow)
    private var thirdRow: ConstraintLayout? = itemView.findViewById(R.id.thirdRow)

    /**
     * Searched within firstRow because the same id appears in each row; if firstRow is null, this
     * stays null too.
     */
    private var firstIcon: ConstraintLayout? = firstRow?.findViewById(R.id.ugcWallItemIcon)
    private var secondIcon: ConstraintLayout? = secondRow?.findViewById(R.id.ugcWallItemIcon)
    private var thirdIcon: ConstraintLayout? = thirdRow?.findViewById(R.id.ugcWallItemIcon)

    private var firstText: TextView? = firstRow?.findViewById(R.id.ugcWallItemRowText)
    private var secondText: TextView? = secondRow?.findViewById(R.id.ugcWallItemRowText)
    private var thirdText: TextView? = thirdRow?.findViewById(R.id.ugcWallItemRowText)
    // endregion

    fun bindFirstAnswer(queryAnswersMarket: Map<String, AnswerItem>?) {
        // When no entry is returned for index 0, the method returns and the text keeps whatever it
        // showed before. A null answer is shown as an empty string.
        val firstRowItem = queryAnswersMarket.getSortedAnswerPair(0) ?: return
        this.firstText?.text = firstRowItem.second.answer.orEmpty()
    }

    fun bindSecondAnswer(queryAnswersMarket: Map<String, AnswerItem>?) {
        // Works like the first binder, using index 1.
        val firstRowItem = queryAnswersMarket.getSortedAnswerPair(1) ?: return
        this.secondText?.text = firstRowItem.second.answer.orEmpty()
    }

    fun bindThirdAnswer(queryAnswersMarket: Map<String, AnswerItem>?) {
        // Works like the first binder, using index 2.
        val firstRowItem = queryAnswersMarket.getSortedAnswerPair(2) ?: return
        this.thirdText?.text = firstRowItem.second.answer.orEmpty()
    }

    fun bindBackground(cardsColor: String?) {
        // A null color is treated as the yellow color.
        val color = cardsColor ?: UgcCreateFragment.yellowColor

        // Because the value starts as yellow, a color that matches none of the seven constants
        // also gets the yellow drawable.
        var iconBackground = R.drawable.wall_item_slide_color_yellow
        if (color == UgcCreateFragment.yellowColor) {
            iconBackground = R.drawable.wall_item_slide_color_yellow
        } else if (color == UgcCreateFragment.greenColor) {
            iconBackground = R.drawable.wall_item_slide_color_green
        } else if (color == UgcCreateFragment.blueColor) {
            iconBackground = R.drawable.wall_item_slide_color_blue
        } else if (color == UgcCreateFragment.mintColor) {
            iconBackground = R.drawable.wall_item_slide_color_mint
        } else if (color == UgcCreateFragment.pinkColor) {
            iconBackground = R.drawable.wall_item_slide_color_pink
        } else if (color == UgcCreateFragment.orangeColor) {
            iconBackground = R.drawable.wall_item_slide_color_orange
        } else if (color == UgcCreateFragment.violetColor) {
            iconBackground = R.drawable.wall_item_slide_color_violet
        }

        // All three icons get the same drawable, so the row shows one uniform color.
        this.firstIcon?.setBackgroundResource(iconBackground)
        this.secondIcon?.setBackgroundResource(iconBackground)
        this.thirdIcon?.setBackgroundResource(iconBackground)
    }
}
