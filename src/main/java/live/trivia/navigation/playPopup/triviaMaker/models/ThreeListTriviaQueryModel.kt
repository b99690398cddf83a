/*
 * Shows a trivia question with three answer rows in an Epoxy list and reports which answer the
 * user taps. bind fills the question and answers through TriviaModelHelpers and TriviaListHelper,
 * builds one answer object for the row, and wires each of the three containers to show a result
 * layout and pass that object to onAnswerClickListener. The nested holder locates the views of all
 * three containers in bindView, taking the first two containers' fields from the two-answer
 * holder. unbind clears the holder's images so a recycled row does not keep the previous
 * question's pictures.
 */
package live.trivia.navigation.playPopup.triviaMaker.models

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.jvm.JvmField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaQuery
import live.trivia.navigation.playPopup.triviaMaker.models.interfaces.TriviaThreeListInterface
import live.trivia.triviaGame.triviaMaker.models.TriviaModelHelpers
import live.trivia.triviaGame.triviaMaker.models.helpers.TriviaListHelper
import live.trivia.utils.isNotNull
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener
import live.trivia.utils.ui.vibrate
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

@EpoxyModelClass
abstract class ThreeListTriviaQueryModel :
    EpoxyModelWithHolder<ThreeListTriviaQueryModel.TriviaQueryItemThreeListVH>(),
    KoinComponent {

    /**
     * Source of everything shown in the row. bind reads the question text, image, ids and the
     * answers at indices 0, 1 and 2 of queryAnswersMarket, so it must be set before binding or the
     * lateinit access throws.
     */
    @EpoxyAttribute
    lateinit var triviaThreeListQueryClass: TriviaQuery

    /**
     * Not read here directly; it is forwarded unchanged to the helper's show-layout calls when an
     * answer is tapped.
     */
    @EpoxyAttribute
    @JvmField
    var shouldShowAnswers: Boolean = false

    /**
     * Receives the query's id, the answer object with the user's choice filled in, and the correct
     * answer id. The click handlers check isInitialized first, so a model built without it still
     * binds and reacts to taps without calling out.
     */
    @EpoxyAttribute
    lateinit var onAnswerClickListener: (String?, TriviaAnswerObject, String) -> Unit

    /**
     * Cache for loadCurrentUserId; it starts null and is filled on the first bind that needs it.
     */
    private var currentUserId: String? = null

    /**
     * Passed as-is to the show-layout helpers on every tap.
     */
    @EpoxyAttribute
    var selectedAnswerId: String = ""

    /**
     * The 1-based positions of the three containers, handed to the helpers both as the correct
     * answer's position and as the user's earlier answer position. They are never reassigned in
     * this class.
     */
    private var firstAnswerPosition: Int = 1
    private var secondAnswerPosition: Int = 2
    private var thirdAnswerPosition: Int = 3

    override fun getDefaultLayout(): Int {
        return R.layout.epoxy_trivia_query_threelist_item
    }

    /**
     * With this true, Epoxy saves the row's view state when the row is recycled and restores it
     * when the model binds again.
     */
    override fun shouldSaveViewState(): Boolean {
        return true
    }

    override fun bind(view: TriviaQueryItemThreeListVH) {
        super.bind(view)
        val localView = view
        // Dispatchers.Main.immediate runs this body in place on the main thread, so the views are
        // filled before Epoxy restores the saved view state.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Resetting first gives a recycled holder the helper's base layout before the new
            // question and answers are written into it.
            TriviaListHelper.resetLayout(localView)
            TriviaModelHelpers.bindQuery(
                localView,
                triviaThreeListQueryClass.query ?: "",
                triviaThreeListQueryClass.imageUrl
            )
            // Built once per bind and shared by all three click handlers below; each tap writes
            // its own answer into this same object before handing it to the listener.
            val queryObject = TriviaModelHelpers.createTriviaAnswer(
                triviaThreeListQueryClass.queryId ?: "",
                triviaThreeListQueryClass.query ?: "",
                triviaThreeListQueryClass.queryAnswersMarket,
                triviaThreeListQueryClass.component ?: "",
                loadCurrentUserId(localView.context) ?: "",
                triviaThreeListQueryClass.imageUrl,
                triviaThreeListQueryClass.subCategoryId ?: "",
                "",
                "",
                triviaThreeListQueryClass.correctAnswerId ?: "",
                triviaThreeListQueryClass.source ?: "",
                triviaThreeListQueryClass.type ?: ""
            )

            // Answer objects for indices 0, 1 and 2, used only for their ids when matching the
            // user's and the correct answer to a container position.
            val triviaFirstAnswerObject =
                TriviaModelHelpers.createAnswerByIndex(triviaThreeListQueryClass.queryAnswersMarket, 0)
            val triviaSecondAnswerObject =
                TriviaModelHelpers.createAnswerByIndex(triviaThreeListQueryClass.queryAnswersMarket, 1)
            val triviaThirdAnswerObject =
                TriviaModelHelpers.createAnswerByIndex(triviaThreeListQueryClass.queryAnswersMarket, 2)
            // Stays -1 when the stored userAnswerId matches none of the three ids. For example, if
            // userAnswerId equals the id of the answer at index 1, the value becomes
            // secondAnswerPosition, which is 2.
            var userAnswerPositionFromCorrectAnswer = -1

            if (triviaThreeListQueryClass.userAnswerId == triviaFirstAnswerObject.id) {
                userAnswerPositionFromCorrectAnswer = firstAnswerPosition
            } else if (triviaThreeListQueryClass.userAnswerId == triviaSecondAnswerObject.id) {
                userAnswerPositionFromCorrectAnswer = secondAnswerPosition
            } else if (triviaThreeListQueryClass.userAnswerId == triviaThirdAnswerObject.id) {
                userAnswerPositionFromCorrectAnswer = thirdAnswerPosition
            }

            // Tap on the first container (answer index 0). It vibrates, then turns off
            // clickability of all three containers so the first choice locks the row.
            localView.headerContainer?.setSafeOnClickListener {
                val context = it.context
                context.vibrate()
                it.isClickable = false
                localView.primaryContainer?.isClickable = false
                localView.firstListContainer?.isClickable = false
                // Built fresh from index 0 here, so the values written into queryObject come from
                // the tapped container.
                val triviaAnswer = TriviaModelHelpers.createAnswerByIndex(triviaThreeListQueryClass.queryAnswersMarket, 0)

                // The correct answer's position is found by matching correctAnswerId against the
                // three ids. If it equals the third answer's id, showFirstLayout gets position 3.
                // If it matches none, no layout call is made, but the listener below still runs.
                if (triviaThreeListQueryClass.correctAnswerId == triviaFirstAnswerObject.id) {
                    TriviaListHelper.showFirstLayout(localView, firstAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                } else if (triviaThreeListQueryClass.correctAnswerId == triviaSecondAnswerObject.id) {
                    TriviaListHelper.showFirstLayout(localView, secondAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                } else if (triviaThreeListQueryClass.correctAnswerId == triviaThirdAnswerObject.id) {
                    TriviaListHelper.showFirstLayout(localView, thirdAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                }
                // This overwrites any answer an earlier tap wrote into the shared object.
                queryObject.apply {
                    userAnswer = triviaAnswer.answer
                    userAnswerId = triviaAnswer.id
                }
                // The listener runs only when it was set and correctAnswerId is non-null. Its
                // first argument is the query's id field, not queryId.
                if (::onAnswerClickListener.isInitialized) {
                    triviaThreeListQueryClass.correctAnswerId?.let { correctAnswerIdStep1 ->
                        onAnswerClickListener(triviaThreeListQueryClass.id, queryObject, correctAnswerIdStep1)
                    }
                }
            }
            // Tap on the second container (answer index 1). It follows the same steps as the first
            // handler, but calls showSecondLayout and disables the other two containers.
            localView.primaryContainer?.setSafeOnClickListener {
                val context = it.context
                context.vibrate()
                it.isClickable = false
                localView.headerContainer?.isClickable = false
                localView.firstListContainer?.isClickable = false
                val triviaAnswer = TriviaModelHelpers.createAnswerByIndex(triviaThreeListQueryClass.queryAnswersMarket, 1)

                if (triviaThreeListQueryClass.correctAnswerId == triviaFirstAnswerObject.id) {
                    TriviaListHelper.showSecondLayout(localView, firstAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                } else if (triviaThreeListQueryClass.correctAnswerId == triviaSecondAnswerObject.id) {
                    TriviaListHelper.showSecondLayout(localView, secondAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                } else if (triviaThreeListQueryClass.correctAnswerId == triviaThirdAnswerObject.id) {
                    TriviaListHelper.showSecondLayout(localView, thirdAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                }
                queryObject.apply {
                    userAnswer = triviaAnswer.answer
                    userAnswerId = triviaAnswer.id
                }
                if (::onAnswerClickListener.isInitialized) {
                    triviaThreeListQueryClass.correctAnswerId?.let { correctAnswerIdStep1 ->
                        onAnswerClickListener(triviaThreeListQueryClass.id, queryObject, correctAnswerIdStep1)
                    }
                }
            }
            // Tap on the third container, which the holder exposes as firstListContainer (answer
            // index 2). It calls showThirdLayout and otherwise follows the same steps.
            localView.firstListContainer?.setSafeOnClickListener {
                val context = it.context
                context.vibrate()
                it.isClickable = false
                localView.headerContainer?.isClickable = false
                localView.primaryContainer?.isClickable = false
                val triviaAnswer = TriviaModelHelpers.createAnswerByIndex(triviaThreeListQueryClass.queryAnswersMarket, 2)

                if (triviaThreeListQueryClass.correctAnswerId == triviaFirstAnswerObject.id) {
                    TriviaListHelper.showThirdLayout(localView, firstAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                } else if (triviaThreeListQueryClass.correctAnswerId == triviaSecondAnswerObject.id) {
                    TriviaListHelper.showThirdLayout(localView, secondAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                } else if (triviaThreeListQueryClass.correctAnswerId == triviaThirdAnswerObject.id) {
                    TriviaListHelper.showThirdLayout(localView, thirdAnswerPosition, userAnswerPositionFromCorrectAnswer, selectedAnswerId, shouldShowAnswers)
                }
                queryObject.apply {
                    userAnswer = triviaAnswer.answer
                    userAnswerId = triviaAnswer.id
                }
                if (::onAnswerClickListener.isInitialized) {
                    triviaThreeListQueryClass.correctAnswerId?.let { correctAnswerIdStep1 ->
                        onAnswerClickListener(triviaThreeListQueryClass.id, queryObject, correctAnswerIdStep1)
                    }
                }
            }
            // The answer texts are bound last, after the handlers are in place, with each helper
            // reading its own index of the same answer list.
            localView.let { localObject ->
                TriviaListHelper.bindFirstAnswer(localObject, triviaThreeListQueryClass.queryAnswersMarket)
                TriviaListHelper.bindSecondAnswer(localObject, triviaThreeListQueryClass.queryAnswersMarket)
                TriviaListHelper.bindThirdAnswer(localObject, triviaThreeListQueryClass.queryAnswersMarket)
            }
        }
    }

    /**
     * Runs when Epoxy recycles the row; clearing images here keeps image loads from the old
     * question out of the reused holder.
     */
    override fun unbind(creatorQueryModel: TriviaQueryItemThreeListVH) {
        super.unbind(creatorQueryModel)
        creatorQueryModel.clearImages()
    }

    // The user id is read from preferences once and cached afterwards
    private fun loadCurrentUserId(context: Context?): String? {
        // Any stored value, including an empty one written after a null context, goes through this
        // check, so whether it is reused depends on isNotNull.
        if (currentUserId.isNotNull()) {
            return currentUserId
        }
        val preferences: SharedPreferences? =
            if (context != null) PreferenceHelper.getPreferences(context, "user_preferences") else null
        // A missing key yields the literal "ERROR" default instead of an empty id. A null context
        // or a null preferences object yields an empty string, and both results are cached.
        val userId = preferences?.getString("CURRENT_USER_ID", "ERROR") ?: ""
        currentUserId = userId
        return userId
    }

    /**
     * Holder for the three-answer row. It reuses the two-answer holder for the first two
     * containers and adds fields for the third. All views start null until bindView runs.
     */
    class TriviaQueryItemThreeListVH(
        override var context: Context? = null,
        triviaAnswerContainer3: ConstraintLayout? = null,
        triviaAnswerText3: TextView? = null,
        triviaAfterVoteAnswerText3: TextView? = null,
        triviaAnswerIndicator3: RoundedImageView? = null,
        triviaOtherAnswerIndicator3: RoundedImageView? = null,
        triviaCorrectAnswer3Icon: ImageView? = null,
        triviaWrongAnswer3Icon: ImageView? = null
    ) : TwoListTriviaQueryModel.TriviaQueryItemTwoListVH(), TriviaThreeListInterface {

        /**
         * Each private field backs one interface property and has a setter that bindView uses.
         * answerText backs firstListText, answerIndicator backs secondListImage, correctAnswerIcon
         * backs secondListIcon, otherAnswerIndicator backs firstListImage, wrongAnswerIcon backs
         * firstListIcon, answerContainer backs firstListContainer and afterVoteAnswerText backs
         * thirdListText. All of them refer to the third container's views.
         */
        private var answerText: TextView? = triviaAnswerText3
        fun setAnswerText(answerText: TextView?) {
            this.answerText = answerText
        }

        private var answerIndicator: RoundedImageView? = triviaAnswerIndicator3
        fun setAnswerIndicator(answerIndicator: RoundedImageView?) {
            this.answerIndicator = answerIndicator
        }

        private var otherAnswerIndicator: RoundedImageView? = triviaOtherAnswerIndicator3
        fun setOtherAnswerIndicator(otherAnswerIndicator: RoundedImageView?) {
            this.otherAnswerIndicator = otherAnswerIndicator
        }

        private var wrongAnswerIcon: ImageView? = triviaWrongAnswer3Icon
        fun setWrongAnswerIcon(wrongAnswerIcon: ImageView?) {
            this.wrongAnswerIcon = wrongAnswerIcon
        }

        /**
         * These overrides expose the third container's views through TriviaThreeListInterface.
         * They return null until bindView sets the backing fields.
         */
        override val firstListText: TextView? get() = answerText

        override val secondListImage: RoundedImageView? get() = answerIndicator

        override val secondListIcon: ImageView? get() = correctAnswerIcon

        override val firstListImage: RoundedImageView? get() = otherAnswerIndicator

        override val firstListIcon: ImageView? get() = wrongAnswerIcon

        private var correctAnswerIcon: ImageView? = triviaCorrectAnswer3Icon
        fun setCorrectAnswerIcon(correctAnswerIcon: ImageView?) {
            this.correctAnswerIcon = correctAnswerIcon
        }

        private var answerContainer: ConstraintLayout? = triviaAnswerContainer3
        fun setAnswerContainer(answerContainer: ConstraintLayout?) {
            this.answerContainer = answerContainer
        }

        override val firstListContainer: ConstraintLayout? get() = answerContainer

        private var afterVoteAnswerText: TextView? = triviaAfterVoteAnswerText3
        fun setAfterVoteAnswerText(afterVoteAnswerText: TextView?) {
            this.afterVoteAnswerText = afterVoteAnswerText
        }

        override val thirdListText: TextView? get() = afterVoteAnswerText

        /**
         * Clears the query image, the shared image views and the third answer's indicators.
         */
        override fun clearImages() {
            // headerIcon is the question image. For containers 1 and 2, coverImage and
            // primaryImage are the answer indicators, thumbnailImage and avatarImage are the
            // other-answer indicators, and starIcon and logoIcon are the correct-answer icons.
            headerIcon?.let {
                ImageUtils.clearImage(it)
            }
            answerIndicator?.let {
                ImageUtils.clearImage(it)
            }
            otherAnswerIndicator?.let {
                ImageUtils.clearImage(it)
            }
            coverImage?.let {
                ImageUtils.clearImage(it)
            }
            primaryImage?.let {
                ImageUtils.clearImage(it)
            }
            thumbnailImage?.let {
                ImageUtils.clearImage(it)
            }
            avatarImage?.let {
                ImageUtils.clearImage(it)
            }
            starIcon?.let {
                ImageUtils.clearImage(it)
            }
            logoIcon?.let {
                ImageUtils.clearImage(it)
            }
        }

        /**
         * Each container is located before its children, because children are searched inside
         * their own container. This lets the same child ids resolve to a different view per row;
         * if a container is missing, its children stay null.
         */
        override fun bindView(itemView: View) {
            context = itemView.context
            subtitleText = itemView.findViewById(R.id.triviaQuery)
            headerIcon = itemView.findViewById(R.id.triviaImage)
            headerContainer = itemView.findViewById(R.id.triviaAnswerContainer1)
            primaryContainer = itemView.findViewById(R.id.triviaAnswerContainer2)
            // Must come before the third container's child lookups, since firstListContainer reads
            // the answerContainer field set here.
            setAnswerContainer(itemView.findViewById(R.id.triviaAnswerContainer3))
            primaryText = headerContainer?.findViewById(R.id.triviaAnswerText)
            captionText = primaryContainer?.findViewById(R.id.triviaAnswerText)
            setAnswerText(firstListContainer?.findViewById(R.id.triviaAnswerText))
            coverImage = headerContainer?.findViewById(R.id.triviaAnswerIndicator)
            primaryImage = primaryContainer?.findViewById(R.id.triviaAnswerIndicator)
            setAnswerIndicator(firstListContainer?.findViewById(R.id.triviaAnswerIndicator))
            thumbnailImage = headerContainer?.findViewById(R.id.triviaOtherAnswerIndicator)
            avatarImage = primaryContainer?.findViewById(R.id.triviaOtherAnswerIndicator)
            setOtherAnswerIndicator(firstListContainer?.findViewById(R.id.triviaOtherAnswerIndicator))
            // badgeIcon and arrowIcon hold the wrong-answer icons of containers 1 and 2, while
            // starIcon and logoIcon below hold their correct-answer icons.
            badgeIcon = headerContainer?.findViewById(R.id.triviaWrongAnswerIcon)
            arrowIcon = primaryContainer?.findViewById(R.id.triviaWrongAnswerIcon)
            setCorrectAnswerIcon(firstListContainer?.findViewById(R.id.triviaCorrectAnswerIcon))
            starIcon = headerContainer?.findViewById(R.id.triviaCorrectAnswerIcon)
            logoIcon = primaryContainer?.findViewById(R.id.triviaCorrectAnswerIcon)
            setWrongAnswerIcon(firstListContainer?.findViewById(R.id.triviaWrongAnswerIcon))
            // The after-vote texts for containers 1, 2 and 3, in that order, exposed to the
            // helpers as listText, secondListText and thirdListText.
            listText = headerContainer?.findViewById(R.id.triviaAfterVoteAnswerText)
            secondListText = primaryContainer?.findViewById(R.id.triviaAfterVoteAnswerText)
            setAfterVoteAnswerText(firstListContainer?.findViewById(R.id.triviaAfterVoteAnswerText))
        }
    }
}
