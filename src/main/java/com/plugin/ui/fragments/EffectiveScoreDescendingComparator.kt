package com.plugin.ui.fragments

internal class EffectiveScoreDescendingComparator : Comparator<com.plugin.data.UserDto> {
    /**
     * Arguments are swapped relative to EffectiveScoreComparator, giving highest score first.
     */
    override fun compare(a: com.plugin.data.UserDto, b: com.plugin.data.UserDto): Int =
        compareValues(effectiveScore(b), effectiveScore(a))
}
