/*
 * Drives one trivia match from sub category choice to result, posting each stage through stepEvent
 * and keeping the match data in fields shared by all methods. The selected sub category ids feed
 * matchmaking, the power up avatar previews, the score multiplier and the backend game creation.
 * startMatchmaking posts a game to gameState, and startTriviaGame reads that game's queries to
 * create the backend game and store gameId. submitAnswer and endGame then use gameId. resetGame
 * clears the per-match fields so the next match starts from the first step.
 */
package live.trivia.triviaGame.triviaMaker

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.trivia.base.ViewModelStateFactory
import live.trivia.entities.Avatar
import live.trivia.entities.PowerUp
import live.trivia.entities.SubCategory
import live.trivia.entities.TriviaAnswerObject
import live.trivia.entities.TriviaGame
import live.trivia.entities.User
import live.trivia.referrals.Referral
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.ChatRoomsRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.SubCategoryRepo
import live.trivia.repositories.TriviaGameRepo
import live.trivia.utils.isNull
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import timber.log.Timber

/**
 * Controls the trivia game: sub category selection, finding an opponent,
 * starting the game, answering the questions and ending the game.
 */
class TriviaGameViewModel(application: Application,
                          private val subCategoryRepo: SubCategoryRepo,
                          private val triviaGameRepo: TriviaGameRepo,
                          private val chatRoomsRepo: ChatRoomsRepo,
                          private val powerUpsRepo: PowerUpsRepo,
                          private val avatarRepo: AvatarRepo) : ViewModel() {

    /**
     * Main steps in our trivia maker
     */
    sealed class TriviaGameSteps {
        /**
         * resetGame posts SubCategorySelectionStep, saveSubCategoriesPickedAndLaunch posts
         * FindOpponentStep and startTriviaGame posts StartTriviaStep; no method in this class
         * posts EndGameStep.
         */
        object SubCategorySelectionStep : TriviaGameSteps()
        object FindOpponentStep : TriviaGameSteps()
        object StartTriviaStep : TriviaGameSteps()
        object EndGameStep : TriviaGameSteps()
    }

    /**
     * Posted through questionStateEvent; resetGame and each matchmaking method set WatchAdState,
     * and no method here sets the other two states.
     */
    sealed class TriviaQuestionState {
        object DisabledState : TriviaQuestionState()
        object NextQuestionState : TriviaQuestionState()
        object WatchAdState : TriviaQuestionState()
    }

    /**
     * The SubCategories for the trivia game
     */
    val subCategoriesState = ViewModelStateFactory<List<SubCategory>>()

    /**
     * SubCategories that the user has selected
     */
    private val selectedSubCategoryIds = LinkedHashSet<String>()

    /**
     * Is sub category selected
     */
    fun isSubCategorySelected(subCategoryId: String) = selectedSubCategoryIds.contains(subCategoryId)

    /**
     * The suggestions for an opponent
     */
    val opponentsState = ViewModelStateFactory<List<User>>()

    /**
     * Current opponent
     */
    var opponent: User? = null

    /**
     * The game that was created and we are battling against opponent
     */
    val gameState = ViewModelStateFactory<TriviaGame>()

    object triviaTypes

    // sub category event
    val subCategoryEvent = MutableLiveData(LiveDataEvent(Pair(false, SubCategory())))
    /**
     * Holds avatar imageUrl values, not ids, as computed by setPowerUpPopupAvatars; resetGame
     * empties it.
     */
    val powerUpAvatarIds = MutableLiveData<LiveDataEvent<List<String>>>(LiveDataEvent(arrayListOf()))
    /**
     * Caches filled on the first setPowerUpPopupAvatars call and never cleared, so later games
     * reuse them; an empty or null repo result leaves a set empty, and the next call fetches
     * again.
     */
    private val powerUps = LinkedHashSet<PowerUp>()
    private val avatars = LinkedHashSet<Avatar>()

    /**
     * Zero-based index of the question being shown; only incrementQuestionIndex and resetGame
     * change it.
     */
    val questionIndexEvent = MutableLiveData(LiveDataEvent(0))
    val questionStateEvent = MutableLiveData<LiveDataEvent<TriviaQuestionState>>()
    val stepEvent = MutableLiveData<LiveDataEvent<TriviaGameSteps>>()

    /**
     * Maps queryId to the user's answer; a second answer to the same query replaces the first, and
     * createTriviaGame sends this map.
     */
    private val answers = hashMapOf<String, String>()
    val incorrectCountEvent = MutableLiveData(LiveDataEvent(0))
    val correctCountEvent = MutableLiveData(LiveDataEvent(0))

    /**
     * Set asynchronously by startTriviaGame once the backend creates the game; while it is null,
     * submitAnswer only stores answers locally and watchAdForX2Score and endGame send an empty id.
     */
    var gameId: String? = null
    /**
     * When set, startMatchmaking takes the pvp path; endGame clears it after the template update,
     * whether or not the update succeeds.
     */
    var templateId: String? = null

    /**
     * Sub category of a challenge, used by findChallengedOpponent()
     */
    var challengedSubCategoryId: String? = null
    /**
     * resetGame leaves this set but clears challengedSubCategoryId, so the challenge path needs
     * the sub category set again before the next startMatchmaking.
     */
    var challengedOpponent: User? = null

    var referral: Pair<String, Referral?> = "almost" to null

    var onGameEndListener: (() -> Unit)? = null

    /**
     * Score multiplier chosen by calculatePowerUp: 2 for an avatar URL containing facebook.com,
     * the matching power up's multiplier, or 1 otherwise; resetGame does not change it.
     */
    var powerUpStatus = 1

    /**
     * Reset state for the next game
     */
    fun resetGame() {
        // The selected sub category ids, the power up caches and challengedOpponent survive this
        // reset; only per-match fields are cleared.
        opponent = null
        questionIndexEvent.value = LiveDataEvent(0)
        correctCountEvent.value = LiveDataEvent(0)
        incorrectCountEvent.value = LiveDataEvent(0)
        questionStateEvent.value = LiveDataEvent(TriviaQuestionState.WatchAdState)
        stepEvent.value = LiveDataEvent(TriviaGameSteps.SubCategorySelectionStep)
        answers.clear()
        powerUpAvatarIds.value = LiveDataEvent(arrayListOf())

        gameId = null
        templateId = null
        challengedSubCategoryId = null
    }

    /**
     * The game popup's view is gone: the shared state is reset, so the next popup does not start
     * from this game's question, counts or answers.
     */
    fun onViewDestroyed() {
        resetGame()
    }

    /**
     * Increment the global question index we are showing
     */
    fun incrementQuestionIndex() {
        // A null event restarts at 0 instead of incrementing, so an index of 4 becomes 5 but a
        // missing value becomes 0.
        questionIndexEvent.value =
                LiveDataEvent(if (questionIndexEvent.value != null) (questionIndexEvent.value!!.getContent() + 1) else 0)
    }

    fun sendQuickReply(message: String, gifImage: String, friendId: String) {
        // Failures are only logged, and the caller gets no result either way.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                chatRoomsRepo.sendQuickReply(message, gifImage, friendId)
            } catch (e: Throwable) {
                Timber.d("sendQuickReply $e")
            }
        }
    }

    /**
     * Posts up to 3 avatar images whose power ups match the selected sub categories,
     * filled up with other avatars that have a power up
     */
    fun setPowerUpPopupAvatars() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (powerUps.isEmpty()) {
                    powerUps.addAll(powerUpsRepo.getPowerUps() ?: arrayListOf())
                }

                if (avatars.isEmpty()) {
                    avatars.addAll(avatarRepo.getActiveAvatars() ?: arrayListOf())
                }

                // The challenged sub category counts as selected, so the previews also match power
                // ups for a challenge.
                val subCategories = arrayListOf<String>()
                subCategories.addAll(selectedSubCategoryIds)
                challengedSubCategoryId?.let {
                    subCategories.add(it)
                }

                val tempPowerUps = powerUps.toList()
                val tempAvatars = avatars.toList()

                // Example: with A and B selected and power ups A to avatar 1, C to avatar 2, D to
                // avatar 3 and E to avatar 4, only avatar 1 matches here.
                val filteredPowerUps = tempPowerUps.filter { subCategories.contains(it.subcategoryId) }
                val filteredAvatars = tempAvatars.filter { avatar -> filteredPowerUps.any { it.avatarId == avatar.id } }

                val avatarImageIds = filteredAvatars.map { it.imageUrl } as MutableList<String>

                // The fill step runs only below three images, so when more than three avatars
                // match, all of them are posted. In the example, addLimit is 2, which adds the
                // images of avatars 2 and 3 in cache order.
                if (avatarImageIds.size < 3) {
                    val addLimit = 3 - avatarImageIds.size
                    // Other avatars must still own some power up, and avatars already shown are
                    // excluded so no image appears twice.
                    val otherPowerUpAvatars = tempAvatars.filter { avatar -> tempPowerUps.any { it.avatarId == avatar.id } && !filteredAvatars.contains(avatar) }
                    val avatarImageUrls = otherPowerUpAvatars.take(addLimit).map { it.imageUrl } as MutableList<String>
                    avatarImageIds.addAll(avatarImageUrls)
                }

                // LiveData.value may only be set on the main thread, so the result is switched
                // there from the IO coroutine.
                withContext(Dispatchers.Main) {
                    powerUpAvatarIds.value = LiveDataEvent(avatarImageIds)
                }
            } catch (e: Throwable) {
                Timber.d("setPowerUpPopupAvatars $e")
            }
        }
    }

    /**
     * Start the trivia game with the query ids of the current game
     */
    fun startTriviaGame() {
        loadPowerUps()

        // Copied on the calling thread before the coroutine starts, so toggles made afterwards do
        // not change the game being created.
        val subCategoriesInChallenge = selectedSubCategoryIds.toList()

        with(viewModelScope) {
            launch(Dispatchers.IO) {
                // Uses the game posted by matchmaking; if no game data has arrived yet, or the
                // opponent has no id, no backend game is created and gameId stays null.
                val queryIds = gameState.getMutableState().value?.data?.queries?.mapNotNull { it.id }

                if (queryIds?.isNotEmpty() == true && opponent?.id != null) {
                    gameId = triviaGameRepo.createTriviaGame(opponent?.id!!, queryIds, subCategoriesInChallenge)
                }
            }
        }

        // Posted at once, before the backend returns gameId, so answers submitted very early are
        // only stored locally.
        stepEvent.value = LiveDataEvent(TriviaGameSteps.StartTriviaStep)
    }

    /**
     * Store the answer and send it to the backend for the current game
     */
    suspend fun submitAnswer(userId: String, answer: TriviaAnswerObject) {
        // The answer is kept locally only when both queryId and userAnswer are non-empty, but it
        // is sent to the backend whenever gameId is set.
        if (!answer.queryId.isNullOrEmpty() && !answer.userAnswer.isNullOrEmpty()) {
            answers[answer.queryId!!] = answer.userAnswer!!
        }

        gameId?.let { triviaGameRepo.submitNewTriviaAnswer(userId, answer, it) }
    }

    /**
     * The two flags are independent, so passing true for both increments both counters.
     */
    fun incrementCounts(correctQuestion: Boolean, incorrectQuestion: Boolean) {
        if (correctQuestion) {
            correctCountEvent.value =
                    LiveDataEvent((correctCountEvent.value?.getContent() ?: 0) + 1)
        }

        if (incorrectQuestion) {
            incorrectCountEvent.value =
                    LiveDataEvent((incorrectCountEvent.value?.getContent() ?: 0) + 1)
        }
    }


    /**
     * Toggle sub category, at most 3 can be selected
     * @return true while fewer than 3 sub categories are selected
     */
    fun toggleSubCategory(subCategoryId: String): Boolean {
        // At most 3 ids can be held, because an add happens only below 3. The return value means
        // another sub category can still be picked. Removing from 3 gives 2 and returns true,
        // adding a third returns false, and a new id while 3 are held is ignored and returns
        // false.
        if (selectedSubCategoryIds.contains(subCategoryId)) {
            selectedSubCategoryIds.remove(subCategoryId)

            // The set never exceeds 3, so after a removal this always returns true.
            if (selectedSubCategoryIds.size < 3) {
                return true
            }
        } else {
            if (selectedSubCategoryIds.size < 3) {
                selectedSubCategoryIds.add(subCategoryId)
            }

            if (selectedSubCategoryIds.size < 3) {
                return true
            }
        }

        return false
    }


    /**
     * Sets powerUpStatus from the power up of the user's avatar when it matches a selected sub category
     */
    fun calculatePowerUp(context: Context) {
        // The sub categories are read on the calling thread before the IO coroutine starts, so the
        // check uses the selection as it stood when the call was made.
        val subCategories = arrayListOf<String>()
        subCategories.addAll(selectedSubCategoryIds)
        challengedSubCategoryId?.let {
            subCategories.add(it)
        }

        viewModelScope.launch(Dispatchers.IO) {
            val sharedPreferences = PreferenceHelper.getPreferences(context, "user_preferences")

            val userAvatarId = sharedPreferences.getString("CURRENT_USER_AVATAR_ID", null)
            val userAvatarImageUrl = sharedPreferences.getString("CURRENT_USER_AVATAR", null)

            val facebookIndex = userAvatarImageUrl?.indexOf("facebook.com") ?: -1

            // An avatar URL containing facebook.com sets 2 and returns before any power ups are
            // fetched.
            if (facebookIndex != -1) {
                powerUpStatus = 2
                return@launch
            }

            val tempPowerUps = powerUpsRepo.getPowerUps()

            // Finds the first power up owned by the user's stored avatar; it counts only if its
            // sub category is among those read before the coroutine started.
            val powerUp = tempPowerUps?.find { it.avatarId == userAvatarId }

            if (powerUp?.subcategoryId != null && subCategories.contains(powerUp.subcategoryId)) {
                // Example: a matching power up with multiplier 3 sets 3; a null multiplier or no
                // match sets 1.
                powerUpStatus = powerUp.multiplier ?: 1
            } else {
                powerUpStatus = 1
            }
        }
    }

    fun clearSelectedSubCategories() {
        // Posts an empty list and then the same list re-sorted, so observers rebuild their items
        // with no selection shown.
        val tempSubCategories = subCategoriesState.getMutableState().value?.data
        subCategoriesState.postState(ViewModelStateFactory.State(data = arrayListOf()))
        selectedSubCategoryIds.clear()
        // sortedBy is stable, so the second sort puts unlocked items (false) before locked ones
        // while each group keeps index order; for example, indexes 2 locked, 1 unlocked, 0 locked
        // become 1, 0, 2.
        subCategoriesState.postState(ViewModelStateFactory.State(data = tempSubCategories?.sortedBy { it.index }
                ?.sortedBy { it.isLocked }))
    }

    /**
     * Creates a trivia template from the answers the user has given.
     */
    suspend fun createTriviaGame(context: Context): String? {
        val userId = PreferenceHelper.getPreferences(context, "user_preferences")
                .getString("CURRENT_USER_ID", null)

        // Query ids come from a copy of the answer keys, while the map itself is passed as is.
        val queryIds = answers.toMap().keys.toList()

        // A missing stored user id is sent as an empty string.
        return triviaGameRepo.createTriviaTemplate(userId ?: "", answers, queryIds)
    }

    /**
     * Ends the current game and notifies the game end listener
     */
    fun endGame() {
        // Read here, not in the calls below: the popup that closes next resets the game
        val gameId = gameId
        val opponentId = opponent?.id
        val incorrectCount = incorrectCountEvent.value?.getContent()
        val correctCount = correctCountEvent.value?.getContent()
        val templateId = templateId
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Both backend calls run as sibling coroutines, and each catches its own error, so
                // one failing does not cancel the other.
                launch {
                    try {
                        // Missing values are sent as an empty id or a zero count rather than
                        // skipping the call.
                        triviaGameRepo.endTriviaGame(gameId ?: "", opponentId ?: "",
                                incorrectCount ?: 0,
                                correctCount ?: 0)
                    } catch (e: Throwable) {
                        Timber.d("endGame - endTriviaGame $e")
                    }
                }

                if (templateId != null) {
                    launch {
                        try {
                            triviaGameRepo.updateTriviaTemplate(templateId!!)
                        } catch (e: Throwable) {
                            Timber.d("endGame - updateTriviaTemplate $e")
                        } finally {
                            // This clears the view model's field, not the captured copy, so a
                            // later startMatchmaking does not take the pvp path again.
                            this@TriviaGameViewModel.templateId = null
                        }
                    }
                }
            } catch (e: Throwable) {
                Timber.d("endGame $e")
            }
        }

        // Runs at once on the calling thread, without waiting for either backend call to finish.
        onGameEndListener?.invoke()
    }

    /**
     * The picked sub categories start a game: the power up previews and the popup's find-opponent
     * page, whose startMatchmaking finds the opponent for them
     */
    fun saveSubCategoriesPickedAndLaunch() {
        // The previews are built from the sub categories selected at this moment.
        setPowerUpPopupAvatars()
        stepEvent.value = LiveDataEvent(TriviaGameSteps.FindOpponentStep)
    }

    /**
     * Find an opponent for the selected sub categories
     */
    fun findOpponent() {
        // Must run on the main thread, because it sets LiveData.value directly;
        // findChallengedOpponent switches to the main thread before falling back here.
        questionStateEvent.value = LiveDataEvent(TriviaQuestionState.WatchAdState)

        val subCategoryIds = selectedSubCategoryIds.toList()

        viewModelScope.launch(Dispatchers.IO) {
            // Suggestions are awaited before matchmaking starts, and their errors go to
            // opponentsState, not gameState.
            getOpponentsSuggestions()

            gameState.postState(ViewModelStateFactory.State(true))

            try {
                val game = triviaGameRepo.findOpponent(subCategoryIds)

                // A null game still produces a User with null fields, so startTriviaGame will not
                // create a backend game for it.
                opponent = User(id = game?.opponentId,
                        userName = game?.opponentName,
                        avatarUrl = game?.opponentAvatarImageUrl)

                gameState.postState(ViewModelStateFactory.State(data = game))
            } catch (e: Throwable) {
                Timber.d("findOpponent $e")
                // A failed search is posted as the game error; opponent keeps its previous value.
                gameState.postState(ViewModelStateFactory.State(error = e))
            }
        }
    }

    private fun findPvpOpponent() {
        questionStateEvent.value = LiveDataEvent(TriviaQuestionState.WatchAdState)

        viewModelScope.launch(Dispatchers.IO) {
            getOpponentsSuggestions()

            gameState.postState(ViewModelStateFactory.State(true))

            try {
                // startMatchmaking calls this only while templateId is set; if it is null when
                // read here, the exception is posted as the error state.
                val game = triviaGameRepo.findPvpOpponent(templateId!!)

                opponent = User(id = game?.opponentId,
                        userName = game?.opponentName,
                        avatarUrl = game?.opponentAvatarImageUrl)

                gameState.postState(ViewModelStateFactory.State(data = game))
            } catch (e: Throwable) {
                Timber.d("findOpponent $e")
                gameState.postState(ViewModelStateFactory.State(error = e))
            }
        }
    }

    /**
     * Challenge a specific user for a specific sub category quiz
     */
    private fun findChallengedOpponent() {
        // Unlike the other two paths, no opponent suggestions are loaded here.
        questionStateEvent.value = LiveDataEvent(TriviaQuestionState.WatchAdState)

        viewModelScope.launch(Dispatchers.IO) {
            gameState.postState(ViewModelStateFactory.State(true))

            try {
                val challengedOpponentId = challengedOpponent?.id
                val subCategoryId = challengedSubCategoryId
                // If either the opponent id or the sub category is missing, the call falls back to
                // a normal search for the selected sub categories.
                if (challengedOpponentId.isNull() || subCategoryId.isNull()) {
                    Timber.d(
                            "findChallengedOpponent - missing challengedOpponentId or challengedSubCategoryId, ${challengedOpponent}?.id, $challengedSubCategoryId")
                    withContext(Dispatchers.Main) {
                        findOpponent()
                    }
                    return@launch
                }

                val game = triviaGameRepo.challengeUser(challengedOpponentId!!,
                        subCategoryId!!)

                // The challenged user object becomes the opponent, not one built from the game
                // response.
                opponent = challengedOpponent

                gameState.postState(ViewModelStateFactory.State(data = game))
            } catch (e: Throwable) {
                Timber.d("findChallengedOpponent $e")
                gameState.postState(ViewModelStateFactory.State(error = e))
            }
        }
    }

    /**
     * Call to find a new opponent.
     *
     * With a template the pvp opponent is used, with a challenged opponent and sub category that opponent,
     * otherwise a new opponent is searched.
     */
    fun startMatchmaking() {
        // A template takes priority over a challenge, and the open search is used only when
        // neither applies.
        if (templateId != null) {
            findPvpOpponent()
        } else if (challengedOpponent?.id != null && challengedSubCategoryId != null) {
            findChallengedOpponent()
        } else {
            findOpponent()
        }
    }

    /**
     * Watch ad for x2 score
     */
    fun watchAdForX2Score() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null gameId is sent as an empty string, and failures are only logged.
                triviaGameRepo.watchAdForX2Score(gameId ?: "")
            } catch (e: Throwable) {
                Timber.d("onWatchAdForX2 $e")
            }
        }
    }

    fun loadPowerUps() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                powerUpsRepo.getPowerUps()
            } catch (e: Throwable) {
                Timber.d("TriviaGameViewModel getPowerUps $e")
            }
        }
    }

    fun notifySubCategorySelected(subCategory: SubCategory) {
        // The true flag separates a real selection from the initial event, which holds false and
        // an empty SubCategory.
        subCategoryEvent.value = LiveDataEvent(Pair(true, subCategory))
    }

    /**
     * Suspends on the caller's dispatcher and posts a loading state first. It then posts the list,
     * with null as an empty list, or the error.
     */
    suspend fun getOpponentsSuggestions() {
        opponentsState.postState(ViewModelStateFactory.State(true))

        try {
            val opponents = triviaGameRepo.getOpponentsSuggestions()
            opponentsState.postState(ViewModelStateFactory.State(data = opponents ?: arrayListOf()))
        } catch (e: Throwable) {
            Timber.d("getOpponentsSuggestions $e")
            opponentsState.postState(ViewModelStateFactory.State(error = e))
        }
    }

    fun getActiveSubCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            subCategoriesState.postState(ViewModelStateFactory.State(true))

            try {
                val subCategories = subCategoryRepo.getActiveSubCategories()

                // Same ordering as clearSelectedSubCategories: unlocked sub categories first, each
                // group by index, and a null result becomes an empty list.
                subCategoriesState.postState(
                        ViewModelStateFactory.State(data = subCategories?.sortedBy { it.index }
                                ?.sortedBy { it.isLocked } ?: arrayListOf()))
            } catch (e: Throwable) {
                subCategoriesState.postState(ViewModelStateFactory.State(error = e))
            }
        }
    }
}
