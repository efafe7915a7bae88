/*
 * Orders users by effectiveScore descending by swapping the arguments to compareValues.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto

internal class EffectiveScoreDescendingComparator : Comparator<UserDto> {
    override fun compare(a: UserDto, b: UserDto): Int =
        compareValues(effectiveScore(b), effectiveScore(a))
}
