/*
 * Gson-mapped user row for admin views; the online and map-viewing flags arrive as integers, not
 * booleans.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AdminOnlineUser(
    val id: Int,
    val username: String,
    @SerializedName("avatar_url")      val avatarUrl: String?    = null,
    @SerializedName("is_online")       val isOnline: Int         = 1,
    @SerializedName("is_viewing_map")  val isViewingMap: Int     = 0,
    @SerializedName("last_seen")       val lastSeen: String?     = null,
    @SerializedName("hidden_score")    val hiddenScore: Double?  = null,
    @SerializedName("distance_km")     val distanceKm: Double?   = null
)
