/*
 * Orders users by effectiveScore ascending, so the lowest score sorts first.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto

internal class EffectiveScoreComparator : Comparator<UserDto> {
    override fun compare(a: UserDto, b: UserDto): Int =
        compareValues(effectiveScore(a), effectiveScore(b))
}
