/*
 * Carries one user's admin-facing settings, with each @SerializedName key mapping a snake_case
 * JSON field to a Kotlin property for Gson. The yes/no flags are Ints rather than Booleans,
 * declared to default to 1 for every can* permission and to 0 for isAdmin.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

/**
 * Forced radii are nullable, so null stays distinct from any forced value, while the effective and
 * global ranges are plain Ints defaulting to 0, or to 1 and 50 km.
 */
data class AdminUserDetail(
    val id: Int,
    val username: String,
    @SerializedName("is_admin") val isAdmin: Int = 0,
    @SerializedName("hidden_score") val hiddenScore: Double? = null,
    @SerializedName("score_radius_km") val scoreRadiusKm: Int = 0,
    @SerializedName("forced_max_radius_km") val forcedMaxRadiusKm: Int? = null,
    @SerializedName("forced_min_radius_km") val forcedMinRadiusKm: Int? = null,
    @SerializedName("effective_max_radius_km") val effectiveMaxRadiusKm: Int = 0,
    @SerializedName("effective_min_radius_km") val effectiveMinRadiusKm: Int = 0,
    @SerializedName("global_min_range_km") val globalMinRangeKm: Int = 1,
    @SerializedName("global_max_range_km") val globalMaxRangeKm: Int = 50,
    @SerializedName("can_appear_on_map") val canAppearOnMap: Int = 1,
    @SerializedName("can_view_map") val canViewMap: Int = 1,
    @SerializedName("can_create_groups") val canCreateGroups: Int = 1,
    @SerializedName("can_join_groups") val canJoinGroups: Int = 1,
    @SerializedName("can_send_group_messages") val canSendGroupMessages: Int = 1,
    @SerializedName("can_initiate_dm") val canInitiateDm: Int = 1
)
