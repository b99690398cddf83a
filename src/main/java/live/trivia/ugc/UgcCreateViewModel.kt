/*
 * Holds the state of a user-created question while it is composed, then sends it to the server.
 * Three answer slots are filled either in order through addAnswerItem, which follows the step
 * counter, or directly by index. addAnswerItem and clearSlot recompute canSubmit, which becomes
 * true once any two slots are filled. The query, text answers and cards color are stored by plain
 * setters and read only when submitNewUgc builds a JSON body and sends it on an IO coroutine,
 * reporting progress through sendUgcState. An id from queryObject is added to the body when
 * present.
 */
package live.trivia.ugc

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.trivia.base.ViewModelStateFactory
import live.trivia.http.API
import live.trivia.utils.isNotNull
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper

class UgcCreateViewModel constructor(
            private val application: Application,
            private val api: API) : ViewModel() {

    /**
     * Slot numbers double as step values, so step 1 means the next addAnswerItem call fills the
     * first slot.
     */
    val slotOne = 1
    val slotTwo = 2
    val slotThree = 3

    private var query: String? = null

    private var firstAnswer: String? = null
    private var secondAnswer: String? = null
    private var thirdAnswer: String? = null

    /**
     * Selected answer items per slot; only these decide canSubmit, while the text answers above
     * are what submitNewUgc sends.
     */
    private var firstAnswerItem: MutableLiveData<AnswerItem?>? = MutableLiveData(null)
    private var secondAnswerItem: MutableLiveData<AnswerItem?>? = MutableLiveData(null)
    private var thirdAnswerItem: MutableLiveData<AnswerItem?>? = MutableLiveData(null)

    val canSubmit: MutableLiveData<Boolean> = MutableLiveData(false)

    val sendUgcState = ViewModelStateFactory<SendUgc>()

    private var cardsColor: String? = null

    /**
     * Slot the next addAnswerItem call fills; it starts at 1 and cycles 1, 2, 3, 0, 1.
     */
    private val step: MutableLiveData<Int?> = MutableLiveData(1)

    private val preferences = PreferenceHelper.getPreferences(application, "user_preferences")

    private val popupPage = MutableLiveData<LiveDataEvent<CreateUgcPopupPage>>()

    val queryObject = MutableLiveData<UgcQueryObject?>(null)

    private val successEvent = MutableLiveData(LiveDataEvent(false))

    fun getStep(): LiveData<Int?> {
        return step
    }

    /**
     * True when at least two of the three slots hold an item, in any combination; for example,
     * first and third filled with second empty gives true, and a single filled slot gives false.
     */
    private fun updateCanSubmit() {
        canSubmit.value =
                (firstAnswerItem?.value.isNotNull() && secondAnswerItem?.value.isNotNull() ||
                 firstAnswerItem?.value.isNotNull() && thirdAnswerItem?.value.isNotNull() ||
                 secondAnswerItem?.value.isNotNull() && thirdAnswerItem?.value.isNotNull())
    }

    /**
     * An index other than 1 to 3 clears nothing but still recomputes canSubmit.
     */
    fun clearSlot(index: Int) {
        when (index) {
            slotOne -> {
                firstAnswerItem?.value = null
            }
            slotTwo -> {
                secondAnswerItem?.value = null
            }
            slotThree -> {
                thirdAnswerItem?.value = null
            }
        }
        updateCanSubmit()
    }

    /**
     * Clears the slots, text answers and color and returns the step to the first slot; query and
     * queryObject keep their values.
     */
    fun reset() {
        clearSlot(slotOne)
        clearSlot(slotTwo)
        clearSlot(slotThree)

        setStep(slotOne)

        firstAnswer = null
        secondAnswer = null
        thirdAnswer = null

        cardsColor = null
    }

    /**
     * Callers need this after setAnswerItem, which does not recompute canSubmit itself.
     */
    fun refreshCanSubmit() {
        updateCanSubmit()
    }

    fun setFirstAnswer(answer: String?) {
        firstAnswer = answer
    }

    fun setSecondAnswer(answer: String?) {
        secondAnswer = answer
    }

    fun setThirdAnswer(answer: String?) {
        thirdAnswer = answer
    }

    /**
     * Stores into the slot named by the current step, then advances it modulo 4. From step 3 it
     * becomes (3 + 1) rem 4 = 0, which matches no slot, so the next call stores nothing and moves
     * the step to 1. A null step matches no slot and stays null.
     */
    fun addAnswerItem(answerItem: AnswerItem?) {
        when (step.value) {
            slotOne -> {
                firstAnswerItem?.value = answerItem
            }
            slotTwo -> {
                secondAnswerItem?.value = answerItem
            }
            slotThree -> {
                thirdAnswerItem?.value = answerItem
            }
        }

        updateCanSubmit()

        step.value = (step.value)?.plus(1)?.rem(4)
    }

    fun setAnswerItem(answerItem: AnswerItem?, index: Int) {
        when (index) {
            slotOne -> {
                firstAnswerItem?.value = answerItem
            }
            slotTwo -> {
                secondAnswerItem?.value = answerItem
            }
            slotThree -> {
                thirdAnswerItem?.value = answerItem
            }
        }
    }

    fun setCardsColor(value: String?) {
        cardsColor = value
    }

    fun setQuery(value: String?) {
        query = value
    }

    fun setStep(value: Int) {
        step.value = value
    }

    /**
     * The body carries the id only when queryObject has one, the query or an empty string, the
     * color or card_yellow, and the non-null text answers trimmed. For example, " Paris ", null,
     * "Rome" gives ["Paris", "Rome"], so the array may hold zero to three entries.
     */
    fun submitNewUgc() {
        val json = JsonObject()

        if (queryObject.value.isNotNull() && queryObject.value?.id.isNotNull()) {
            json.addProperty("id", queryObject.value?.id!!)
        }

        val answers = listOf(firstAnswer, secondAnswer, thirdAnswer)

        json.addProperty("query", query ?: "")

        json.addProperty("cardsColor", cardsColor ?: "card_yellow")

        val jsonArray = JsonArray()

        answers.forEach {
            if (it.isNotNull()) {
                jsonArray.add(it?.trim()?.toString())
            }
        }

        json.add("answers", jsonArray)

        // Loading is posted before the call. Any Throwable inside the try, including one from that
        // loading post, ends in OnFailure, and the call's result is not read.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                sendUgcState.postState(ViewModelStateFactory.State(
                        isLoading = true
                ))

                api.create(
                        path = "ugc/create",
                        senderName = "ugcCreateViewModel",
                        details = "submitNewUgc",
                        body = json
                )

                sendUgcState.postState(ViewModelStateFactory.State(
                        data = SendUgc.OnSuccess
                ))
            } catch (error: Throwable) {
                sendUgcState.postState(ViewModelStateFactory.State(
                        data = SendUgc.OnFailure
                ))
            }
        }
    }

    sealed class CreateUgcPopupPage {
        object SearchPage: CreateUgcPopupPage()
        object CreateStep2Page: CreateUgcPopupPage()
        object CreateStep1Page: CreateUgcPopupPage()
        object DismissUgcPopupPage: CreateUgcPopupPage()
    }

    /**
     * submitNewUgc posts states through sendUgcState whose data is OnSuccess or OnFailure from
     * this type.
     */
    sealed class SendUgc {
        object OnLoading : SendUgc()
        object OnSuccess : SendUgc()
        object OnFailure : SendUgc()
        data class OnSendError(val throwable: Throwable) : SendUgc()
    }

    sealed class SendCustomUgc {
        object OnLoading : SendCustomUgc()
        object OnSuccess : SendCustomUgc()
        object OnFailure : SendCustomUgc()
        data class OnSendError(val throwable: Throwable) : SendCustomUgc()
    }

    companion object {
        private val customEventTag = "UGC_CUSTOM_EVENT"
    }
}
