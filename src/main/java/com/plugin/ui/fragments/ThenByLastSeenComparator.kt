package com.plugin.ui.fragments

import com.plugin.data.AdminOnlineUser

internal class ThenByLastSeenComparator(private val thenByDescending: Comparator<AdminOnlineUser>) :
    Comparator<AdminOnlineUser> {
    /**
     * Applies the given comparator, breaking ties by last-seen descending with null treated as
     * empty.
     */
    override fun compare(a: AdminOnlineUser, b: AdminOnlineUser): Int {
        var primary = thenByDescending.compare(a, b)
        if (primary == 0) primary = (b.lastSeen ?: "").compareTo(a.lastSeen ?: "")
        return primary
    }
}
