/*
 * Scores users for the map and measures distances between coordinates. computeHiddenScore folds
 * ratings, plug counts, account age and online status into a score from 0 up to 10. effectiveScore
 * prefers a score already on the user, and scoreTier buckets a score into 0 to 4, matching the
 * five-entry tables.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal val TIER_STYLES = listOf(
    TierStyle(40, 0xFF3A5A3A.toInt(), 0x00000000, 0, false),
    TierStyle(48, 0xFF5A9C5A.toInt(), 0x205A9C5A, 1, false),
    TierStyle(56, 0xFF84C584.toInt(), 0x4084C584, 2, false),
    TierStyle(64, 0xFFC8A84A.toInt(), 0x50C8A84A, 3, false),
    TierStyle(74, 0xFF9BF59B.toInt(), 0x609BF59B, 4, true)
)

internal val TIER_FILLS = listOf(
    intArrayOf(0xFF2A4A2A.toInt(), 0xFF354535.toInt(), 0xFF203A20.toInt()),
    intArrayOf(0xFF4A8C4A.toInt(), 0xFF5A9C5A.toInt(), 0xFF3A7C3A.toInt()),
    intArrayOf(0xFF74B574.toInt(), 0xFF84C584.toInt(), 0xFF64A564.toInt()),
    intArrayOf(0xFFB89838.toInt(), 0xFFC8A84A.toInt(), 0xFFD8B85A.toInt()),
    intArrayOf(0xFF8BE58B.toInt(), 0xFF9BF59B.toInt(), 0xFFABFFAB.toInt())
)

internal fun scoreTier(score: Double): Int = when {
    score < 1.0 -> 0
    score < 2.5 -> 1
    score < 4.0 -> 2
    score < 6.0 -> 3
    else -> 4
}

fun computeHiddenScore(u: UserDto): Double {
    // A missing rating counts as 2.5 and a zero count as 1, so an unrated user still gets 3.75.
    val ratingTerm = (u.avgRating ?: 2.5) * sqrt(u.ratingCount.coerceAtLeast(1).toDouble()) * 1.5
    val plugTerm = u.plugCount * 0.8
    val unplugPenalty = u.unplugCount * 2.0
    // Fractional seconds and a trailing Z are stripped before the date is parsed as UTC; an
    // unparseable date gives age 0.
    val ageDays = u.createdAt?.let { iso ->
        try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(iso.substringBefore(".").substringBefore("Z"))
                ?.let { (Date().time - it.time) / 86_400_000.0 } ?: 0.0
        } catch (_: Exception) { 0.0 }
    } ?: 0.0
    // Ages under one day, including future dates, are raised to 1, so the log term is 0 instead of
    // negative.
    val ageTerm = ln(ageDays.coerceAtLeast(1.0)) * 0.3
    val onlineBonus = if (u.isOnline == 1) 1.0 else 0.0
    val raw = ratingTerm + plugTerm - unplugPenalty + ageTerm + onlineBonus
    // Saturates toward 10: raw 12.13 (3.75 + 8 from 10 plugs − 2 + 1.38 for 100 days + 1 online)
    // gives about 2.62, which is tier 2; a negative raw value gives 0.
    return 10.0 * (1.0 - exp(-raw.coerceAtLeast(0.0) / 40.0))
}

internal fun effectiveScore(u: UserDto): Double = u.hiddenScore ?: computeHiddenScore(u)

internal fun haversineM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val r = 6_371_000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * r * atan2(sqrt(a), sqrt(1 - a))
}
