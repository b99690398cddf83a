/*
 * Renders one two-answer trivia question in an Epoxy list and turns a single tap into a reported
 * answer. On bind, the layout is reset through TriviaListHelper and the question text and image
 * are bound. One answer object is built from the query, and each of the two answer containers gets
 * a click listener. A tap disables both containers, shows the result layout, writes the chosen
 * answer into that shared answer object and passes it to onAnswerClickListener. The holder looks
 * up each inner view inside its own container, because both containers use the same inner view
 * ids.
 */
package live.trivia.navigation.playPopup.triviaMaker.models

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.jvm.JvmField

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import live.trivia.R
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaQuery
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaTwoListInterface
import live.trivia.triviaGame.triviaMaker.models.TriviaModelHelpers
import live.trivia.triviaGame.triviaMaker.models.helpers.TriviaListHelper
import live.trivia.utils.isNotNullOrEmpty
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate

import org.koin.core.component.KoinComponent

@EpoxyModelClass
abstract class TwoListTriviaQueryModel : EpoxyModelWithHolder<TwoListTriviaQueryModel.TriviaQueryItemTwoListVH>(), KoinComponent {

    /**
     * Must be set before bind runs, since the lateinit property is read as soon as the launched
     * block starts.
     */
    @EpoxyAttribute
    lateinit var triviaTwoListQueryClass: TriviaQuery

    /**
     * Passed through to showFirstLayout and showSecondLayout when the result is revealed.
     */
    @EpoxyAttribute @JvmField var isPVP: Boolean = false

    /**
     * Receives the id, the answer object holding the user's choice, and the correct answer id; it
     * may be left unset, which the click handlers check for.
     */
    @EpoxyAttribute
    lateinit var onAnswerClickListener: (String?, TriviaAnswerObject, String) -> Unit

    /**
     * Cached per model instance only and filled lazily by getUserId.
     */
    private var cachedUserId: String? = null

    @EpoxyAttribute var triviaOpponentAvatar = ""

    /**
     * One-based positions that TriviaListHelper uses to tell the answers apart; -1 below means no
     * stored answer matched.
     */
    private val firstAnswerIndex = 1
    private val secondAnswerIndex = 2

    override fun getDefaultLayout(): Int = R.layout.trivia_chat_two_list
    /**
     * Epoxy saves and restores view state for this model's views.
     */
    override fun shouldSaveViewState(): Boolean = true

    override fun bind(holder: TriviaQueryItemTwoListVH) {
        super.bind(holder)

        // Work runs immediately on the main dispatcher, so the views are filled during bind,
        // before any saved view state is restored.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Reset first so a recycled holder carries no revealed state from a previous question.
            TriviaListHelper.resetLayout(holder)

            with(triviaTwoListQueryClass) {
                TriviaModelHelpers.bindQuery(holder, query.orEmpty(), imageUrl)

                // Built once per bind and shared by both click listeners; each tap overwrites its
                // user answer fields.
                val triviaAnswerObject = TriviaModelHelpers.createTriviaAnswer(
                    queryId.orEmpty(), query.orEmpty(), queryAnswersMarket,
                    component.orEmpty(), getUserId(holder.context).orEmpty(), imageUrl,
                    subCategoryId.orEmpty(), "", "", correctAnswerId.orEmpty(),
                    source.orEmpty(), type.orEmpty()
                )

                // The two shown answers are positions 0 and 1 of queryAnswersMarket.
                val answer1 = TriviaModelHelpers.createAnswerByIndex(queryAnswersMarket, 0)
                val answer2 = TriviaModelHelpers.createAnswerByIndex(queryAnswersMarket, 1)

                // The first match wins: a stored userAnswerId equal to answer2.id gives 2, and one
                // matching neither answer gives -1.
                val userAnswerIndex = when (userAnswerId) {
                    answer1.id -> firstAnswerIndex
                    answer2.id -> secondAnswerIndex
                    else -> -1
                }

                holder.headerContainer?.setSafeOnClickListener { view ->
                    view.context.vibrate()
                    // Turning off both containers limits each bind to a single recorded answer.
                    view.isClickable = false
                    holder.primaryContainer?.isClickable = false

                    val clickedAnswer = TriviaModelHelpers.createAnswerByIndex(queryAnswersMarket, 0)
                    // The index passed below marks the correct answer: a correct first answer
                    // gives 1, and anything else is treated as the second being correct, giving 2.
                    val isCorrect = clickedAnswer.id == correctAnswerId

                    TriviaListHelper.showFirstLayout(
                        holder,
                        if (isCorrect) firstAnswerIndex else secondAnswerIndex,
                        userAnswerIndex, triviaOpponentAvatar, isPVP
                    )

                    // Stores the tapped answer so the listener receives the user's actual choice.
                    triviaAnswerObject.apply {
                        userAnswer = clickedAnswer.answer
                        userAnswerId = clickedAnswer.id
                    }

                    // The listener is only reported to once it has been set
                    if (this@TwoListTriviaQueryModel::onAnswerClickListener.isInitialized) {
                        // Nothing is reported when correctAnswerId is null; id here resolves
                        // against the query receiver of the with block.
                        correctAnswerId?.let { onAnswerClickListener(id, triviaAnswerObject, it) }
                    }
                }

                holder.primaryContainer?.setSafeOnClickListener { view ->
                    view.context.vibrate()
                    view.isClickable = false
                    // Mirrors the first handler, disabling the other container so only one answer
                    // is recorded.
                    holder.headerContainer?.isClickable = false

                    val clickedAnswer = TriviaModelHelpers.createAnswerByIndex(queryAnswersMarket, 1)
                    // Mirrored mapping: a correct second answer gives 2, otherwise 1 is passed as
                    // the correct position.
                    val isCorrect = clickedAnswer.id == correctAnswerId

                    TriviaListHelper.showSecondLayout(
                        holder,
                        if (isCorrect) secondAnswerIndex else firstAnswerIndex,
                        userAnswerIndex, triviaOpponentAvatar, isPVP
                    )

                    triviaAnswerObject.apply {
                        userAnswer = clickedAnswer.answer
                        userAnswerId = clickedAnswer.id
                    }

                    if (this@TwoListTriviaQueryModel::onAnswerClickListener.isInitialized) {
                        correctAnswerId?.let { onAnswerClickListener(id, triviaAnswerObject, it) }
                    }
                }

                // Answer texts are filled after the listeners are attached, at positions 0 and 1.
                TriviaListHelper.bindFirstAnswer(holder, queryAnswersMarket)
                TriviaListHelper.bindSecondAnswer(holder, queryAnswersMarket)
            }
        }
    }

    override fun unbind(holder: TriviaQueryItemTwoListVH) {
        super.unbind(holder)
        // Releases the indicator and icon images so a recycled holder shows none from this item.
        holder.clearImages()
    }

    // Reads the current user id once from the preferences and caches it
    private fun getUserId(context: Context?): String? {
        // An empty cached value does not count, so a failed or empty read is retried on the next
        // call.
        if (cachedUserId.isNotNullOrEmpty()) {
            return cachedUserId
        }
        val preferences: SharedPreferences? = context?.let { PreferenceHelper.getPreferences(it, "user_preferences") }
        // A missing key yields the "ERROR" default, while a null context yields an empty string;
        // either result is cached and returned.
        return preferences?.getString("CURRENT_USER_ID", "ERROR").orEmpty().also { cachedUserId = it }
    }

    /**
     * Property names do not match screen roles: headerContainer holds the first answer container
     * and primaryContainer the second, as bindView shows.
     */
    open class TriviaQueryItemTwoListVH(
        override var context: Context? = null,
        override var subtitleText: TextView? = null,
        override var headerIcon: ImageView? = null,
        override var headerContainer: ConstraintLayout? = null,
        override var primaryContainer: ConstraintLayout? = null,
        override var primaryText: TextView? = null,
        override var captionText: TextView? = null,
        override var coverImage: RoundedImageView? = null,
        override var primaryImage: RoundedImageView? = null,
        override var thumbnailImage: RoundedImageView? = null,
        override var avatarImage: RoundedImageView? = null,
        override var starIcon: ImageView? = null,
        override var logoIcon: ImageView? = null,
        override var badgeIcon: ImageView? = null,
        override var arrowIcon: ImageView? = null,
        private var triviaAnswersShimmer: ShimmerFrameLayout? = null,
        private var triviaAnswersContainer: ConstraintLayout? = null,
        override var listText: TextView? = null,
        override var secondListText: TextView? = null
    ) : EpoxyHolder(), TriviaTwoListInterface {

        /**
         * Inner views are searched within each container rather than itemView, since a shared id
         * would otherwise always resolve to the first container's view.
         */
        override fun bindView(itemView: View) {
            context = itemView.context
            subtitleText = itemView.findViewById(R.id.triviaQueryText)
            headerIcon = itemView.findViewById(R.id.triviaImage)
            headerContainer = itemView.findViewById(R.id.triviaAnswerContainer1)
            primaryContainer = itemView.findViewById(R.id.triviaAnswerContainer2)
            primaryText = headerContainer?.findViewById(R.id.triviaAnswerText)
            captionText = primaryContainer?.findViewById(R.id.triviaAnswerText)
            coverImage = headerContainer?.findViewById(R.id.triviaAnswerIndicator)
            thumbnailImage = headerContainer?.findViewById(R.id.triviaOtherAnswerIndicator)
            primaryImage = primaryContainer?.findViewById(R.id.triviaAnswerIndicator)
            avatarImage = primaryContainer?.findViewById(R.id.triviaOtherAnswerIndicator)
            badgeIcon = headerContainer?.findViewById(R.id.triviaWrongAnswerIcon)
            arrowIcon = primaryContainer?.findViewById(R.id.triviaWrongAnswerIcon)
            starIcon = headerContainer?.findViewById(R.id.triviaCorrectAnswerIcon)
            logoIcon = primaryContainer?.findViewById(R.id.triviaCorrectAnswerIcon)
            listText = headerContainer?.findViewById(R.id.triviaAfterVoteAnswerText)
            secondListText = primaryContainer?.findViewById(R.id.triviaAfterVoteAnswerText)
        }

        /**
         * Clears the four answer indicators and both correct-answer icons; null views are skipped.
         */
        open fun clearImages() {
            coverImage?.let { ImageUtils.clearImage(it) }
            primaryImage?.let { ImageUtils.clearImage(it) }
            thumbnailImage?.let { ImageUtils.clearImage(it) }
            avatarImage?.let { ImageUtils.clearImage(it) }
            starIcon?.let { ImageUtils.clearImage(it) }
            logoIcon?.let { ImageUtils.clearImage(it) }
        }
    }
}
