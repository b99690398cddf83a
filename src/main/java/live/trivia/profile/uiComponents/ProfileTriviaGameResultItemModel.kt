/*
 * Renders one row of a profile's trivia game history with an Epoxy model: both players' names and
 * avatars, their scores, and how long ago the game was updated. On each bind the model shows the
 * shimmer, clears old click listeners, loads preferences, fills in the users and then the result,
 * and hides the shimmer again. Unbind clears both avatar images. The holder's bindView must run
 * before any other holder method, because every view field is lateinit and is only set there.
 */
package live.trivia.profile.uiComponents

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Date
import live.trivia.R
import live.trivia.entities.ProfileTriviaResult
import live.trivia.entities.User
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Epoxy creates this row from the item_game_result layout and builds the concrete subclass from
 * this abstract model.
 */
@EpoxyModelClass(layout = R.layout.item_game_result)
abstract class ProfileTriviaGameResultItemModel :
    EpoxyModelWithHolder<ProfileTriviaGameResultItemModel.TriviaGameResultHolder>(){

    /**
     * This is reassigned from the holder's context on every bind, so it is only initialized after
     * the first bind.
     */
    lateinit var preferences: SharedPreferences

    @EpoxyAttribute lateinit var triviaGameClass: ProfileTriviaResult
    @JvmField @EpoxyAttribute var resultKey: String? = ""

    /**
     * Returning true makes Epoxy save and restore this row's view state when the view is recycled.
     */
    override fun shouldSaveViewState(): Boolean {
        return true
    }

    override fun bind(holder: TriviaGameResultHolder) {
        super.bind(holder)
        holder.showShimmer()
        // Clearing both listeners keeps a recycled view from running a click handler left over
        // from a row it showed earlier.
        holder.avatarHolder.setOnClickListener(null)
        holder.otherAvatarHolder.setOnClickListener(null)
        preferences =
            PreferenceHelper.getPreferences(holder.context, "user_preferences")

        holder.bindUsers(triviaGameClass.userMadeTriviaGame, triviaGameClass.opponent)
        holder.bindGameResult(triviaGameClass)
        holder.hideShimmer()
    }

    override fun unbind(holder: TriviaGameResultHolder) {
        super.unbind(holder)
        // Both avatar images are cleared through ImageUtils when the row is unbound, before the
        // view is reused.
        holder.releaseAvatars()
    }

    class TriviaGameResultHolder : EpoxyHolder() {
        lateinit var context: Context
        lateinit var avatarHolder: RoundedImageView
        lateinit var userNameText: TextView
        lateinit var otherAvatarHolder: RoundedImageView
        lateinit var otherUserNameText: TextView
        lateinit var badgeImage: ImageView
        lateinit var createdAtText: TextView
        lateinit var userScoreNumeric: TextView
        lateinit var opponentScoreNumeric: TextView
        lateinit var shimmer: ShimmerFrameLayout

        override fun bindView(itemView: View) {
            with(itemView) {
                this@TriviaGameResultHolder.context = this.context
                avatarHolder = findViewById(R.id.user_avatar)
                userNameText = findViewById(R.id.user_name)
                otherAvatarHolder = findViewById(R.id.other_user_avatar)
                otherUserNameText = findViewById(R.id.other_user_name)
                badgeImage = findViewById(R.id.game_result_badge_view)
                createdAtText = findViewById(R.id.game_result_play_at)
                userScoreNumeric = findViewById(R.id.user_point)
                opponentScoreNumeric = findViewById(R.id.other_user_point)
                shimmer = findViewById(R.id.shimmer_view_container)
            }
        }

        fun releaseAvatars() {
            ImageUtils.clearImage(avatarHolder)
            ImageUtils.clearImage(otherAvatarHolder)
        }

        fun bindGameResult(triviaGameClass: ProfileTriviaResult) {
            userScoreNumeric.text = triviaGameClass.currentUserScore.toString()
            opponentScoreNumeric.text = triviaGameClass.opponentScore.toString()
            // The timestamp comes from updatedAt, even though the variable is named createdAt.
            val createdAt = DateTime(triviaGameClass.updatedAt)
            // Both ends are moved to midnight, so this counts calendar days: a game at 23:50
            // viewed at 00:10 the next day counts as 1 day, not as the same day.
            val daysAggo = Days.daysBetween(
                DateTime().withTimeAtStartOfDay(),
                createdAt.withTimeAtStartOfDay()
            ).days
            // Taking the absolute value means a timestamp in the future also gives a positive day
            // count.
            val diff = if (daysAggo < 0) {
                daysAggo * -1
            } else {
                daysAggo
            }
            if (diff == 0) { // same day convert to hours
                val period = DateTimeUtils.periodBetween(
                    createdAt.toDate(), Date()
                )
                // Only the largest nonzero unit is shown: a period of 2h 30m gives "2 Hours Ago",
                // and 0h 0m 40s gives "40 Seconds Ago".
                val ago = if (period.hours > 0) {
                    "${period.hours} Hours Ago"
                } else if (period.minutes > 0) {
                    "${period.minutes} Minutes Ago"
                } else {
                    "${period.seconds} Seconds Ago"
                }
                createdAtText.text = ago
            } else {
                // The singular "Day" is used only when diff is exactly 1.
                if (diff > 1) {
                    createdAtText.text = "$diff Days Ago"
                } else {
                    createdAtText.text = "$diff Day Ago"
                }
            }
        }

        fun bindUsers(userMadeTrivia: User?, otherCurrentGameUser: User?) {
            with(userNameText) {
                // When a user is null, the safe call sets the text to null and passes a null URL
                // to loadImage.
                text = userMadeTrivia?.userName
            }
            ImageUtils.loadImage(avatarHolder, userMadeTrivia?.avatarUrl)
            with(otherUserNameText) { text = otherCurrentGameUser?.userName }
            ImageUtils.loadImage(otherAvatarHolder, otherCurrentGameUser?.avatarUrl)
        }

        fun hideShimmer() {
            shimmer.stopShimmer()
            shimmer.visibility = View.GONE
        }

        fun showShimmer() {
            shimmer.startShimmer()
            shimmer.visibility = View.VISIBLE
        }
    }


}
