/*
 * Data-binding adapters that style mission views from a MissionViewHolder's collected and
 * onProgress flags and its Mission action. The two predicates classify missions by their action
 * fields and are used by both the button and the status adapters, so changing one predicate
 * changes both views.
 */
package live.trivia.missions

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.makeramen.roundedimageview.RoundedImageView

import live.trivia.R
import live.trivia.utils.ui.ImageUtils

/**
 * True only for uncollected missions whose action targets the triviaGames collection; the cast
 * throws if meta is not a Mission.
 */
fun isTriviaGameMission(missionVH: MissionViewHolder) = (missionVH.meta as Mission).action?.collection == "triviaGames" && !missionVH.collected

fun isPremiumPackMission(missionVH: MissionViewHolder) = (missionVH.meta as Mission).action?.onWhat == "hasPremiumPack"

@BindingAdapter("bindMissionButton")
fun View.bindMissionButton(missionVH: MissionViewHolder) {
    val mission = missionVH.meta as Mission

    // In-progress, uncollected premium-pack missions get the styled explore button, and
    // in-progress uncollected trivia-game missions are only made visible; every other case is
    // hidden.
    when {
        isPremiumPackMission(missionVH) && !missionVH.collected && missionVH.onProgress -> {
            visibility = View.VISIBLE

            (this as? TextView)?.apply {
                text = context.getString(R.string.explore_now)
                setTextColor(ContextCompat.getColor(context, R.color.nanapic_pink))
                setBackgroundResource(R.drawable.white_rounded_50dp_5px_elevation_background)
            }
        }
        isTriviaGameMission(missionVH) && missionVH.onProgress -> visibility = View.VISIBLE

        else -> visibility = View.GONE
    }

}

@BindingAdapter("bindMissionAvatar")
fun RoundedImageView.setMissionAvatar(locked: Boolean, owned: Boolean, missionAvatar: String) {
    // owned is checked before locked, so owned wins when both are true; a mission that is neither
    // locked nor owned shows the lock icon but stays enabled.
    when {
        !locked && !owned -> {
            setBackgroundResource(R.drawable.rounded_full_avatar_gray_background)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock))
            isEnabled = true
        }
        owned -> {
            setBackgroundResource(R.drawable.rounded_full_avatar_background)
            ImageUtils.loadImage(this, missionAvatar)
            isEnabled = false
        }
        locked -> {
            setBackgroundResource(R.drawable.rounded_full_avatar_gray_background)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock))
            isEnabled = false
        }
    }
}

@BindingAdapter("bindMissionStatus")
fun TextView.bindMissionStatus(mission: MissionViewHolder) {

    val collected = mission.collected
    val onProgress = mission.onProgress
    // Reset first because the onProgress branch may hide this view, and a later binding must undo
    // that.
    visibility = View.VISIBLE

    when {
        !onProgress && !collected -> {
            setBackgroundResource(R.drawable.white_rounded_8dp_shadow_background)
            setTextColor(ContextCompat.getColor(context, R.color.nanapic_pink))
            setText(R.string.on_start)
            isEnabled = true
        }
        // Tested before onProgress, so a collected mission shows the received label even while
        // onProgress is true.
        collected -> {
            background = null
            setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
            setText(R.string.received)
            isEnabled = false
        }
        onProgress -> {
            val background = ContextCompat.getDrawable(
                context,
                R.drawable.green_rounded_8dp_background
            )!!
            background.setTint(resources.getColor(R.color.gray_light))
            setBackground(background)
            setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
            isEnabled = false
            setText(R.string.on_start)

            // Only uncollected missions reach here, so this hides the label for every in-progress
            // trivia-game mission, whose button is shown instead.
            if (isTriviaGameMission(mission)) {
                setVisibility(View.GONE)
            }
        }
    }

    isAllCaps = true
}
