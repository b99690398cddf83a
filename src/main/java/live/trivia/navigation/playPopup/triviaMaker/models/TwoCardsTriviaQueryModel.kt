/*
 * Binds one two-answer trivia question to a recycled card view as an Epoxy model. Each bind first
 * clears the card's leftover state, then draws the question and builds one answer record. It then
 * works out which card the user already picked and wires a tap handler on each card, and finally
 * fills both answer cards. A tap disables both cards, marks the correct card, writes the chosen
 * answer into the shared record and passes it to the host's callback. The holder finds matching
 * child views inside each card container, and unbind clears their images.
 */
package live.trivia.navigation.playPopup.triviaMaker.models

import android.content.Context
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaQuery
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaTwoCardsInterface
import live.trivia.triviaGame.triviaMaker.models.TriviaModelHelpers
import live.trivia.triviaGame.triviaMaker.models.helpers.TriviaCardsHelper
import live.trivia.utils.isNotNull
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import org.koin.core.component.KoinComponent

@EpoxyModelClass
abstract class TwoCardsTriviaQueryModel : EpoxyModelWithHolder<TwoCardsTriviaQueryModel.TriviaQueryItemTwoCardsVH>(), KoinComponent {

    /**
     * Must be set before bind, since bind reads it straight away and an unset lateinit throws
     * there.
     */
    @EpoxyAttribute
    lateinit var triviaTwoCardsQueryClass: TriviaQuery

    @EpoxyAttribute
    @JvmField
    var isPVP: Boolean = false

    /**
     * Passed with queryTextColorList to setQueryTextColor, which picks this card's question text
     * colour.
     */
    @EpoxyAttribute
    var position: Int? = null

    @EpoxyAttribute
    var queryTextColorList: List<Int>? = null


    /**
     * Both tap handlers call this only when it has been set and the question has a non-null
     * correctAnswerId. The first argument is the question's id field, not the queryId put into the
     * answer record.
     */
    @EpoxyAttribute
    lateinit var onAnswerClickListener: (queryId: String?, answerObject: TriviaAnswerObject, correctId: String) -> Unit

    /**
     * Passed to both turn helpers and defaults to an empty string when the host sets nothing.
     */
    @EpoxyAttribute
    var triviaOpponentAvatar: String = ""

    // Current user id, read from preferences once and then cached
    private var cachedUserId: String? = null

    /**
     * Returns the cached value whenever it is non-null, so the first result sticks. A null context
     * caches an empty string, and a missing key caches "ERROR", and neither is read again later.
     */
    private fun loadCurrentUserId(context: Context?): String? {
        if (cachedUserId.isNotNull()) return cachedUserId
        val prefs = context?.let { PreferenceHelper.getPreferences(it, "user_preferences") }
        cachedUserId = prefs?.getString("CURRENT_USER_ID", "ERROR") ?: ""
        return cachedUserId
    }

    override fun getDefaultLayout(): Int = R.layout.live_trivia_layout_cards_two_cards_query

    /**
     * Lets Epoxy save and restore this card's view state across recycling.
     */
    override fun shouldSaveViewState(): Boolean = true

    // Binding runs in a coroutine on the main dispatcher
    override fun bind(holder: TriviaQueryItemTwoCardsVH) {
        super.bind(holder)

        // The body runs in place on the main thread, before Epoxy restores the saved view state.
        // Resetting the card views comes first so a recycled holder drops the previous item's
        // state before new data is drawn.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            TriviaCardsHelper.resetCardViews(holder)

            // Bind query data
            TriviaModelHelpers.bindQuery(holder, triviaTwoCardsQueryClass.query ?: "", triviaTwoCardsQueryClass.imageUrl)

            // Prepare TriviaAnswerObject using helper
            val answerObject = TriviaModelHelpers.createTriviaAnswer(
                triviaTwoCardsQueryClass.queryId ?: "",
                triviaTwoCardsQueryClass.query ?: "",
                triviaTwoCardsQueryClass.queryAnswersMarket,
                triviaTwoCardsQueryClass.component ?: "",
                loadCurrentUserId(holder.context) ?: "",
                triviaTwoCardsQueryClass.imageUrl,
                triviaTwoCardsQueryClass.subCategoryId ?: "",
                "",
                "",
                triviaTwoCardsQueryClass.correctAnswerId ?: "",
                triviaTwoCardsQueryClass.source ?: "",
                triviaTwoCardsQueryClass.type ?: ""
            )

            // The query text colour depends on position and queryTextColorList, which may both be
            // null.
            TriviaCardsHelper.setQueryTextColor(holder, position, queryTextColorList)


            // Determine user answer state
            val firstAnswer = TriviaModelHelpers.createAnswerByIndex(triviaTwoCardsQueryClass.queryAnswersMarket, 0)
            val secondAnswer = TriviaModelHelpers.createAnswerByIndex(triviaTwoCardsQueryClass.queryAnswersMarket, 1)

            // Turns the stored answer id into a card code: 1 when it matches the first answer, 2
            // when it matches the second, and -1 otherwise. Example: a userAnswerId equal to the
            // second answer's id gives 2. If both answers share that id, the first branch wins.
            val userAnswer = when (triviaTwoCardsQueryClass.userAnswerId) {
                firstAnswer.id -> firstAnswerCode
                secondAnswer.id -> secondAnswerCode
                else -> -1
            }

            // Set click listeners
            holder.headerContainer?.let { header ->
                header.setSafeOnClickListener {
                    // Both cards stop taking taps at once, so the user can pick only one answer
                    // per bind.
                    it.context.vibrate()
                    it.isClickable = false
                    holder.primaryContainer?.isClickable = false

                    // The first answer is rebuilt at tap time from the same list, so it matches
                    // the one bound to this card.
                    val firstAnswer = TriviaModelHelpers.createAnswerByIndex(triviaTwoCardsQueryClass.queryAnswersMarket, 0)
                    val isCorrect = firstAnswer.id == triviaTwoCardsQueryClass.correctAnswerId

                    // The second argument is the code of the correct card. With only two cards, a
                    // wrong first answer means the second card is the correct one.
                    TriviaCardsHelper.applyFirstPlayerTurn(
                        holder,
                        if (isCorrect) firstAnswerCode else secondAnswerCode,
                        userAnswer,
                        triviaOpponentAvatar,
                        isPVP
                    )

                    // Update answer object
                    answerObject.apply {
                        // answerObject is the single record built during bind and shared by both
                        // handlers, so the tapped card's answer overwrites it before the callback.
                        this.userAnswer = firstAnswer.answer
                        userAnswerId = firstAnswer.id
                    }
                    if (::onAnswerClickListener.isInitialized) {
                        triviaTwoCardsQueryClass.correctAnswerId?.let {
                            onAnswerClickListener(triviaTwoCardsQueryClass.id, answerObject, it)
                        }
                    }
                }
            }

            // Mirrors the first card's handler for the second answer, at index 1.
            holder.primaryContainer?.let { container ->
                container.setSafeOnClickListener {
                    it.context.vibrate()
                    it.isClickable = false
                    holder.headerContainer?.isClickable = false

                    val secondAnswer = TriviaModelHelpers.createAnswerByIndex(triviaTwoCardsQueryClass.queryAnswersMarket, 1)
                    val isCorrect = secondAnswer.id == triviaTwoCardsQueryClass.correctAnswerId

                    // Passes 2 when the second answer is correct and 1 otherwise, alongside the
                    // earlier answer code and the PVP flag.
                    TriviaCardsHelper.applySecondPlayerTurn(
                        holder,
                        if (isCorrect) secondAnswerCode else firstAnswerCode,
                        userAnswer,
                        triviaOpponentAvatar,
                        isPVP
                    )

                    // Update answer object
                    answerObject.apply {
                        this.userAnswer = secondAnswer.answer
                        userAnswerId = secondAnswer.id
                    }
                    if (::onAnswerClickListener.isInitialized) {
                        triviaTwoCardsQueryClass.correctAnswerId?.let {
                            onAnswerClickListener(triviaTwoCardsQueryClass.id, answerObject, it)
                        }
                    }
                }
            }

            // Bind answers
            TriviaCardsHelper.bindFirstAnswer(holder, triviaTwoCardsQueryClass.queryAnswersMarket)
            // The answers are drawn after the listeners are set, all within the same immediate
            // main-thread run.
            TriviaCardsHelper.bindSecondAnswer(holder, triviaTwoCardsQueryClass.queryAnswersMarket)

        }
    }

    override fun unbind(holder: TriviaQueryItemTwoCardsVH) {
        super.unbind(holder)
        // Clears the profile images and correct-answer icons so a recycled view does not briefly
        // show the previous question's pictures.
        holder.clearImages()
    }

    /**
     * Every view starts as null and is filled in bindView. The helpers reach these fields through
     * TriviaTwoCardsInterface, which is why most of them override it.
     */
    open class TriviaQueryItemTwoCardsVH(
        override var context: Context? = null,
        override var subtitleText: TextView? = null,
        override var headerIcon: ImageView? = null,
        override var headerContainer: ConstraintLayout? = null,
        override var primaryContainer: ConstraintLayout? = null,
        override var cardLayout: ConstraintLayout? = null,
        override var secondCardLayout: ConstraintLayout? = null,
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
        override var secondCardBadge: ImageView? = null,
        override var cardBadge: ImageView? = null,
    ) : EpoxyHolder(), TriviaTwoCardsInterface {

        /**
         * Clears the answer indicator and correct-answer icon images.
         */
        open fun clearImages() {
            // Clears the profile images on both cards and both correct icons, while the badge and
            // wrong icons are left as they are.
            coverImage?.let { ImageUtils.clearImage(it) }
            primaryImage?.let { ImageUtils.clearImage(it) }
            thumbnailImage?.let { ImageUtils.clearImage(it) }
            avatarImage?.let { ImageUtils.clearImage(it) }
            starIcon?.let { ImageUtils.clearImage(it) }
            logoIcon?.let { ImageUtils.clearImage(it) }
        }

        /**
         * Both card containers reuse the same child ids, so each lookup is scoped to its
         * container. The header container holds cardLayout, primaryText, secondCardBadge,
         * coverImage, thumbnailImage, starIcon and badgeIcon. The primary container holds the
         * matching second-card views.
         */
        override fun bindView(itemView: View) {
            context = itemView.context
            subtitleText = itemView?.findViewById(R.id.txt_1)
            headerIcon = itemView?.findViewById(R.id.img)
            headerContainer = itemView?.findViewById(R.id.cl_1)
            primaryContainer = itemView?.findViewById(R.id.cl_2)
            cardLayout = headerContainer?.findViewById(R.id.inside_cl)
            secondCardLayout = primaryContainer?.findViewById(R.id.inside_cl)
            primaryText = headerContainer?.findViewById(R.id.user_txt)
            captionText = primaryContainer?.findViewById(R.id.user_txt)
            secondCardBadge = headerContainer?.findViewById(R.id.cl_image)
            cardBadge = primaryContainer?.findViewById(R.id.cl_image)
            coverImage = headerContainer?.findViewById(R.id.user_profile_image)
            thumbnailImage = headerContainer?.findViewById(R.id.other_user_profile_image)
            primaryImage = primaryContainer?.findViewById(R.id.user_profile_image)
            avatarImage = primaryContainer?.findViewById(R.id.other_user_profile_image)
            starIcon = headerContainer?.findViewById(R.id.correct_img)
            logoIcon = primaryContainer?.findViewById(R.id.correct_img)
            badgeIcon = headerContainer?.findViewById(R.id.wrong_img)
            arrowIcon = primaryContainer?.findViewById(R.id.wrong_img)
        }
    }

    /**
     * These codes stand for the first and second card in the turn helpers, and -1 means no earlier
     * answer.
     */
    private var firstAnswerCode: Int = 1
    private var secondAnswerCode: Int = 2
}
