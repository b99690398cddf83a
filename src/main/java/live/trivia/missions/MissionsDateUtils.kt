/*
 * Computes the UTC day, the daily reset and the weekly window once, from the moment the object is
 * built, and exposes them through getters. The daily reset is at 10:00 UTC, and the week starts on
 * Sunday at 10:00. The fields never refresh, so a long-lived instance goes stale and a new one
 * must be made for current values.
 */
package live.trivia.missions

import java.util.Date
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class MissionsDateUtils {
    private val timeZone = DateTimeZone.forID("UTC")
    private val now = DateTime.now(timeZone)

    private var dayStart: Date = now.withTimeAtStartOfDay().toDateTime().toDate()
    private var nextDayStart: Date = now.plusDays(1).withTimeAtStartOfDay().toDate()
    private var resetTime: Date = now.withTime(10, 0, 0, 0).toDateTime().toDate()
    private var nextResetTime: Date = now.withTime(10, 0, 0, 0).toDateTime().plusDays(1).toDate()
    private var weekStart: Date? = null
    private var weekEnd: Date? = null

    init {
        // This is Sunday of the current ISO week at 10:00. If now is earlier, as on a Monday or on
        // a Sunday at 09:00, the window starts on the previous Sunday instead.
        var weekStart = now.withDayOfWeek(7).withTimeAtStartOfDay().withTime(10, 0, 0, 0)

        if (now.isBefore(weekStart)) {
            weekStart = weekStart.minusWeeks(1)
        }

        val weekEnd = weekStart.plusWeeks(1)

        this.weekStart = weekStart.toDate()
        this.weekEnd = weekEnd.toDate()

        // Before today's 10:00 reset the reset window is shifted back by one step
        if (now.compareTo(now.withTime(10, 0, 0, 0).withZone(this.timeZone)) < 0) {
            // At 08:00, for example, the window runs from yesterday 10:00 to today 10:00, while at
            // 12:00 it stays from today 10:00 to tomorrow 10:00.
            this.nextResetTime = this.resetTime
            this.resetTime = now.withTime(10, 0, 0, 0).withZone(this.timeZone).minusDays(1).toDate()
        }
    }

    fun getNextResetTime(): Date = this.nextResetTime

    fun getNextDayStart(): Date = this.nextDayStart

    fun getWeekEnd(): Date? = this.weekEnd

    fun getNow(): DateTime = this.now

    fun getResetTime(): Date = this.resetTime

    fun getDayStart(): Date = this.dayStart

    fun getWeekStart(): Date? = this.weekStart

    fun getTimeZone(): DateTimeZone = this.timeZone
}
