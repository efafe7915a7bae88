/*
 * Maps a score onto seven stepped values; for example, 3.0 is below 4.0, so it gives 12.0.
 */
package com.plugin.ui.fragments

fun scoreToRadiusKm(score: Double): Double = when {
    score < 1.0 ->  5.0
    score < 2.5 ->  8.0
    score < 4.0 -> 12.0
    score < 5.5 -> 18.0
    score < 7.0 -> 28.0
    score < 8.5 -> 40.0
    else        -> 50.0
}
