/*
 * Fills trivia answer cards with text and images and switches which card is active for a player's
 * turn. resetCardViews puts every view back to its neutral look, and the bind methods copy one
 * answer each into a card's text and badge. Each apply method lights its own card, dims the
 * others, and then either hides all icons and avatars or runs disableCards, updateCardVisibility
 * and setAvatars in that order. Three-card holders go through the same two-card paths, and their
 * extra views are touched only inside `is TriviaThreeCardsInterface` checks.
 */
package live.trivia.triviaGame.triviaMaker.models.helpers

import android.content.SharedPreferences
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import live.trivia.R
import live.trivia.entities.AnswersObject
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaThreeCardsInterface
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaTwoCardsInterface
import live.trivia.triviaGame.triviaMaker.models.TriviaModelHelpers
import live.trivia.utils.isNull
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils

import timber.log.Timber

/**
 * Holds only constants and no mutable state, so every call acts solely on the holder it is given.
 */
object TriviaCardsHelper {
    /**
     * Card positions passed as the first argument of setAvatars, where they choose which image
     * view shows the current user's avatar.
     */
    private const val FIRST_POSITION = 1
    private const val SECOND_POSITION = 2
    private const val THIRD_POSITION = 3

    fun bindFirstAnswer(
        holder: TriviaTwoCardsInterface,
        answers: HashMap<String, AnswersObject>?
    ) {
        // If there is no answer at index 0, the holder is left unchanged, and the badge keeps
        // whatever visibility it had.
        val answer = TriviaModelHelpers.getAnswerByIndex(answers, 0) ?: return
        holder.primaryText?.text = answer.second.answer
        setMaxLinesForText(holder.primaryText, answer.second.answer)
        holder.secondCardBadge?.visibility = View.VISIBLE
        holder.secondCardBadge?.let { ImageUtils.loadImage(it, answer.second.imageUrl) }
    }

    /**
     * The entries of colors are color resource ids, because the chosen value is resolved through
     * ContextCompat.getColor.
     */
    fun setQueryTextColor(holder: TriviaTwoCardsInterface,
                          idx: Int?,
                          colors: List<Int>?) {
        var color = R.color.white_100
        try {
            // A null index returns before any color is applied, so subtitleText keeps its current
            // color.
            if(idx.isNull()) return
            if (idx != null) {
                // A null list keeps white_100. An out-of-range index, such as 3 with a three-item
                // list, throws; the exception is caught and logged, and white_100 is still
                // applied.
                color = colors?.get(idx) ?: color
            }
        } catch(error: Exception) {
            Timber.e("initQueryTextColor error: $error")
        }

        // Without a context, nothing is recolored.
        holder.context?.let { context ->
            holder.subtitleText?.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    fun bindSecondAnswer(
        holder: TriviaTwoCardsInterface,
        answers: HashMap<String, AnswersObject>?
    ) {
        // Index 1 goes into captionText and cardBadge, the reverse pairing of bindFirstAnswer's
        // text and badge fields.
        val answer = TriviaModelHelpers.getAnswerByIndex(answers, 1) ?: return
        holder.captionText?.text = answer.second.answer
        setMaxLinesForText(holder.captionText, answer.second.answer)
        holder.cardBadge?.visibility = View.VISIBLE
        holder.cardBadge?.let { ImageUtils.loadImage(it, answer.second.imageUrl) }
    }

    fun bindThirdAnswer(
        holder: TriviaThreeCardsInterface,
        answers: HashMap<String, AnswersObject>?
    ) {
        // Index 2 exists only on three-card holders and fills firstCardText and thirdCardIcon.
        val answer = TriviaModelHelpers.getAnswerByIndex(answers, 2) ?: return
        holder.firstCardText?.text = answer.second.answer
        setMaxLinesForText(holder.firstCardText, answer.second.answer)
        holder.thirdCardIcon?.visibility = View.VISIBLE
        holder.thirdCardIcon?.let { ImageUtils.loadImage(it, answer.second.imageUrl) }
    }

    /**
     * Returns a holder to its neutral state: enabled backgrounds, visible answer text in the
     * normal color, and every icon and avatar hidden.
     */
    fun resetCardViews(holder: TriviaTwoCardsInterface) {
        holder.cardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides)
        holder.secondCardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides)
        holder.primaryText?.visibility = View.VISIBLE
        // holder.context must be non-null here, because the `!!` throws otherwise.
        holder.primaryText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.color_white_700_stone_100))
        holder.captionText?.visibility = View.VISIBLE
        holder.captionText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.color_white_700_stone_100))
        holder.badgeIcon?.visibility = View.GONE
        holder.arrowIcon?.visibility = View.GONE
        holder.starIcon?.visibility = View.GONE
        holder.logoIcon?.visibility = View.GONE
        // The drawable is cleared as well as hidden, so an image loaded earlier cannot reappear
        // when the view is shown again before a new load.
        holder.coverImage?.setImageDrawable(null)
        holder.coverImage?.visibility = View.GONE
        holder.primaryImage?.setImageDrawable(null)
        holder.primaryImage?.visibility = View.GONE
        holder.thumbnailImage?.setImageDrawable(null)
        holder.thumbnailImage?.visibility = View.GONE
        holder.avatarImage?.setImageDrawable(null)
        holder.avatarImage?.visibility = View.GONE
        // Only three-card holders have the third container and the extra images and icons.
        if (holder is TriviaThreeCardsInterface) {
            holder.thirdCardContainer?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides)
            holder.firstCardText?.visibility = View.VISIBLE
            holder.firstCardText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.color_white_700_stone_100))
            holder.secondCardImage?.setImageDrawable(null)
            holder.secondCardImage?.visibility = View.GONE
            holder.firstCardImage?.setImageDrawable(null)
            holder.firstCardImage?.visibility = View.GONE
            holder.firstCardIcon?.visibility = View.GONE
            holder.secondCardIcon?.visibility = View.GONE
        }
    }

    /**
     * Makes the first card active and the others disabled, then lays out icons and avatars for
     * that turn.
     */
    fun applyFirstPlayerTurn(
        holder: TriviaTwoCardsInterface,
        gameType: Int,
        userRole: Int,
        opponentAvatar: String,
        shouldHide: Boolean
    ) {
        // The active card gets the normal background and text color. Inactive cards get the
        // disabled background with white_100 text.
        holder.cardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides)
        holder.primaryText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.color_white_700_stone_100))
        holder.secondCardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides_disabled)
        holder.captionText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white_100))
        if (holder is TriviaThreeCardsInterface) {
            holder.thirdCardContainer?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides_disabled)
            holder.firstCardText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white_100))
        }
        // When hiding, only icons and avatar images are hidden. Badges, clickability and card text
        // stay as they were.
        if (shouldHide) {
            hideCards(holder)
        } else {
            disableCards(holder)
            updateCardVisibility(gameType, holder)
            // Passes FIRST_POSITION, so setAvatars puts the current user's avatar in coverImage.
            setAvatars(FIRST_POSITION, userRole, opponentAvatar, holder, shouldHide)
        }
    }

    /**
     * Same flow as applyFirstPlayerTurn, with the second card active. SECOND_POSITION routes the
     * user's avatar to primaryImage.
     */
    fun applySecondPlayerTurn(
        holder: TriviaTwoCardsInterface,
        gameType: Int,
        userRole: Int,
        opponentAvatar: String,
        shouldHide: Boolean
    ) {
        holder.secondCardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides)
        holder.captionText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.color_white_700_stone_100))
        holder.cardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides_disabled)
        holder.primaryText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white_100))
        if (holder is TriviaThreeCardsInterface) {
            holder.thirdCardContainer?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides_disabled)
            holder.firstCardText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white_100))
        }
        if (shouldHide) {
            hideCards(holder)
        } else {
            disableCards(holder)
            updateCardVisibility(gameType, holder)
            setAvatars(SECOND_POSITION, userRole, opponentAvatar, holder, shouldHide)
        }
    }

    /**
     * Requires a three-card holder. The third card becomes active, and THIRD_POSITION routes the
     * user's avatar to secondCardImage.
     */
    fun applyThirdPlayerTurn(
        holder: TriviaThreeCardsInterface,
        gameType: Int,
        userRole: Int,
        opponentAvatar: String,
        shouldHide: Boolean
    ) {
        holder.thirdCardContainer?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides)
        holder.firstCardText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.color_white_700_stone_100))
        holder.secondCardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides_disabled)
        holder.cardLayout?.setBackgroundResource(R.drawable.bg_playing_with_stars_card_r_16_all_sides_disabled)
        holder.primaryText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white_100))
        holder.captionText?.setTextColor(ContextCompat.getColor(holder.context!!, R.color.white_100))
        if (shouldHide) {
            hideCards(holder)
        } else {
            disableCards(holder)
            updateCardVisibility(gameType, holder)
            setAvatars(THIRD_POSITION, userRole, opponentAvatar, holder, shouldHide)
        }
    }

    /**
     * Icons become INVISIBLE and keep their layout space, while avatar images become GONE and
     * collapse.
     */
    private fun hideCards(holder: TriviaTwoCardsInterface) {
        holder.starIcon?.visibility = View.INVISIBLE
        holder.logoIcon?.visibility = View.INVISIBLE
        holder.badgeIcon?.visibility = View.INVISIBLE
        holder.arrowIcon?.visibility = View.INVISIBLE
        holder.coverImage?.visibility = View.GONE
        holder.primaryImage?.visibility = View.GONE
        holder.thumbnailImage?.visibility = View.GONE
        holder.avatarImage?.visibility = View.GONE
        if (holder is TriviaThreeCardsInterface) {
            holder.secondCardIcon?.visibility = View.INVISIBLE
            holder.firstCardIcon?.visibility = View.INVISIBLE
            holder.secondCardImage?.visibility = View.GONE
            holder.firstCardImage?.visibility = View.GONE
        }
    }

    /**
     * Hides the answer badges and stops the header, primary and first-card containers from taking
     * clicks.
     */
    private fun disableCards(holder: TriviaTwoCardsInterface) {
        holder.secondCardBadge?.visibility = View.INVISIBLE
        holder.cardBadge?.visibility = View.INVISIBLE
        holder.headerContainer?.isClickable = false
        holder.primaryContainer?.isClickable = false
        if (holder is TriviaThreeCardsInterface) {
            holder.thirdCardIcon?.visibility = View.INVISIBLE
            holder.firstCardContainer?.isClickable = false
        }
    }

    private fun updateCardVisibility(
        gameType: Int,
        holder: TriviaTwoCardsInterface
    ) {
        // Each game type shows one of starIcon or logoIcon and one of arrowIcon or badgeIcon. Type
        // 1 shows star and arrow, type 2 shows logo and badge, and type 3 shows arrow and badge.
        // Any other value changes nothing.
        if (gameType == 1) {
            holder.starIcon?.visibility = View.VISIBLE
            holder.badgeIcon?.visibility = View.INVISIBLE
            holder.arrowIcon?.visibility = View.VISIBLE
            holder.logoIcon?.visibility = View.INVISIBLE
            if (holder is TriviaThreeCardsInterface) {
                holder.firstCardIcon?.visibility = View.VISIBLE
                holder.secondCardIcon?.visibility = View.INVISIBLE
            }
        } else if (gameType == 2) {
            holder.logoIcon?.visibility = View.VISIBLE
            holder.arrowIcon?.visibility = View.INVISIBLE
            holder.badgeIcon?.visibility = View.VISIBLE
            holder.starIcon?.visibility = View.INVISIBLE
            if (holder is TriviaThreeCardsInterface) {
                holder.firstCardIcon?.visibility = View.VISIBLE
                holder.secondCardIcon?.visibility = View.INVISIBLE
            }
        } else if (gameType == 3) {
            // Type 3 switches the three-card icon pair, showing secondCardIcon instead of
            // firstCardIcon.
            if (holder is TriviaThreeCardsInterface) {
                holder.secondCardIcon?.visibility = View.VISIBLE
                holder.firstCardIcon?.visibility = View.INVISIBLE
            }
            holder.arrowIcon?.visibility = View.VISIBLE
            holder.logoIcon?.visibility = View.INVISIBLE
            holder.badgeIcon?.visibility = View.VISIBLE
            holder.starIcon?.visibility = View.INVISIBLE
        }
    }

    // A single word keeps one line; otherwise the limit is summed from the words longer than two characters.
    private fun setMaxLinesForText(textView: TextView?, text: String?) {
        // Splits on runs of whitespace. Null text leaves words null, and maxLines ends up 1.
        val words = text?.trim()?.split("\\s+".toRegex())
        // Blank text trims and splits to one empty word, so it also takes this path.
        if (words?.size == 1) {
            textView?.maxLines = 1
            return
        }
        // Each word longer than two characters adds ceil(length / pixel width of "A"). With "A"
        // 20px wide, "answer" gives ceil(6 / 20) = 1, so most such words add one line. "the big
        // cat" gives 3.
        val lineCount = words?.filter { it.length > 2 }?.map { word ->
            kotlin.math.ceil(word.length / textView?.paint?.measureText("A".repeat(1))!!).toInt()
        }?.sum()

        // A sum of zero, as for "a b" where no word is long enough, or a null sum both fall back
        // to one line.
        textView?.maxLines = if (lineCount == null || lineCount <= 0) 1 else maxOf(lineCount, 1)
    }

    /**
     * userRole places the opponent's avatar, and the first parameter places the current user's
     * avatar. The apply methods pass a card position, not a game type, as that first parameter.
     */
    private fun setAvatars(gameType: Int, userRole: Int, opponentAvatar: String, holder: TriviaTwoCardsInterface, shouldHide: Boolean) {
        // With no context, preferences and currentUserAvatar are null, and that null is passed to
        // loadImage.
        val preferences: SharedPreferences? = holder.context?.let { PreferenceHelper.getPreferences(it, "user_preferences") }
        val currentUserAvatar = preferences?.getString("CURRENT_USER_AVATAR", "ERROR")

        // Role 1 uses thumbnailImage, role 2 uses avatarImage, and role 3 uses firstCardImage,
        // which exists only on three-card holders. Other roles show no opponent avatar.
        when (userRole) {
            1 -> {
                holder.thumbnailImage?.let { ImageUtils.loadImage(it, opponentAvatar) }
                holder.thumbnailImage?.visibility = View.VISIBLE
                holder.primaryImage?.visibility = View.GONE
                if (holder is TriviaThreeCardsInterface) {
                    holder.secondCardImage?.visibility = View.GONE
                }
            }
            2 -> {
                holder.avatarImage?.let { ImageUtils.loadImage(it, opponentAvatar) }
                holder.avatarImage?.visibility = View.VISIBLE
                holder.coverImage?.visibility = View.GONE
                if (holder is TriviaThreeCardsInterface) {
                    holder.secondCardImage?.visibility = View.GONE
                }
            }
            3 -> {
                if (holder is TriviaThreeCardsInterface) {
                    holder.firstCardImage?.let { ImageUtils.loadImage(it, opponentAvatar) }
                    holder.firstCardImage?.visibility = View.VISIBLE
                    holder.coverImage?.visibility = View.GONE
                    holder.primaryImage?.visibility = View.GONE
                }
            }
        }

        // Runs after the role block, so it can hide the opponent images just shown.
        if (shouldHide) {
            holder.thumbnailImage?.visibility = View.GONE
            holder.avatarImage?.visibility = View.GONE
            if (holder is TriviaThreeCardsInterface) {
                holder.firstCardImage?.visibility = View.GONE
            }
        }

        // Runs last, so it overrides the role block for coverImage and primaryImage. With role 2
        // at position 1, coverImage is first hidden, then loaded with the current user's avatar
        // and shown.
        when (gameType) {
            1 -> {
                holder.coverImage?.let { ImageUtils.loadImage(it, currentUserAvatar) }
                holder.coverImage?.visibility = View.VISIBLE
                holder.primaryImage?.visibility = View.GONE
                if (holder is TriviaThreeCardsInterface) {
                    holder.secondCardImage?.visibility = View.GONE
                }
            }
            2 -> {
                holder.primaryImage?.let { ImageUtils.loadImage(it, currentUserAvatar) }
                holder.primaryImage?.visibility = View.VISIBLE
                holder.coverImage?.visibility = View.GONE
                if (holder is TriviaThreeCardsInterface) {
                    holder.secondCardImage?.visibility = View.GONE
                }
            }
            // Position 3 shows the current user only on three-card holders. On a two-card holder,
            // nothing here changes.
            3 -> {
                if (holder is TriviaThreeCardsInterface) {
                    holder.secondCardImage?.let { ImageUtils.loadImage(it, currentUserAvatar) }
                    holder.secondCardImage?.visibility = View.VISIBLE
                    holder.coverImage?.visibility = View.GONE
                    holder.primaryImage?.visibility = View.GONE
                }
            }
        }
    }
}
