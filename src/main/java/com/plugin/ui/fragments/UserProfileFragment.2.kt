package com.plugin.ui.fragments

import com.plugin.data.UserDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ln
import kotlin.math.sqrt

/** Combines rating, plug history, account age and online status into a single score. */
private fun hiddenScore(u: UserDto): Double {
    // A missing rating counts as 2.5 and a zero count as 1, so an unrated user gets 2.5 rather
    // than 0; rating weight grows with the square root of the count.
    val ratingComponent = (u.avgRating ?: 2.5) * sqrt(u.ratingCount.coerceAtLeast(1).toDouble())
    val plugComponent = u.plugCount * 2.0
    val unplugPenalty = u.unplugCount * 5.0
    val ageDays = u.createdAt?.let {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // Fraction and trailing Z are cut off before parsing; an unparsable date counts as age
            // zero.
            val d = sdf.parse(it.substringBefore(".").substringBefore("Z"))
            if (d != null) ((Date().time - d.time) / 86_400_000.0) else 0.0
        } catch (_: Exception) { 0.0 }
    } ?: 0.0
    // Ages under one day are clamped to 1, so the bonus is never negative: 1 day gives 0, about 20
    // days gives about 6.
    val ageBonus = ln(ageDays.coerceAtLeast(1.0)) * 2.0
    val activeness = if (u.isOnline == 1) 5.0 else 0.0
    return ratingComponent * 5 + plugComponent - unplugPenalty + ageBonus + activeness
}
