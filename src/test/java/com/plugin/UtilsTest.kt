/*
 * Checks the time and initials helpers, using stamps built in the server's UTC format relative to
 * the current time.
 */
package com.plugin

import com.plugin.utils.AvatarUtils
import com.plugin.utils.TimeUtils
import com.plugin.utils.penaltyLabel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /** The server's UTC stamp for now + [secs]. */
    private fun stamp(secs: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis() + secs * 1000)

    @Test
    fun penaltyLabelShowsTimeLeft() {
        // 7530 s is 2h 5m 30s and shows as 2h 5m, and 750 s shows as 12m. A past stamp gives 0s,
        // an unparsable string comes back unchanged, and null gives an empty string.
        assertEquals(listOf("2h 5m", "12m", "0s", "soon", ""),
            listOf(penaltyLabel(stamp(7530)), penaltyLabel(stamp(750)), penaltyLabel(stamp(-60)), penaltyLabel("soon"), penaltyLabel(null)))
    }

    @Test
    fun timeUtilsReadServerStamps() {
        // One extra second past each boundary keeps the elapsed time from falling just short; for
        // example, 301 s gives "5m ago".
        assertEquals(listOf("just now", "5m ago", "3h ago", "2d ago", "?"),
            listOf(10L, 300, 3 * 3600, 2 * 86400).map { TimeUtils.formatRelative(stamp(-it - 1)) } + TimeUtils.formatRelative("?"))
        assertEquals(listOf("Today", "Yesterday"), listOf(0L, 86400).map { TimeUtils.formatDate(stamp(-it)) })
        val local = SimpleDateFormat("HH:mm", Locale.getDefault()).format(TimeUtils.parse("2024-03-04T10:20:30.123Z")!!)
        // A stamp with no zone is read as UTC, so it gives the same local time as the explicit Z
        // stamp.
        assertEquals(local, TimeUtils.formatTime("2024-03-04T10:20:30"))
    }

    @Test
    fun avatarInitials() {
        // An underscore splits words, a leading @ is dropped, and a blank name gives "?".
        assertEquals(listOf("AR", "BS", "Z", "?"), listOf("Ana Ruiz", "bob_smith", "@zed", " ").map { AvatarUtils.initials(it) })
    }
}
