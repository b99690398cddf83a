/*
 * Shows one live UGC query as a profile list item, with a horizontal list of its answers and a
 * button for collecting a star bonus. bind copies the holder's views into model fields, works out
 * the bonus from two cached timestamps, and fills a single-item adapter. A click runs
 * collectStars: it sends the new star total through UserRepo on an IO coroutine, then records the
 * collect time and zeroes the button on the main thread. If that fails, the button is restored and
 * a warning toast is shown. Every helper here reads the context and button fields, so bind must
 * run first.
 */
package live.trivia.profile.uiComponents.ugc

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.gson.JsonObject
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.R
import live.trivia.repositories.UserRepo
import live.trivia.ugc.UgcQueryObject
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.TriviaAnimation
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.dpToPx
import live.trivia.utils.getActivity
import live.trivia.utils.playLottieAnimation
import live.trivia.utils.sharedPreferences.CacheSharedPreferencesKeys
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@EpoxyModelClass
abstract class ProfileLiveUgcItemModel: EpoxyModelWithHolder<ProfileLiveUgcItemModel.LiveUgcHolder>(), KoinComponent {
	/**
	 * Supplies the query text, its update date and the component value that picks the answer
	 * layout.
	 */
	@EpoxyAttribute lateinit var ugcQuery: UgcQueryObject

	override fun getDefaultLayout(): Int = R.layout.profile_item_live_ugc

	lateinit var context: Context
	lateinit var recyclerView: RecyclerView
	lateinit var adapter: ProfileUgcRvAdapter
	lateinit var query: TextView
	lateinit var collectButtonPb: ProgressBar
	lateinit var collectButton: Button

	/**
	 * Holds the value last shown on the button; collectStars adds it to the cached total and
	 * restores it on failure.
	 */
	var stars = 0
		private set
	private val userRepoLazy: UserRepo by inject()

	override fun bind(holder: LiveUgcHolder) {
		super.bind(holder)
		context = holder.context
		recyclerView = holder.recyclerView
		query = holder.query
		collectButtonPb = holder.collectButtonPb
		collectButton = holder.collectButton

		val query: String = ugcQuery.query
		// A missing update date falls back to the current time.
		val date: Date = ugcQuery.updatedAt ?: Date()

		// Only "ugc_two_list" selects the two-answer row; any other component value, including an
		// unknown one, gets three.
		val vhHtype = if (ugcQuery.component == "ugc_two_list") {
			ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes.UGC_ANSWERS_2_LIST
		} else {
			ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes.UGC_ANSWERS_3_LIST
		}
		val calculatedCollectState = calculateCollectState()
		updateCollectButton(calculatedCollectState)
		this.query.text = query
		holder.updatedAt.text = DateTimeUtils.formatTimeAgo(date)
		// The same adapter instance is reused across binds, because ensureAdapter creates it only
		// on first use.
		recyclerView.swapAdapter(ensureAdapter(), false)
		recyclerView.minimumHeight = holder.context.dpToPx(190f).toInt()
		recyclerView.layoutManager = LinearLayoutManager(holder.context, LinearLayoutManager.HORIZONTAL, false)
		// The horizontal list always holds exactly one item, wrapping the whole query.
		ensureAdapter().setItems(listOf(ProfileUgcVh(vhHtype, ugcQuery)))
	}

	private fun ensureAdapter() = if (::adapter.isInitialized) {
		adapter
	} else ProfileUgcRvAdapter().also { adapter = it }

	private val collectLabel = "COLLECT ⭐ "

	private fun disableCollectButton() {
		val context = context
		val image = context.resources.getDrawable(R.drawable.button_darkblue_rounded)
		collectButton.background = image
		collectButton.isEnabled = false
	}

	private fun showCollectProgress() {
		collectButtonPb.visibility = View.VISIBLE
		collectButton.text = ""
	}

	/**
	 * Sets stars before anything else, so the click handler and the failure path see the value the
	 * button displays.
	 */
	private fun updateCollectButton(cState: Int) {
		stars = cState
		collectButtonPb.visibility = View.INVISIBLE
		collectButton.text = collectLabel + cState
		collectButton.text = context.getString(R.string.ugc_collect_stars, cState)
		ContextCompat.getDrawable(context, R.drawable.button_orange_rounded).apply {
			collectButton.background = this
		}
		// Zero means there is nothing to collect, so the button gets the dark background and is
		// disabled.
		if (cState == 0) {
			disableCollectButton()
			return
		}
		collectButton.isEnabled = true
		collectButton.setSafeOnClickListener { view ->
			view.context.vibrate()
			collectStars()
			context.getActivity()?.apply {
				playLottieAnimation(TriviaAnimation.StarAndConfettiExplosion)
			}
		}
	}

	/**
	 * Returns the bonus from the cached session start time and last collect time, where -1 means
	 * unset. If only the session start is set, or only the last collect, the bonus is 2; if
	 * neither is set, it is 0. With both set, times 3 days apart give 6, 7 hours apart give 1, and
	 * 4 hours apart give 0.
	 */
	private fun calculateCollectState(): Int {
		val cachePref = PreferenceHelper.getPreferences(context, "cache_preferences")
		val sessionStartedAtInMillis =
			cachePref.getLong(CacheSharedPreferencesKeys.getSessionStartsAtKey(), -1)
		val lastCollectedUgcAt =
			cachePref.getLong(CacheSharedPreferencesKeys.getLastCollectUgcAtKey(), -1)

		if (sessionStartedAtInMillis != -1L && lastCollectedUgcAt == -1L) {
			return 2
		}
		if (sessionStartedAtInMillis == -1L && lastCollectedUgcAt == -1L) {
			return 0
		}
		if (sessionStartedAtInMillis == -1L && lastCollectedUgcAt != -1L) {
			return 2
		}
		// On failure the comparison is retried with the arguments swapped
		val days = try {
			abs(DateTimeUtils.daysBetween(DateTime(sessionStartedAtInMillis), DateTime(lastCollectedUgcAt)))
		} catch (t: Throwable) {
			try {
				abs(DateTimeUtils.daysBetween(DateTime(lastCollectedUgcAt), DateTime(sessionStartedAtInMillis)))
			} catch (t: Throwable) {
				0
			}
		}
		// Within the same day, at least 6 hours between the two times earns 1 star.
		if (days == 0) {
			val hours = try {
				abs(DateTimeUtils.hoursBetween(DateTime(sessionStartedAtInMillis), DateTime(lastCollectedUgcAt)))
			} catch (t: Throwable) {
				try {
					abs(DateTimeUtils.hoursBetween(DateTime(lastCollectedUgcAt), DateTime(sessionStartedAtInMillis)))
				} catch (t: Throwable) {
					0
				}
			}
			if (hours == 0) {
				return 0
			}
			if (hours >= 6) {
				return 1
			}
			return 0
		}
		return days * 2
	}

	private fun collectStars() {
		AnalyticsLogger.logFirstTimeEvents(
			listOf(mapOf("provider" to "firebase", "eventName" to "ugc_collect_stars")),
			context
		)
		// The coroutine runs on IO, so each view change is switched back to Main.
		CoroutineScope(Dispatchers.IO)
			.launch {
				try {
					withContext(Dispatchers.Main) {
						showCollectProgress()
					}

					val cachePref = PreferenceHelper.getPreferences(
						context, "cache_preferences"
					)
					val userPref =
						PreferenceHelper.getPreferences(context, "user_preferences")
					val userId = userPref.getString(
						"CURRENT_USER_ID", "ERROR"
					)
					val totalStarsInPref = userPref.getInt(
						"CURRENT_USER_STARS", 0
					)

					// Any exception from the post or the preference write marks the collect as
					// failed. When userId is null, the post is skipped and the collect is still
					// recorded.
					val postedStarBonus = runCatching {
						if (userId != null) {
							// Sends the absolute new total, not an increment; a bonus of 2 on a
							// cached total of 40 posts 42.
							postCollectBonus(userId, stars + totalStarsInPref)
						}
						withContext(Dispatchers.Main) {
							val editor = cachePref.edit()
							// Stores the collect time in UTC millis, which the next
							// calculateCollectState compares against the session start.
							editor.putLong(CacheSharedPreferencesKeys.getLastCollectUgcAtKey(), DateTime(DateTimeZone.UTC).millis)
							editor.apply()
							updateCollectButton(0)
						}
					}.isSuccess
					if (!postedStarBonus) {
						withContext(Dispatchers.Main) {
							// stars still holds the bonus here, unless the failure came after
							// updateCollectButton(0) had already run.
							updateCollectButton(stars)
							CustomToast.show(
								context,
								"Connection Error, try again later",
								ToastType.WARNING
							)
						}
					}
				} catch (t: Throwable) {
					// Catches failures outside runCatching, such as the preference reads.
					withContext(Dispatchers.Main) {
						CustomToast.show(
							context,
							"Connection Error, try again later",
							ToastType.WARNING
						)
					}
				}
			}
	}

	/**
	 * The parameter named totalStarsInPref receives the summed total, bonus included.
	 */
	private suspend fun postCollectBonus(userId: String, totalStarsInPref: Int) {
		val userData = JsonObject().also { jsObj ->
			jsObj.addProperty("userId", userId)
			jsObj.addProperty("stars", totalStarsInPref)
		}
		userRepoLazy.updateUser(
			userData,
			"ProfileLiveUgcItemModel", "collect stars - bonus"
		)
	}

	/**
	 * Looks up the item's views once in bindView; bind then copies these references into the
	 * model.
	 */
	class LiveUgcHolder : EpoxyHolder() {
		lateinit var context: Context
		lateinit var recyclerView: RecyclerView
		lateinit var query: TextView
		lateinit var collectButtonPb: ProgressBar
		lateinit var collectButton: Button
		lateinit var updatedAt: TextView
		override fun bindView(itemView: View) {
			context = itemView.context
			recyclerView = itemView.findViewById(R.id.profile_ugc_rv)
			query = itemView.findViewById(R.id.profile_ugc_query)
			updatedAt = itemView.findViewById(R.id.profile_ugc_time)
			collectButtonPb = itemView.findViewById(R.id.trivia_result_collect_star_pb)
			collectButton = itemView.findViewById(R.id.trivia_result_collect_stars)
		}
	}
}
