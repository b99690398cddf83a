/*
 * Renders an ActivityToCollect card as a delegate in a RecyclerView adapter and reports button
 * taps. The card's meta string drives each variable part: whether this delegate claims the row,
 * the star label, the connector word, the arrow visibility and which ActivityToCollectAction the
 * button posts. Color names in the model map to drawable or color resources through fixed lookups
 * with fallbacks. Taps leave only through actionLiveData, wrapped in LiveDataEvent, so the
 * observer decides what each action does.
 */
package live.trivia.profile.uiComponents.profileActivitiesToCollect

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import live.trivia.R
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.SafeClickListener
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault
import live.trivia.utils.ui.vibrate

class ActivityToCollectItem(
    private val actionLiveData: SingleLiveEvent<LiveDataEvent<ActivityToCollectAction>>,
    private val layoutResourceId: Int = R.layout.profile_item_activity_to_collect
) :
    DelegateAdapterItemDefault<ActivityToCollect>() {

    override fun getLayoutId(): Int {
        return layoutResourceId
    }

    /**
     * Claims a row only when the item is an ActivityToCollect whose meta is not "match_complete".
     * Any exception, such as a position past the end of the list, yields false instead of
     * propagating.
     */
    override fun isForViewType(items: List<*>, position: Int): Boolean {
        return try {
            val componentType = items[position]
            componentType is ActivityToCollect && componentType.meta != "match_complete"
        } catch (throwable: Throwable) {
            false
        }
    }

    @SuppressLint("")
    override fun bindItem(
        item: ActivityToCollect,
        viewHolder: KViewHolder<ActivityToCollect>
    ) {
        // Each bind sets text, colors, drawables and the listener again, because the same view is
        // reused for different cards.
        val itemView = viewHolder.itemView
        //background
        itemView.background = itemView.context.getDrawable(getBackgroundDrawable(item.background))
        //title
        itemView.findViewById<TextView>(R.id.item_activity_to_collect_title).text = item.title
        // The title color goes through the same name table as the button text color, so an unknown
        // name renders white.
        itemView.findViewById<TextView>(R.id.item_activity_to_collect_title).setTextColor(
            itemView.resources.getColor(
                getTitleColorResource(item.titleColor)
            )
        )
        //stars
        val starsView = itemView.findViewById<TextView>(R.id.item_activity_to_collect_stars)
        setStarsText(item, starsView)
        //imageView
        ImageUtils.loadImage(
            itemView.findViewById<RoundedImageView>(R.id.item_activity_to_collect_img),
            item.image
        )
        //description
        itemView.findViewById<TextView>(R.id.item_activity_to_collect_description).text =
            "${getMetaConnector(item)} ${item.userName}"
        //button
        itemView.findViewById<Button>(R.id.item_activity_to_collect_button).text = item.buttonText
        itemView.findViewById<Button>(R.id.item_activity_to_collect_button)
            .setTextColor(itemView.resources.getColor(getTitleColorResource(item.buttonTextColor)))
        itemView.findViewById<Button>(R.id.item_activity_to_collect_button)
            .setBackground(itemView.context.getDrawable(resolveButtonBackground(item.buttonColor)))
        //cta action
        itemView.findViewById<Button>(R.id.item_activity_to_collect_button).setOnClickListener(null)
        // The listener was cleared on the line above, so a recycled row whose new meta yields no
        // action stops firing the previous card's action. The position passed here is the one at
        // bind time.
        createCtaClickListener(item, viewHolder.position)?.let { clickListener ->
            itemView.findViewById<Button>(R.id.item_activity_to_collect_button)
                .setOnClickListener(clickListener)
        }
        //star arrow
        itemView.findViewById<ImageView>(R.id.item_activity_to_collect_arrow)
            .setVisibility(getStarsVisibility(item))
    }

    /**
     * play_screen shows the amount as a loss: starsAmount 5 gives "-5 ⭐ " at half opacity, while 0
     * gives "0 ⭐ " at full opacity. Invitations hide the amount behind "?", and every other meta
     * shows the amount as is. Alpha is set in each branch so a reused view never keeps a previous
     * card's dimming.
     */
    private fun setStarsText(item: ActivityToCollect, starsView: TextView) {
        when (item.meta) {
            "play_screen" -> {
                if (item.starsAmount == 0) {
                    starsView.text = "${item.starsAmount} ⭐ "
                    starsView.alpha = 1f
                } else {
                    starsView.text = "-${item.starsAmount} ⭐ "
                    starsView.alpha = .5f
                }
            }
            "trivia_pvp_invitation" -> {
                starsView.text = "? ⭐ "
                starsView.alpha = 1f
            }
            else -> {
                starsView.text = "${item.starsAmount} ⭐ "
                starsView.alpha = 1f
            }
        }
    }

    /**
     * Maps a color name to a card drawable. "purple" and any unrecognized name both give the
     * violet card.
     */
    private fun getBackgroundDrawable(backgroundColor: String): Int {
        return when (backgroundColor) {
            "pink" -> R.drawable.card_activity_to_collect_pink
            "green" -> R.drawable.card_activity_to_collect_green
            "blue" -> R.drawable.card_activity_to_collect_blue
            "purple" -> R.drawable.card_activity_to_collect_violet
            "red" -> R.drawable.card_activity_to_collect_red
            "gray" -> R.drawable.card_activity_to_collect_grey
            else -> R.drawable.card_activity_to_collect_violet
        }
    }

    /**
     * Unknown button color names fall back to the white background, the same as "white".
     */
    private fun resolveButtonBackground(buttonColor: String): Int {
        return when (buttonColor) {
            "blue" -> R.drawable.btn_background_blue
            "green" -> R.drawable.btn_background_green
            "red" -> R.drawable.btn_background_red
            "purple" -> R.drawable.btn_background_purple
            "white" -> R.drawable.btn_background_white
            "transparent" -> R.drawable.btn_background_transparent
            else -> R.drawable.btn_background_white
        }
    }

    /**
     * Used for both the title and the button text. Unknown names give R.color.white.
     */
    private fun getTitleColorResource(titleColor: String): Int {
        return when (titleColor) {
            "pink" -> R.color.colorDelegateActivityPink
            "green" -> R.color.colorDelegateActivityGreen
            "blue" -> R.color.colorDelegateActivityBlue
            "purple" -> R.color.colorDelegateActivityPurple
            "red" -> R.color.colorDelegateActivityRed
            "white" -> R.color.white
            "whiteOpacity50" -> R.color.white50
            "gold" -> R.color.colorDelegateActivityGold
            else -> R.color.white
        }
    }

    /**
     * Produces the word placed before userName in the description. With userName "u1", meta
     * "play_screen" or "trivia_collect_prize" gives "vs. u1", while an invitation or any unlisted
     * meta gives "by u1".
     */
    private fun getMetaConnector(item: ActivityToCollect): String {
        val metaConnector = when (item.meta) {
            "play_screen" -> {
                "vs."
            }
            "trivia_pvp_invitation" -> {
                "by"
            }
            "trivia_collect_prize" -> {
                "vs."
            }
            else -> {
                "by"
            }
        }
        return metaConnector
    }

    /**
     * Returns a listener only for the three metas that have an action. Any other meta returns
     * null, which leaves the button without a click handler. Each listener posts a new
     * LiveDataEvent holding the item and position captured at this point. The prize branch also
     * calls vibrate on the clicked view's context before posting.
     */
    private fun createCtaClickListener(
        item: ActivityToCollect,
        position: Int
    ): SafeClickListener? {
        when (item.meta) {
            "trivia_pvp_invitation" -> {
                return SafeClickListener(clickAction = {
                    actionLiveData.postValue(
                        LiveDataEvent(
                            ActivityToCollectAction.StartTriviaPvp(
                                activityToCollect = item,
                                position = position
                            )
                        )
                    )
                })
            }
            "play_screen" -> {
                return SafeClickListener(clickAction = {
                    actionLiveData.postValue(
                        LiveDataEvent(
                            ActivityToCollectAction.TriviaLost(
                                activityToCollect = item,
                                position = position
                            )
                        )
                    )
                })
            }
            "trivia_collect_prize" -> {
                return SafeClickListener(clickAction = {
                    it.context.vibrate(20)
                    actionLiveData.postValue(
                        LiveDataEvent(
                            ActivityToCollectAction.TriviaCollect(
                                activityToCollect = item,
                                position = position
                            )
                        )
                    )
                })
            }
            else -> return null
        }
    }

    /**
     * Shows the arrow beside the stars only for play_screen and trivia_collect_prize, the same
     * metas whose connector is "vs.". For invitations and unlisted metas the arrow is INVISIBLE
     * rather than GONE, so it keeps its space.
     */
    private fun getStarsVisibility(item: ActivityToCollect): Int {
        when (item.meta) {
            "play_screen" -> {
                return View.VISIBLE
            }
            "trivia_pvp_invitation" -> {
                return View.INVISIBLE
            }
            "trivia_collect_prize" -> {
                return View.VISIBLE
            }
            else -> {
                return View.INVISIBLE
            }
        }
    }

    /**
     * Nothing is released here. bindItem overwrites the properties it sets, including the click
     * listener, on the next bind.
     */
    override fun onViewRecycled(holder: KViewHolder<ActivityToCollect>) {

    }

}
