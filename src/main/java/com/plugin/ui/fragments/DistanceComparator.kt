/*
 * Sorts online users by distanceKm through an untyped comparator from the caller, which decides
 * order and nulls.
 */
package com.plugin.ui.fragments

import com.plugin.data.AdminOnlineUser

internal class DistanceComparator(private val comparator: Comparator<Any?>) :
        Comparator<AdminOnlineUser> {
    override fun compare(a: AdminOnlineUser, b: AdminOnlineUser): Int =
            comparator.compare(a.distanceKm, b.distanceKm)
}
