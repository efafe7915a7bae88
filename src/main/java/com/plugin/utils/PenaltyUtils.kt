package com.plugin.utils

/**
 * Time left until a penalty's end stamp, e.g. "2h 5m", "12m" or "45s"; an unreadable stamp is
 * shown as given.
 */
fun penaltyLabel(penalty: String?): String {
    val end = TimeUtils.parse(penalty) ?: return penalty ?: ""
    // An end already passed is clamped to 0 and shows as "0s".
    val secs = ((end.time - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
    return when {
        // 7500 s gives "2h 5m"; leftover seconds are dropped.
        secs >= 3600 -> "${secs / 3600}h ${secs % 3600 / 60}m"
        secs >= 60   -> "${secs / 60}m"
        else         -> "${secs}s"
    }
}
