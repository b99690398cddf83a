/*
 * Renders one three-answer trivia question as an Epoxy list item and turns a tap on one of the
 * three answer cards into a recorded answer. The holder looks up each card's views inside that
 * card's own container. bind resets those views, fills in the question and builds one
 * TriviaAnswerObject that all three click handlers share, then wires the handlers and fills the
 * three answer cards. A tap disables all three cards, lets TriviaCardsHelper paint the result from
 * the tapped card, the correct card and the user's earlier answer, and then reports the answer
 * through onAnswerClickListener. unbind clears the indicator images so a recycled holder starts
 * blank.
 */
package live.trivia.triviaGame.triviaMaker.models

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
import kotlin.jvm.JvmField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaQuery
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaThreeCardsInterface
import live.trivia.triviaGame.triviaMaker.models.helpers.TriviaCardsHelper
import live.trivia.utils.isNotNullOrEmpty
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import org.koin.core.component.KoinComponent

@EpoxyModelClass
abstract class ThreeCardsTriviaQueryModel :
    EpoxyModelWithHolder<ThreeCardsTriviaQueryModel.TriviaQueryItemThreeCardsVH>(), KoinComponent {

    /**
     * Source of the question text, image, answer list, correct answer id and the user's earlier
     * answer id; it must be set before bind, because reading an unset lateinit property throws.
     */
    @EpoxyAttribute
    lateinit var triviaThreeCardsQueryClass: TriviaQuery

    /**
     * Not read here except to pass it on to the TriviaCardsHelper turn methods when a card is
     * tapped.
     */
    @EpoxyAttribute
    @JvmField
    var highlighted: Boolean = false

    /**
     * Together with selectedIndices, this is only passed to TriviaCardsHelper.setQueryTextColor,
     * and either value may be null.
     */
    @EpoxyAttribute
    var selectedIndex: Int? = null

    @EpoxyAttribute
    var selectedIndices: List<Int>? = null

    /**
     * Receives the query's id, the filled answer object and the correct answer id; it may stay
     * unset, since each tap checks isInitialized before calling it.
     */
    @EpoxyAttribute
    lateinit var onAnswerClickListener: (String?, TriviaAnswerObject, String) -> Unit

    /**
     * Not an Epoxy attribute, so it takes no part in model comparison and lives only as long as
     * this model instance.
     */
    private var cachedUserId: String? = null

    // Reads the current user id once from preferences and caches it.
    private fun resolveUserId(context: Context?): String? {
        // An empty cached value counts as missing, so after a call made without a context stores
        // an empty string, the next call reads preferences again.
        if (cachedUserId.isNotNullOrEmpty()) {
            return cachedUserId
        }
        val prefs = context?.let { PreferenceHelper.getPreferences(it, "user_preferences") }
        // A missing key yields the literal default and a null context yields an empty string;
        // whichever value comes out is cached, so once the default is read it stays.
        val userId = prefs?.getString("CURRENT_USER_ID", "ERROR") ?: ""
        cachedUserId = userId
        return userId
    }

    /**
     * Passed unchanged, together with highlighted, to the TriviaCardsHelper turn methods.
     */
    @EpoxyAttribute
    var answerKey: String = ""

    /**
     * One-based card positions handed to TriviaCardsHelper: position 1 matches answer index 0,
     * position 2 matches index 1 and position 3 matches index 2.
     */
    private val firstAnswerPosition = 1
    private val secondAnswerPosition = 2
    private val thirdAnswerPosition = 3

    override fun getDefaultLayout(): Int = R.layout.trivia_query_item_three_card_layout

    /**
     * Asks Epoxy to save and restore this item's view state across recycling and rebinding.
     */
    override fun shouldSaveViewState(): Boolean = true

    override fun bind(holder: TriviaQueryItemThreeCardsVH) {
        super.bind(holder)

        // Dispatchers.Main.immediate runs the block in place when bind() is on the main thread,
        // so everything below is done before bind() returns.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Clears whatever a previous bind or tap left on the recycled views before anything
            // new is drawn.
            TriviaCardsHelper.resetCardViews(holder)

            val query = triviaThreeCardsQueryClass
            TriviaModelHelpers.bindQuery(
                holder,
                query.query.orEmpty(),
                query.imageUrl
            )

            // Built once per bind and captured by all three click handlers, which overwrite only
            // its userAnswer fields, so whichever card is tapped reports this same object.
            val triviaAnswerObject = TriviaModelHelpers.createTriviaAnswer(
                query.queryId.orEmpty(),
                query.query.orEmpty(),
                query.queryAnswersMarket,
                query.component.orEmpty(),
                resolveUserId(holder.context).orEmpty(),
                query.imageUrl,
                query.subCategoryId.orEmpty(),
                "",
                "",
                query.correctAnswerId.orEmpty(),
                query.source.orEmpty(),
                query.type.orEmpty()
            )

            val sKeys = query.queryAnswersMarket
            TriviaCardsHelper.setQueryTextColor(holder, selectedIndex, selectedIndices)

            // Ids of the answers at list indices 0, 1 and 2; each when below compares ids against
            // these to turn an id into a card position.
            val firstAnswerId = TriviaModelHelpers.createAnswerByIndex(sKeys, 0).id
            val secondAnswerId = TriviaModelHelpers.createAnswerByIndex(sKeys, 1).id
            val thirdAnswerId = TriviaModelHelpers.createAnswerByIndex(sKeys, 2).id

            // Position (1-3) of the answer the user already gave, or -1 if none matches.
            val userAnswerPosition = when (query.userAnswerId) {
                // The when takes the first branch that matches, so if two answers share an id, the
                // lower position wins.
                firstAnswerId -> firstAnswerPosition
                secondAnswerId -> secondAnswerPosition
                thirdAnswerId -> thirdAnswerPosition
                else -> -1
            }

            // Handler for answer_container_1, which is answer index 0. Disabling all three
            // containers at once means only the first tap counts. The correct answer's position
            // picks the arguments: for example, if correctAnswerId equals thirdAnswerId, this
            // calls applyFirstPlayerTurn(holder, 3, userAnswerPosition, ...).
            holder.headerContainer?.setSafeOnClickListener {
                it.context.vibrate()
                it.isClickable = false
                holder.primaryContainer?.isClickable = false
                holder.firstCardContainer?.isClickable = false

                val answer = TriviaModelHelpers.createAnswerByIndex(query.queryAnswersMarket, 0)
                // If correctAnswerId matches none of the three ids, no branch runs and no card is
                // painted, but the answer is still recorded and reported below.
                when (query.correctAnswerId) {
                    firstAnswerId -> TriviaCardsHelper.applyFirstPlayerTurn(
                        holder, firstAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )

                    secondAnswerId -> TriviaCardsHelper.applyFirstPlayerTurn(
                        holder, secondAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )

                    thirdAnswerId -> TriviaCardsHelper.applyFirstPlayerTurn(
                        holder, thirdAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )
                }

                triviaAnswerObject.userAnswer = answer.answer
                triviaAnswerObject.userAnswerId = answer.id
                // If correctAnswerId is null, the elvis returns from the handler before the
                // listener runs, so nothing is reported even though the answer object has already
                // been updated.
                if (::onAnswerClickListener.isInitialized) {
                    onAnswerClickListener.invoke(
                        query.id,
                        triviaAnswerObject,
                        query.correctAnswerId ?: return@setSafeOnClickListener
                    )
                }
            }

            // Same steps as the first handler, for answer_container_2 (index 1) and using
            // applySecondPlayerTurn; for example, tapping here when the first answer is correct
            // passes position 1.
            holder.primaryContainer?.setSafeOnClickListener {
                it.context.vibrate()
                it.isClickable = false
                holder.headerContainer?.isClickable = false
                holder.firstCardContainer?.isClickable = false

                val answer = TriviaModelHelpers.createAnswerByIndex(query.queryAnswersMarket, 1)
                when (query.correctAnswerId) {
                    firstAnswerId -> TriviaCardsHelper.applySecondPlayerTurn(
                        holder, firstAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )

                    secondAnswerId -> TriviaCardsHelper.applySecondPlayerTurn(
                        holder, secondAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )

                    thirdAnswerId -> TriviaCardsHelper.applySecondPlayerTurn(
                        holder, thirdAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )
                }

                triviaAnswerObject.userAnswer = answer.answer
                triviaAnswerObject.userAnswerId = answer.id
                if (::onAnswerClickListener.isInitialized) {
                    onAnswerClickListener.invoke(
                        query.id,
                        triviaAnswerObject,
                        query.correctAnswerId ?: return@setSafeOnClickListener
                    )
                }
            }

            // Same steps for answer_container_3 (index 2), using applyThirdPlayerTurn.
            holder.firstCardContainer?.setSafeOnClickListener {
                it.context.vibrate()
                it.isClickable = false
                holder.headerContainer?.isClickable = false
                holder.primaryContainer?.isClickable = false

                val answer = TriviaModelHelpers.createAnswerByIndex(query.queryAnswersMarket, 2)
                when (query.correctAnswerId) {
                    firstAnswerId -> TriviaCardsHelper.applyThirdPlayerTurn(
                        holder, firstAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )

                    secondAnswerId -> TriviaCardsHelper.applyThirdPlayerTurn(
                        holder, secondAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )

                    thirdAnswerId -> TriviaCardsHelper.applyThirdPlayerTurn(
                        holder, thirdAnswerPosition, userAnswerPosition,
                        answerKey, highlighted
                    )
                }

                triviaAnswerObject.userAnswer = answer.answer
                triviaAnswerObject.userAnswerId = answer.id
                if (::onAnswerClickListener.isInitialized) {
                    onAnswerClickListener.invoke(
                        query.id,
                        triviaAnswerObject,
                        query.correctAnswerId ?: return@setSafeOnClickListener
                    )
                }
            }

            // The answer cards are filled last, after the handlers are attached, from the same
            // answer list the ids were read from.
            TriviaCardsHelper.bindFirstAnswer(holder, sKeys)
            TriviaCardsHelper.bindSecondAnswer(holder, sKeys)
            TriviaCardsHelper.bindThirdAnswer(holder, sKeys)
        }
    }

    /**
     * Images are released here so a reused holder does not show the previous item's indicators
     * before the next bind runs.
     */
    override fun unbind(holder: TriviaQueryItemThreeCardsVH) {
        super.unbind(holder)
        holder.clearImages()
    }

    /**
     * Holds the views of one item; bindView fills them, and a field stays null until then, or for
     * good if its lookup finds no view.
     */
    class TriviaQueryItemThreeCardsVH(
        override var context: Context? = null,
        override var subtitleText: TextView? = null,
        override var headerIcon: ImageView? = null,
        override var headerContainer: ConstraintLayout? = null,
        override var primaryContainer: ConstraintLayout? = null,
        override var firstCardContainer: ConstraintLayout? = null,
        override var cardLayout: ConstraintLayout? = null,
        override var secondCardLayout: ConstraintLayout? = null,
        override var thirdCardContainer: ConstraintLayout? = null,
        override var primaryText: TextView? = null,
        override var captionText: TextView? = null,
        override var firstCardText: TextView? = null,
        override var coverImage: RoundedImageView? = null,
        override var primaryImage: RoundedImageView? = null,
        override var secondCardImage: RoundedImageView? = null,
        override var thumbnailImage: RoundedImageView? = null,
        override var avatarImage: RoundedImageView? = null,
        override var firstCardImage: RoundedImageView? = null,
        override var starIcon: ImageView? = null,
        override var logoIcon: ImageView? = null,
        override var secondCardIcon: ImageView? = null,
        override var badgeIcon: ImageView? = null,
        override var arrowIcon: ImageView? = null,
        override var firstCardIcon: ImageView? = null,
        private var triviaAnswersShimmer: ShimmerFrameLayout? = null,
        private var triviaAnswersContainer: ConstraintLayout? = null,
        override var secondCardBadge: ImageView? = null,
        override var cardBadge: ImageView? = null,
        override var thirdCardIcon: ImageView? = null,
    ) : EpoxyHolder(), TriviaThreeCardsInterface {
        override fun bindView(itemView: View) {
            context = itemView.context
            subtitleText = itemView.findViewById(R.id.trivia_query_text)
            headerIcon = itemView.findViewById(R.id.trivia_query_image)
            // Field names do not follow card order: headerContainer is answer_container_1,
            // primaryContainer is answer_container_2 and firstCardContainer is answer_container_3.
            headerContainer = itemView.findViewById(R.id.answer_container_1)
            primaryContainer = itemView.findViewById(R.id.answer_container_2)
            firstCardContainer = itemView.findViewById(R.id.answer_container_3)
            // Every answer container reuses the same inner ids, so each lookup is scoped to its
            // own container to reach that card's view; a null container leaves its inner views
            // null.
            cardLayout =
                headerContainer?.findViewById(R.id.answer_inside_container_background_view)
            secondCardLayout =
                primaryContainer?.findViewById(R.id.answer_inside_container_background_view)
            thirdCardContainer =
                firstCardContainer?.findViewById(R.id.answer_inside_container_background_view)
            primaryText = headerContainer?.findViewById(R.id.answer_text)
            captionText = primaryContainer?.findViewById(R.id.answer_text)
            firstCardText = firstCardContainer?.findViewById(R.id.answer_text)
            // The trivia_answer_image views go to secondCardBadge, cardBadge and thirdCardIcon,
            // for cards 1, 2 and 3 in that order.
            secondCardBadge = headerContainer?.findViewById(R.id.trivia_answer_image)
            cardBadge = primaryContainer?.findViewById(R.id.trivia_answer_image)
            thirdCardIcon = firstCardContainer?.findViewById(R.id.trivia_answer_image)
            // Each card has an answer_indicator and an other_answer_indicator: card 1 uses
            // coverImage and thumbnailImage, card 2 uses primaryImage and avatarImage, and card 3
            // uses secondCardImage and firstCardImage.
            coverImage = headerContainer?.findViewById(R.id.answer_indicator)
            thumbnailImage = headerContainer?.findViewById(R.id.other_answer_indicator)
            primaryImage = primaryContainer?.findViewById(R.id.answer_indicator)
            avatarImage = primaryContainer?.findViewById(R.id.other_answer_indicator)
            secondCardImage = firstCardContainer?.findViewById(R.id.answer_indicator)
            firstCardImage = firstCardContainer?.findViewById(R.id.other_answer_indicator)
            // The correct_illustration_view and wrong_illustration_view of each card are assigned
            // in card order 1, 2, 3.
            starIcon = headerContainer?.findViewById(R.id.correct_illustration_view)
            logoIcon = primaryContainer?.findViewById(R.id.correct_illustration_view)
            secondCardIcon = firstCardContainer?.findViewById(R.id.correct_illustration_view)
            badgeIcon = headerContainer?.findViewById(R.id.wrong_illustration_view)
            arrowIcon = primaryContainer?.findViewById(R.id.wrong_illustration_view)
            firstCardIcon = firstCardContainer?.findViewById(R.id.wrong_illustration_view)
        }

        // Clears the six indicator images and the three correct_illustration_view icons, and
        // leaves the wrong_illustration_view icons and trivia_answer_image views as they are;
        // views that were not found are skipped.
        fun clearImages() {
            coverImage?.let { ImageUtils.clearImage(it) }
            primaryImage?.let { ImageUtils.clearImage(it) }
            thumbnailImage?.let { ImageUtils.clearImage(it) }
            avatarImage?.let { ImageUtils.clearImage(it) }
            secondCardImage?.let { ImageUtils.clearImage(it) }
            firstCardImage?.let { ImageUtils.clearImage(it) }
            starIcon?.let { ImageUtils.clearImage(it) }
            logoIcon?.let { ImageUtils.clearImage(it) }
            secondCardIcon?.let { ImageUtils.clearImage(it) }
        }
    }
}
