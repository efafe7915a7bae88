/*
 * Sorts online users by lastSeen as strings, largest first; a null counts as empty and so sorts
 * last.
 */
package com.plugin.ui.fragments

import com.plugin.data.AdminOnlineUser

internal class LastSeenDescendingComparator : Comparator<AdminOnlineUser> {
    override fun compare(a: AdminOnlineUser, b: AdminOnlineUser): Int =
            (b.lastSeen ?: "").compareTo(a.lastSeen ?: "")
}
