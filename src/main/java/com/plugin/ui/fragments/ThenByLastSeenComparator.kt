/*
 * Sorts by a primary comparator and breaks ties by the lastSeen string, largest first; a null
 * counts as empty and so goes last.
 */
package com.plugin.ui.fragments

import com.plugin.data.AdminOnlineUser

internal class ThenByLastSeenComparator(private val primary: Comparator<AdminOnlineUser>) :
    Comparator<AdminOnlineUser> {
    override fun compare(a: AdminOnlineUser, b: AdminOnlineUser): Int {
        var result = primary.compare(a, b)
        if (result == 0) result = (b.lastSeen ?: "").compareTo(a.lastSeen ?: "")
        return result
    }
}
