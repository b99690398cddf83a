/*
 * Binds up to three answer texts into the option views of a trivia list item and switches the item
 * between a neutral look and a "chosen" look for one of three options. resetLayout returns every
 * view to the neutral state: one random card background, large texts shown, list texts, icons and
 * images hidden. The show methods then mark one option as picked and, for non-game users, swap to
 * the list texts, show icons and load avatars through the private helpers. Holders with a third
 * option are detected at runtime by checking whether the two-option holder is also a
 * TriviaThreeListInterface. The show methods only set the views they touch, so anything they skip
 * keeps the state from resetLayout or an earlier call.
 */
package live.trivia.triviaGame.triviaMaker.models.helpers

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlin.math.max

import live.trivia.R
import live.trivia.entities.AnswersObject
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaThreeListInterface
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaTwoListInterface
import live.trivia.triviaGame.triviaMaker.models.TriviaModelHelpers
import live.trivia.utils.randomInt
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils

object TriviaListHelper {

    /**
     * Option numbers shared by the show methods, setIconVisibility and setAvatarImages; a value
     * outside 1 to 3 matches no branch in those helpers and leaves the views unchanged.
     */
    private const val LAYOUT_FIRST = 1
    private const val LAYOUT_SECOND = 2
    private const val LAYOUT_THIRD = 3

    /**
     * Names here are mapped to drawables in resetLayout, so a name added without a matching branch
     * there falls back to the yellow background.
     */
    fun getRandomCardColor(): String {
        val colors = listOf(
            "CARD_BLUE",
            "CARD_GREEN",
            "CARD_MINT",
            "CARD_PINK",
            "CARD_VIOLET",
            "CARD_YELLOW",
            "CARD_ORANGE"
        )
        return colors[randomInt(0, colors.size - 1)]
    }

    /**
     * Returns early when getAnswerByIndex yields null, leaving both text views with whatever text
     * they held. The answer is written into both the large view and the list view so that either
     * one shows it after setDefaultVisibility flips which is visible.
     */
    fun bindFirstAnswer(holder: TriviaTwoListInterface, answersList: HashMap<String, AnswersObject>?){

        val firstAnswer = TriviaModelHelpers.getAnswerByIndex(answersList, 0)?: return

        // LARGE OPTION
        holder.primaryText?.text = firstAnswer.second.answer
        setMaxLinesForText(holder.primaryText, firstAnswer.second.answer)

        // LIST OPTION
        holder.listText?.text = firstAnswer.second.answer
        setMaxLinesForText(holder.listText, firstAnswer.second.answer)

    }

    /**
     * Same as bindFirstAnswer for index 1, using captionText as the large view and secondListText
     * as the list view.
     */
    fun bindSecondAnswer(holder: TriviaTwoListInterface, answersList: HashMap<String, AnswersObject>?){

        val secondAnswer = TriviaModelHelpers.getAnswerByIndex(answersList, 1) ?: return

        // LARGE OPTION
        holder.captionText?.text = secondAnswer.second.answer
        setMaxLinesForText(holder.captionText, secondAnswer.second.answer)

        // LIST OPTION
        holder.secondListText?.text = secondAnswer.second.answer
        setMaxLinesForText(holder.secondListText, secondAnswer.second.answer)

    }

    /**
     * Needs a three-option holder; index 2 goes to firstListText as the large view and
     * thirdListText as the list view.
     */
    fun bindThirdAnswer(holder: TriviaThreeListInterface, answersList: HashMap<String, AnswersObject>?){

        val thirdAnswer = TriviaModelHelpers.getAnswerByIndex(answersList, 2) ?: return

        // LARGE OPTION
        holder.firstListText?.text = thirdAnswer.second.answer
        setMaxLinesForText(holder.firstListText, thirdAnswer.second.answer)

        // LIST OPTION
        holder.thirdListText?.text = thirdAnswer.second.answer
        setMaxLinesForText(holder.thirdListText, thirdAnswer.second.answer)

    }

    /**
     * One drawable is chosen per call and applied to every option container, so all options in an
     * item share a colour. Each getColor call forces holder.context, so the holder must have a
     * context here.
     */
    fun resetLayout(holder: TriviaTwoListInterface) {
        val randomColor = getRandomCardColor()
        val drawableRes = when (randomColor) {
            "CARD_BLUE" -> R.drawable.triviameme_bg_blue
            "CARD_GREEN" -> R.drawable.triviameme_bg_green
            "CARD_MINT" -> R.drawable.triviameme_bg_mint
            "CARD_PINK" -> R.drawable.triviameme_bg_pink
            "CARD_VIOLET" -> R.drawable.triviameme_bg_violet
            "CARD_YELLOW" -> R.drawable.triviameme_bg_yellow
            "CARD_ORANGE" -> R.drawable.triviameme_bg_orange
            else -> R.drawable.triviameme_bg_yellow
        }
        holder.headerContainer?.setBackgroundResource(drawableRes)
        holder.primaryText?.visibility = View.VISIBLE
        holder.primaryText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.primaryContainer?.setBackgroundResource(drawableRes)
        holder.captionText?.visibility = View.VISIBLE
        holder.captionText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.listText?.visibility = View.GONE
        holder.secondListText?.visibility = View.GONE
        holder.badgeIcon?.visibility = View.GONE
        holder.arrowIcon?.visibility = View.GONE
        holder.starIcon?.visibility = View.GONE
        holder.logoIcon?.visibility = View.GONE
        // Images are both emptied and hidden here, whereas hideAllViews only hides them.
        holder.coverImage?.setImageDrawable(null)
        holder.coverImage?.visibility = View.GONE
        holder.primaryImage?.setImageDrawable(null)
        holder.primaryImage?.visibility = View.GONE
        holder.thumbnailImage?.setImageDrawable(null)
        holder.thumbnailImage?.visibility = View.GONE
        holder.avatarImage?.setImageDrawable(null)
        holder.avatarImage?.visibility = View.GONE
        // The smart cast works because TriviaThreeListInterface holders are passed where
        // TriviaTwoListInterface is expected, so the extra third-option views are reset only for
        // those holders.
        if (holder is TriviaThreeListInterface) {
            holder.firstListContainer?.setBackgroundResource(drawableRes)
            holder.firstListText?.visibility = View.VISIBLE
            holder.firstListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
            holder.thirdListText?.visibility = View.GONE
            holder.secondListImage?.setImageDrawable(null)
            holder.secondListImage?.visibility = View.GONE
            holder.firstListImage?.setImageDrawable(null)
            holder.firstListImage?.visibility = View.GONE
            holder.firstListIcon?.visibility = View.GONE
            holder.secondListIcon?.visibility = View.GONE
        }
    }

    /**
     * Icons become INVISIBLE, keeping their space in the layout, while images become GONE. Text
     * visibility is not touched, so the texts keep the state left by resetLayout.
     */
    private fun hideAllViews(holder: TriviaTwoListInterface) {
        holder.starIcon?.visibility = View.INVISIBLE
        holder.logoIcon?.visibility = View.INVISIBLE
        holder.badgeIcon?.visibility = View.INVISIBLE
        holder.arrowIcon?.visibility = View.INVISIBLE
        holder.coverImage?.visibility = View.GONE
        holder.primaryImage?.visibility = View.GONE
        holder.thumbnailImage?.visibility = View.GONE
        holder.avatarImage?.visibility = View.GONE
        if (holder is TriviaThreeListInterface) {
            holder.secondListIcon?.visibility = View.INVISIBLE
            holder.firstListIcon?.visibility = View.INVISIBLE
            holder.secondListImage?.visibility = View.GONE
            holder.firstListImage?.visibility = View.GONE
        }
    }

    /**
     * Sets maxLines from a word count rather than from measured layout. Null text gives a null
     * word list, zero lines and so 1; an empty or single-word text also gives 1, because "".split
     * yields one element.
     */
    private fun setMaxLinesForText(view: TextView?, answerText: String?) {
        val wordList = answerText?.trim()?.split("\\s+".toRegex())

        if (wordList?.size == 1) {
            view?.maxLines = 1
            return
        }

        // Estimates the line count from the words longer than two characters
        val nonSmallWords = wordList?.filter { it.length > 2 }
        var totalLines = 0
        nonSmallWords?.forEach {
            val wordWidth = it.length.toFloat()
            val charWidth = view?.paint?.measureText("A".take(1))!!
            // Divides a word's character count by the pixel width of "A" in the view's paint. With
            // a 20px glyph, "planet" gives 6/20 = 0.3, which rounds up to 1, so each kept word
            // normally adds one line. "The red planet" therefore gets 3 lines.
            totalLines += Math.ceil((wordWidth / charWidth).toDouble()).toInt()
        }

        // Keeps at least one line when every word was two characters or shorter, such as "to be".
        val safeMaxLines = max(totalLines, 1)
        view?.maxLines = safeMaxLines
    }

    /**
     * Marks option one as picked: the header gets the primary state background, the other
     * containers the pressed one. Option one's texts turn white and the other list texts turn body
     * colour. In the non-game branch isGameUser is false, so setAvatarImages does not hide the
     * opponent images.
     */
    fun showFirstLayout(holder: TriviaTwoListInterface, userLayout: Int, opponentLayout: Int, opponentAvatar: String, isGameUser: Boolean) {
        holder.headerContainer?.setBackgroundResource(R.drawable.trivia_secondstate_primary)
        holder.primaryText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.listText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.primaryContainer?.setBackgroundResource(R.drawable.triviameme_container_pressed)
        holder.secondListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.colorTextBody))
        if (holder is TriviaThreeListInterface) {
            holder.firstListContainer?.setBackgroundResource(R.drawable.triviameme_container_pressed)
            holder.thirdListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.colorTextBody))
        }

        if(isGameUser) {
            // Game users get icons and images hidden, and the large texts stay as they were.
            hideAllViews(holder)
        } else {
            setDefaultVisibility(holder)
            setIconVisibility(userLayout, holder)
            setAvatarImages(LAYOUT_FIRST, opponentLayout, opponentAvatar, holder, isGameUser)
        }
    }

    /**
     * Mirror of showFirstLayout for option two, with the primary container highlighted and the
     * header and third container pressed.
     */
    fun showSecondLayout(holder: TriviaTwoListInterface, userLayout: Int, opponentLayout: Int, opponentAvatar: String, isGameUser: Boolean) {
        holder.primaryContainer?.setBackgroundResource(R.drawable.trivia_secondstate_primary)
        holder.captionText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.secondListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.headerContainer?.setBackgroundResource(R.drawable.triviameme_container_pressed)
        holder.listText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.colorTextBody))
        if (holder is TriviaThreeListInterface) {
            holder.firstListContainer?.setBackgroundResource(R.drawable.triviameme_container_pressed)
            holder.thirdListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.colorTextBody))
        }

        if(isGameUser) {
            hideAllViews(holder)
        } else {
            setDefaultVisibility(holder)
            setIconVisibility(userLayout, holder)
            setAvatarImages(LAYOUT_SECOND, opponentLayout, opponentAvatar, holder, isGameUser)
        }

    }

    /**
     * Needs a three-option holder. The third container is highlighted and the header and primary
     * container are pressed.
     */
    fun showThirdLayout(holder: TriviaThreeListInterface, userLayout: Int, opponentLayout: Int, opponentAvatar: String, isGameUser: Boolean) {
        holder.firstListContainer?.setBackgroundResource(R.drawable.trivia_secondstate_primary)
        holder.firstListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.thirdListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white))
        holder.headerContainer?.setBackgroundResource(R.drawable.triviameme_container_pressed)
        holder.listText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.colorTextBody))
        holder.primaryContainer?.setBackgroundResource(R.drawable.triviameme_container_pressed)
        holder.secondListText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.colorTextBody))

        if(isGameUser) {
            hideAllViews(holder)
        } else {
            setDefaultVisibility(holder)
            setIconVisibility(userLayout, holder)
            setAvatarImages(LAYOUT_THIRD, opponentLayout, opponentAvatar, holder, isGameUser)
        }
    }

    /**
     * Swaps each option from its large text to its list text. The list texts carry the colours
     * just set by the calling show method.
     */
    private fun setDefaultVisibility(holder: TriviaTwoListInterface) {
        holder.primaryText?.visibility = View.GONE
        holder.captionText?.visibility = View.GONE
        holder.listText?.visibility = View.VISIBLE
        holder.secondListText?.visibility = View.VISIBLE
        if (holder is TriviaThreeListInterface) {
            holder.firstListText?.visibility = View.GONE
            holder.thirdListText?.visibility = View.VISIBLE
        }
    }

    /**
     * For 1, star, arrow and the first list icon are visible. For 2, logo, badge and the first
     * list icon are visible. For 3, arrow, badge and the second list icon are visible. The others
     * become INVISIBLE, and the list icons change only on three-option holders.
     */
    private fun setIconVisibility(layout: Int, holder: TriviaTwoListInterface) {
        when (layout) {
            LAYOUT_FIRST -> {
                holder.starIcon?.visibility = View.VISIBLE
                holder.badgeIcon?.visibility = View.INVISIBLE
                holder.arrowIcon?.visibility = View.VISIBLE
                holder.logoIcon?.visibility = View.INVISIBLE
                if (holder is TriviaThreeListInterface) {
                    holder.firstListIcon?.visibility = View.VISIBLE
                    holder.secondListIcon?.visibility = View.INVISIBLE
                }
            }
            LAYOUT_SECOND -> {
                holder.logoIcon?.visibility = View.VISIBLE
                holder.arrowIcon?.visibility = View.INVISIBLE
                holder.badgeIcon?.visibility = View.VISIBLE
                holder.starIcon?.visibility = View.INVISIBLE
                if (holder is TriviaThreeListInterface) {
                    holder.firstListIcon?.visibility = View.VISIBLE
                    holder.secondListIcon?.visibility = View.INVISIBLE
                }
            }
            LAYOUT_THIRD -> {
                if (holder is TriviaThreeListInterface) {
                    holder.secondListIcon?.visibility = View.VISIBLE
                    holder.firstListIcon?.visibility = View.INVISIBLE
                }
                holder.arrowIcon?.visibility = View.VISIBLE
                holder.logoIcon?.visibility = View.INVISIBLE
                holder.badgeIcon?.visibility = View.VISIBLE
                holder.starIcon?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Avatar URL strings come from the "user_preferences" store. A missing key yields "ERROR", and
     * a null context yields null, and either value is passed to ImageUtils unchanged.
     */
    private fun setAvatarImages(userLayout: Int, opponentLayout: Int, opponentAvatar: String?, holder: TriviaTwoListInterface, isCurrentUser: Boolean) {

        val myPrefs = holder.context?.let { PreferenceHelper.getPreferences(it, "user_preferences") }
        var userAvatar = myPrefs?.getString("CURRENT_USER_AVATAR", "ERROR")

        // Opponent images are placed first. With layout 3 on a two-option holder, nothing is
        // shown.
        when (opponentLayout) {
            LAYOUT_FIRST -> {
                holder.thumbnailImage?.let { ImageUtils.loadImage(it, opponentAvatar) }
                holder.thumbnailImage?.visibility = View.VISIBLE
                holder.primaryImage?.visibility = View.GONE
                if (holder is TriviaThreeListInterface) {
                    holder.secondListImage?.visibility = View.GONE
                }
            }
            LAYOUT_SECOND -> {
                holder.avatarImage?.let { ImageUtils.loadImage(it, opponentAvatar) }
                holder.avatarImage?.visibility = View.VISIBLE
                holder.coverImage?.visibility = View.GONE
                if (holder is TriviaThreeListInterface) {
                    holder.secondListImage?.visibility = View.GONE
                }
            }
            LAYOUT_THIRD -> {
                if (holder is TriviaThreeListInterface) {
                    holder.firstListImage?.let { ImageUtils.loadImage(it, opponentAvatar) }
                    holder.firstListImage?.visibility = View.VISIBLE
                    holder.coverImage?.visibility = View.GONE
                    holder.primaryImage?.visibility = View.GONE
                }
            }
        }

        // Hides every opponent image after it was loaded. The sets placed by the user block below
        // are left alone.
        if(isCurrentUser) {
            holder.thumbnailImage?.visibility = View.GONE
            holder.avatarImage?.visibility = View.GONE
            if (holder is TriviaThreeListInterface) {
                holder.firstListImage?.visibility = View.GONE
            }
        }

        // Must run after the opponent block, because that block hides views this one may show.
        // With opponentLayout 2 and userLayout 1, the opponent step sets coverImage GONE, and this
        // step then loads the user avatar into coverImage and makes it visible.
        when (userLayout) {
            LAYOUT_FIRST -> {
                holder.coverImage?.let { ImageUtils.loadImage(it, userAvatar) }
                holder.coverImage?.visibility = View.VISIBLE
                holder.primaryImage?.visibility = View.GONE
                if (holder is TriviaThreeListInterface) {
                    holder.secondListImage?.visibility = View.GONE
                }
            }
            LAYOUT_SECOND -> {
                holder.primaryImage?.let { ImageUtils.loadImage(it, userAvatar) }
                holder.primaryImage?.visibility = View.VISIBLE
                holder.coverImage?.visibility = View.GONE
                if (holder is TriviaThreeListInterface) {
                    holder.secondListImage?.visibility = View.GONE
                }
            }
            LAYOUT_THIRD -> {
                if (holder is TriviaThreeListInterface) {
                    holder.secondListImage?.let { ImageUtils.loadImage(it, userAvatar) }
                    holder.secondListImage?.visibility = View.VISIBLE
                    holder.coverImage?.visibility = View.GONE
                    holder.primaryImage?.visibility = View.GONE
                }
            }
        }
    }

}
