/*
 * Turns a past moment into a short Chinese label, measured against the device clock and calendar
 * at the time of the call.
 */
package com.evroren.framework.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    /** "刚刚", "N分钟前", "N小时前" within a day, "昨天 HH:mm", else the date. */
    @JvmStatic
    fun formatTime(date: Date): String {
        val diff = System.currentTimeMillis() - date.time
        // Under a minute ago; a future date gives a negative diff, skips both minute checks and
        // falls to the calendar branches.
        if (diff in 0 until 60_000L) return "刚刚"
        // Whole minutes, rounded down: 150_000 ms gives "2分钟前".
        if (diff in 0 until 3_600_000L) return "${diff / 60_000L}分钟前"
        val then = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        val sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        // Compared only when the years match, so 31 December seen on 1 January shows the full date
        // rather than "昨天".
        val dayDiff = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
        return when {
            sameYear && dayDiff == 0 -> "${diff / 3_600_000L}小时前"
            sameYear && dayDiff == 1 -> "昨天 " + SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
            sameYear -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date)
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
    }
}
