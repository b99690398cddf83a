/*
 * Runs a countdown timer whose remaining time on each tick is published through LiveData, and
 * separately writes a formatted "label H:MM:SS" text into a TextView. setupCounter must be called
 * first to bind that TextView and label. Until then, updateCounter has nothing to write to.
 * startCounter records startMillis, which updateCounter subtracts before formatting, and replaces
 * any timer already running.
 */
package live.trivia.miscellanoues

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import live.trivia.R
import org.joda.time.DateTime
import java.util.Calendar

class CounterViewModel : ViewModel() {

    var countDownTimer: CountDownTimer? = null
        private set

    private val timerValue = MutableLiveData<Long>()
    private val calendar: Calendar = Calendar.getInstance()

    private var timeLeftText: TextView? = null
    private var incentiveText: String? = null
    private var startMillis = DateTime().millis

    fun updateCounter(millisUntilFinished: Long) {
        // formatElapsedTime gives "MM:SS" below one hour, so the split pads the hours, for example
        // "05:30" becomes "00:05:30"; three-part results pass through unchanged.
        var timeText = DateUtils.formatElapsedTime(millisUntilFinished.minus(startMillis).div(1000))
        timeText = timeText.split(":").let {
            if (it.size == 2) {
                listOf("00").plus(it).joinToString(":")
            } else {
                it.joinToString(":")
            }
        }

        timeLeftText?.text = "$incentiveText $timeText"
    }

    val counterLimit: Long get() = calendar.timeInMillis

    val counterLiveData: LiveData<Long> get() = timerValue

    fun setupCounter(container: View, feedTimeLeftTextIncentive: String) {
        timeLeftText = container.findViewById(R.id.feedTimeLeft)
        incentiveText = feedTimeLeftTextIncentive
    }

    fun startCounter(millisUntilFinished: Long) {
        startMillis = DateTime().millis
        // Cancelling first stops an earlier timer from posting values alongside the new one.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millisUntilFinished, 1000L) {
            override fun onFinish() {
                // A final 0 is posted because the last onTick usually arrives with some
                // milliseconds still left.
                timerValue.value = 0L
            }

            override fun onTick(millisUntilFinished: Long) {
                timerValue.value = millisUntilFinished
            }
        }
        countDownTimer?.start()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops ticks from posting into LiveData after the ViewModel is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object
}
