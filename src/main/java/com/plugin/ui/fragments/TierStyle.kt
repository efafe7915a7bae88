/*
 * Immutable value holding a size, two colours, a glow layer count and a sparkle flag.
 */
package com.plugin.ui.fragments

internal data class TierStyle(
    val sizeDp     : Int,
    val borderColor: Int,
    val glowColor  : Int,
    val glowLayers : Int,
    val sparkles   : Boolean
)
