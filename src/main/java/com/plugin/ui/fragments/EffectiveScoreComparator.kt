package com.plugin.ui.fragments

internal class EffectiveScoreComparator : Comparator<com.plugin.data.UserDto> {
    /**
     * Ascending by effectiveScore, so a stored hiddenScore and a locally computed one compare
     * alike.
     */
    override fun compare(a: com.plugin.data.UserDto, b: com.plugin.data.UserDto): Int =
        compareValues(effectiveScore(a), effectiveScore(b))
}
