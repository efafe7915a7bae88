/*
 * Sorts online users by isViewingMap, larger values first, so 1 comes before 0.
 */
package com.plugin.ui.fragments

import com.plugin.data.AdminOnlineUser

internal class ViewingMapComparator : Comparator<AdminOnlineUser> {
    override fun compare(a: AdminOnlineUser, b: AdminOnlineUser): Int =
            b.isViewingMap.compareTo(a.isViewingMap)
}
