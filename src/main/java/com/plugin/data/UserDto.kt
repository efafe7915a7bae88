package com.plugin.data

import com.google.gson.annotations.SerializedName

// ─── User Models ───

data class UserDto(
    val id: Int,
    val username: String,
    val email: String? = null,
    val name: String? = null,
    val age: Int? = null,
    val bio: String? = null,
    @SerializedName("hide_age") val hideAge: Int = 0,
    val links: List<String> = emptyList(),
    val statusText: String? = null,
    val lookingFor: String? = null,
    val tags: List<String> = emptyList(),
    val avatarUrl: String? = null,
    val plugCount: Int = 0,
    val unplugCount: Int = 0,
    val avgRating: Double? = null,
    val ratingCount: Int = 0,
    val myRating: Int? = null,
    val isOnline: Int = 0,
    val showOnMap: Int = 1,
    val mapVisibility: String? = null,
    @SerializedName("map_min_range_km") val mapMinRangeKm: Int? = null,
    @SerializedName("map_max_range_km") val mapMaxRangeKm: Int? = null,
    @SerializedName("effective_min_radius_km") val effectiveMinRadiusKm: Int? = null,
    @SerializedName("effective_max_radius_km") val effectiveMaxRadiusKm: Int? = null,
    @SerializedName("global_min_range_km") val globalMinRangeKm: Int = 1,
    @SerializedName("global_max_range_km") val globalMaxRangeKm: Int = 50,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val lastSeen: String? = null,
    val createdAt: String? = null,
    val iPluggedThem: Int? = null,
    val theyPluggedMe: Int? = null,
    val iBlockedThem: Int? = null,
    val penalty: String? = null,
    @SerializedName("is_admin") val isAdmin: Int = 0,
    @SerializedName("hidden_score") val hiddenScore: Double? = null,
)
