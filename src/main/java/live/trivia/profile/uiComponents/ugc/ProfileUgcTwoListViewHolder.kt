/*
 * Binds one recycler row that shows two answer slots, each a sub-layout holding an icon and an
 * answer text. Each slot is filled from the answer map by sorted position: 0 for the first slot
 * and 1 for the second. setIconColor paints both slot icons with the same circle drawable, chosen
 * from a color string. All views are looked up once, when the holder is built, and the three bind
 * calls are independent of one another.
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

class ProfileUgcTwoListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every lookup is nullable. If a layout lacks one of these ids, the matching bind or color
     * call quietly does nothing.
     */
    private val firstList: ConstraintLayout? = itemView.findViewById(R.id.first_list_id)
    private val secondList: ConstraintLayout? = itemView.findViewById(R.id.second_list_id)
    private val firstIcon: ConstraintLayout? = firstList?.findViewById(R.id.icon_layout)
    private val secondIcon: ConstraintLayout? = secondList?.findViewById(R.id.icon_layout)
    private val firstText: TextView? = firstList?.findViewById(R.id.answer_text)
    private val secondText: TextView? = secondList?.findViewById(R.id.answer_text)
    private var context: Context? = itemView.context
    private val rootView: View = itemView
    fun bindFirstAnswer(answers: Map<String, AnswerItem>?) {
        // On a null pair the method returns before touching the text, so a recycled row keeps
        // whatever the first slot showed in its previous binding.
        val first = answers.getSortedAnswerPair(0) ?: return

        firstText?.text = first.second.answer.orEmpty()
    }

    fun bindSecondAnswer(answers: Map<String, AnswerItem>?) {
        // As with the first slot, a missing pair at sorted position 1 leaves the text from the
        // row's previous binding in place.
        val second = answers.getSortedAnswerPair(1) ?: return

        secondText?.text = second.second.answer.orEmpty()
    }

    fun setIconColor(color: String?) {
        // A null color is treated as yellow, and any string that matches none of the
        // UgcCreateFragment constants also falls to the yellow drawable.
        val drawableRes = when (color ?: UgcCreateFragment.yellowColor) {
            UgcCreateFragment.yellowColor -> R.drawable.ic_circle_yellow
            UgcCreateFragment.blueColor -> R.drawable.ic_circle_blue
            UgcCreateFragment.greenColor -> R.drawable.ic_circle_green
            UgcCreateFragment.mintColor -> R.drawable.ic_circle_mint
            UgcCreateFragment.violetColor -> R.drawable.ic_circle_violet
            UgcCreateFragment.orangeColor -> R.drawable.ic_circle_orange
            UgcCreateFragment.pinkColor -> R.drawable.ic_circle_pink
            else -> R.drawable.ic_circle_yellow
        }

        firstIcon?.setBackgroundResource(drawableRes)
        secondIcon?.setBackgroundResource(drawableRes)
    }
}
