/*
 * Computes whole-unit gaps between instants with Joda-Time and turns an elapsed time into a short
 * "ago" label. formatTimeAgo takes its day count from daysBetween and its hours, minutes and
 * seconds from periodBetween, which tolerates reversed dates.
 */
package live.trivia.utils

import java.util.Date
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Interval
import org.joda.time.Minutes
import org.joda.time.Period
import timber.log.Timber

object DateTimeUtils {

    /**
     * Counts whole days only, and the result is negative when date2 is before date1; the hour and
     * minute helpers below behave the same way.
     */
    fun daysBetween(date1: DateTime, date2: DateTime): Int {
        val days = Days.daysBetween(date1, date2)
        return days.days
    }

    fun hoursBetween(date1: DateTime, date2: DateTime): Int {
        val hours = Hours.hoursBetween(date1, date2)
        return hours.hours
    }

    fun minutesBetween(date1: DateTime, date2: DateTime): Int {
        val minutes = Minutes.minutesBetween(date1, date2)
        return minutes.minutes
    }

    fun formatTimeAgo(
        pastDate: Date,
        daysAgoLabel: String? = "Days ago",
        hoursAgoLabel: String? = "Hours ago",
        minutesAgoLabel: String? = "Minutes ago",
        secundsAgoLabel: String? = "Seconds ago",
        recentlyEnabled: Boolean = false,
        recentlyDays: Int = 7
    ): String? {
        val nowDate = Date()
        val period = periodBetween(pastDate, nowDate)
        val datePast = DateTime(pastDate)
        val daysAgo = daysBetween(datePast, DateTime())

        // Example: with recentlyEnabled and the default 7, a date 10 days old gives "Recently".
        if (recentlyEnabled && daysAgo >= recentlyDays) {
            return "Recently"
        }

        // 30 hours ago gives daysAgo 1 and the fixed text "1 Day ago", ignoring daysAgoLabel; 90
        // minutes ago gives daysAgo 0 and period.hours 1, so "1 Hours ago".
        val ago = if (daysAgo == 1) {
            "$daysAgo Day ago"
        } else if (daysAgo >= 2) {
            "$daysAgo $daysAgoLabel"
        } else if (period.hours > 0) {
            "${period.hours} $hoursAgoLabel"
        } else if (period.minutes > 0) {
            "${period.minutes} $minutesAgoLabel"
        } else {
            "${period.seconds} $secundsAgoLabel"
        }
        return ago
    }

    /**
     * Takes epoch millis; null or 0 gives false, and any instant later than 24 hours ago, future
     * ones included, gives true.
     */
    fun isWithinDay(l: Long?): Boolean {
        if (l == null || l == 0L) return false
        val now = DateTime.now().withZone(DateTimeZone.UTC)
        val compareDate = DateTime(l).withZone(DateTimeZone.UTC)
        return compareDate.isAfter(now.minusHours(24))
    }

    @JvmStatic
    fun periodBetween(startDate: Date, endDate: Date): Period {
        // Interval rejects an end before its start, so a reversed pair is retried swapped; if that
        // also fails, the result is a one-hour period.
        return try {
            Interval(startDate.time, endDate.time).toPeriod()
        } catch (e:Throwable) {
            try {
                Interval(endDate.time, startDate.time).toPeriod()
            } catch (e:Throwable) {
                Timber.e("Print Difference Error")
                val now = DateTime(DateTimeZone.UTC).millis
                // Fall back to the last hour
                Interval(now - 3600000, now).toPeriod()
            }
        }
    }

}
