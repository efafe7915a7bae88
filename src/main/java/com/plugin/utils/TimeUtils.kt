package com.plugin.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the server's UTC stamps (`yyyy-MM-ddTHH:mm:ss`, a fraction or zone suffix is ignored) in
 * local time. A stamp that cannot be read is shown as given.
 */
object TimeUtils {

    fun parse(stamp: String?): Date? {
        // A full stamp needs at least 19 characters.
        if (stamp.isNullOrBlank() || stamp.length < 19) return null
        return try {
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC"); isLenient = false }
                .parse(stamp.take(19).replace(' ', 'T'))
        } catch (e: Exception) { null }
    }

    /** "just now", "5m ago", "3h ago", "2d ago", then the date. */
    fun formatRelative(stamp: String?): String {
        val d = parse(stamp) ?: return stamp ?: ""
        // Stamps in the future are clamped to 0 and read "just now".
        val secs = ((System.currentTimeMillis() - d.time) / 1000).coerceAtLeast(0)
        return when {
            secs < 60        -> "just now"
            secs < 3600      -> "${secs / 60}m ago"
            secs < 86400     -> "${secs / 3600}h ago"
            // 90,000 s gives "1d ago". From seven days on, the date is shown instead.
            secs < 7 * 86400 -> "${secs / 86400}d ago"
            else             -> local("MMM d").format(d)
        }
    }

    fun formatTime(stamp: String?): String = parse(stamp)?.let { local("HH:mm").format(it) } ?: stamp ?: ""

    /** "Today", "Yesterday", else e.g. "Mar 4, 2025". */
    fun formatDate(stamp: String?): String {
        val d = parse(stamp) ?: return stamp ?: ""
        // Comparing local yyyyMMdd strings decides by calendar day, not by 24-hour windows.
        val day = local("yyyyMMdd")
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.time
        return when (day.format(d)) {
            day.format(Date()) -> "Today"
            day.format(yesterday) -> "Yesterday"
            else -> local("MMM d, yyyy").format(d)
        }
    }

    /**
     * Uses the device locale and time zone for display.
     */
    private fun local(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())
}
