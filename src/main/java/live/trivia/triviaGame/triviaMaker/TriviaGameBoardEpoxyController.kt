/*
 * Turns a list of trivia queries into Epoxy models for the game board, picking one of four model
 * kinds from each query's type string. setTriviaItems stores a copy of the list and requests a
 * rebuild, which runs buildModels and through it the four add methods. Each model gets an answer
 * callback that first scores the round through handleTriviaScore and then calls
 * onAnswerClickListener. That listener logs an analytics event, moves the view model to the next
 * question and submits the answer on a background coroutine. The view model is shared state: its
 * opponent supplies the avatars, and it receives both the score counts and the submitted answers.
 */
package live.trivia.triviaGame.triviaMaker

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import live.trivia.R
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaQuery
import live.trivia.navigation.playPopup.triviaMaker.models.ThreeListTriviaQueryModel_
import live.trivia.navigation.playPopup.triviaMaker.models.TwoCardsTriviaQueryModel_
import live.trivia.navigation.playPopup.triviaMaker.models.TwoListTriviaQueryModel_
import live.trivia.triviaGame.triviaMaker.models.ThreeCardsTriviaQueryModel_
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.ui.epoxy.SorbetAsyncEpoxyController
import timber.log.Timber

class TriviaGameBoardEpoxyController(
  private val context: Context,
  private val triviaGameViewModel: TriviaGameViewModel
) : SorbetAsyncEpoxyController() {
  /**
   * Replaced as a whole by setTriviaItems, and buildModels reads it on every rebuild.
   */
  private var triviaQueries: List<TriviaQuery> = mutableListOf()

  /**
   * Returns the launched Job so callers can track or cancel the submission. The next-question
   * event is posted before the coroutine starts, so the board moves on without waiting for
   * submitAnswer to finish.
   */
  val onAnswerClickListener: (String, String, TriviaAnswerObject, String) -> Job =
    { opponentAnswer, opponentAnswerId, triviaAnswerObject, queryId ->

      AnalyticsLogger.logEvents(
        listOf(mapOf("provider" to "firebase", "eventName" to "question_answered"))
      )

      triviaGameViewModel.questionStateEvent.value =
        LiveDataEvent(TriviaGameViewModel.TriviaQuestionState.NextQuestionState)

      CoroutineScope(Dispatchers.Default).launch {
        // A failure from submitAnswer is only logged: nothing is retried, and the board has
        // already moved to the next question.
        try {
          triviaGameViewModel.submitAnswer(
            opponentAnswer,
            triviaAnswerObject
          )
        } catch (e: Throwable) {
          Timber.e("onAnswerClickListener $e")
        }
      }
    }

  private fun addThreeCardsTriviaQueryItem(
    index: Int,
    threeCardsTriviaQueryClass: TriviaQuery
  ) {

    // Epoxy uses the query id as the model id, so query ids should be unique within one build.
    // When there is no opponent, the avatar URL falls back to an empty string.
    ThreeCardsTriviaQueryModel_().layout(
      R.layout
        .three_cards_boolean_triva_layout).id(
      threeCardsTriviaQueryClass.id
    ).index(index).colors(GameBoardUtils.getColors()).opponentAvatarUrl(
      triviaGameViewModel.opponent?.avatarUrl
        ?: ""
    ).triviaQuery(
      threeCardsTriviaQueryClass
    ).onAnswerClick(
      {
                /**
                 * @param first String => queryId
                 * @param second TriviaAnswerObject =>  userAnswer
                 * @param third String => correctAnswerId
                 *
                 * Logic is to verify if [correctAnswerId] has matched the [userAnswer]
                 */
          queryId, triviaAnswerObject, correctAnswerId ->

        val opponentAnswerId = threeCardsTriviaQueryClass.userAnswerId
        // Scoring runs before the listener, so the view model's counts are updated before the
        // next-question event is posted. The opponent's stored answer is read from the query
        // itself, not from the callback's arguments.
        handleTriviaScore(triviaAnswerObject.userAnswerId ?: "", opponentAnswerId ?: "", correctAnswerId)
        onAnswerClickListener(opponentAnswerId ?: "", opponentAnswerId ?: "", triviaAnswerObject, queryId)
      }
    ).addTo(this)

  }

  private fun addThreeListTriviaQueryItem(
    index: Int,
    threeListTriviaQueryClass: TriviaQuery
  ) {

    // Unlike the two card models, this list model and the two-list model take no position index.
    ThreeListTriviaQueryModel_().setLayoutRes(
      2131558666
    ).setSummary(threeListTriviaQueryClass.id).setTriviaQuery(threeListTriviaQueryClass).setOpponentAvatar(
      triviaGameViewModel
        .opponent?.avatarUrl ?: ""
    ).setOnSelectionListener(
      {
                /**
                 * @param first String => queryId
                 * @param second TriviaAnswerObject =>  user answer
                 * @param third String => correctAnswerId
                 *
                 * Logic is to verify if [correctAnswerId] has matched the [userAnswer]
                 */
          queryId, triviaAnswerObject, correctAnswerId ->

        val opponentAnswerId = threeListTriviaQueryClass.userAnswerId
        // Same flow as the three-cards model: the round is scored first, then handed to
        // onAnswerClickListener.
        handleTriviaScore(triviaAnswerObject.userAnswerId ?: "", opponentAnswerId ?: "", correctAnswerId)
        onAnswerClickListener(opponentAnswerId ?: "", opponentAnswerId ?: "", triviaAnswerObject, queryId)
      }
    ).addTo(this)
  }

  private fun addTwoCardsTriviaQueryItem(
    index: Int,
    twoCardsTriviaQueryClass: TriviaQuery
  ) {
    TwoCardsTriviaQueryModel_().setLayoutRes(
      R.layout
        .two_cards_trivia_query_layout
    ).setKey(twoCardsTriviaQueryClass.id).position(
      index
    ).setTextColorList(GameBoardUtils.getColors()).setQuery(
      twoCardsTriviaQueryClass
    ).setOpponentAvatar(
      triviaGameViewModel.opponent?.avatarUrl
        ?: ""
    ).setOnAnswerListener(
      {
                /**
                 * @param first String => queryId
                 * @param second TriviaAnswerObject =>  user answer
                 * @param third String => correctAnswerId
                 *
                 * Logic is to verify if [correctAnswerId] has matched the [userAnswer]
                 */
          queryId, triviaAnswerObject, correctAnswerId ->

        val opponentAnswerId = twoCardsTriviaQueryClass.userAnswerId
        handleTriviaScore(triviaAnswerObject.userAnswerId ?: "", opponentAnswerId ?: "", correctAnswerId)
        onAnswerClickListener(opponentAnswerId ?: "", opponentAnswerId ?: "", triviaAnswerObject, queryId)
      }
    ).addTo(this)
  }

  private fun addTwoListTriviaQueryItem(
    index: Int,
    twoListTriviaQueryClass: TriviaQuery
  ) {
    TwoListTriviaQueryModel_().setLayoutRes(
      R.layout
        .two_list_trivia_query_layout
    ).setKey(twoListTriviaQueryClass.id).setQuery(
      twoListTriviaQueryClass
    ).setOpponentAvatar(
      triviaGameViewModel.opponent?.avatarUrl ?: ""
    ).setOnAnswerListener(
      {
                /**
                 * @param first String => queryId
                 * @param second TriviaAnswerObject =>  user answer
                 * @param third String => correctAnswerId
                 *
                 * Logic is to verify if [correctAnswerId] has matched the [userAnswer]
                 */
          queryId, triviaAnswerObject, correctAnswerId ->
        val opponentAnswerId = twoListTriviaQueryClass.userAnswerId
        handleTriviaScore(triviaAnswerObject.userAnswerId ?: "", opponentAnswerId ?: "", correctAnswerId)
        onAnswerClickListener(opponentAnswerId ?: "", opponentAnswerId ?: "", triviaAnswerObject, queryId)
      }
    ).addTo(this)
  }

  private fun handleAnalytics(
    eventId: String, queryId: String,
    answerId: String, subCategoryId: String
  ) {
  }

  /**
   * Compares each player's answer id with the correct id on its own, so both, one or neither
   * player may score. For example, user "b", opponent "c" and correct "b" give
   * incrementCounts(true, false).
   */
  fun handleTriviaScore(
    userAnswerId: String,
    opponentAnswerId: String,
    correctAnswerId: String
  ) {
    val isFirstUserCorrect = userAnswerId == correctAnswerId
    val isSecondUserCorrect = opponentAnswerId == correctAnswerId
    triviaGameViewModel.incrementCounts(isFirstUserCorrect, isSecondUserCorrect)
  }

  override fun buildModels() {
    // index is the query's position in the full list, so queries of an unknown type, which add no
    // model, leave gaps. For the types [three_cards_trivia, other, two_cards_trivia], the
    // two-cards model gets index 2.
    triviaQueries.forEachIndexed { index, triviaQueryClass: TriviaQuery ->
      when (triviaQueryClass.type) {
        "three_cards_trivia" -> {
          addThreeCardsTriviaQueryItem(index, triviaQueryClass)
        }
        "two_cards_trivia" -> {
          addTwoCardsTriviaQueryItem(index, triviaQueryClass)
        }
        "two_list_trivia" -> {
          addTwoListTriviaQueryItem(index, triviaQueryClass)
        }
        "three_list_trivia" -> {
          addThreeListTriviaQueryItem(index, triviaQueryClass)
        }
        else -> Unit
      }
    }
  }

  fun setTriviaItems(data: List<TriviaQuery>, callback: (() -> Unit)? = null) {
    // Copies the list, so later changes to the caller's list don't reach the board until it is set
    // again.
    triviaQueries = data.toMutableList()
    requestModelBuild()
    // Runs right after the rebuild is requested, and is skipped when no callback is given.
    callback?.invoke()
  }
}
