/*
 * Describes a JSON request body, with Gson field names, that pairs a required user_id with
 * optional permission flags and with forced maximum and minimum radius values, each radius having
 * its own clear flag.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

/**
 * Every field but userId defaults to null, so a caller fills in only what it wants sent; with
 * default Gson settings, null fields are left out of the JSON.
 */
data class AdminPermissionsRequest(
    @SerializedName("user_id")              val userId: Int,
    @SerializedName("can_appear_on_map")    val canAppearOnMap: Boolean? = null,
    @SerializedName("can_view_map")         val canViewMap: Boolean? = null,
    @SerializedName("can_create_groups")    val canCreateGroups: Boolean? = null,
    @SerializedName("can_join_groups")      val canJoinGroups: Boolean? = null,
    @SerializedName("can_send_group_messages") val canSendGroupMessages: Boolean? = null,
    @SerializedName("can_initiate_dm")      val canInitiateDm: Boolean? = null,
    // Radius forcé (max)
    @SerializedName("forced_max_radius_km") val forcedMaxRadiusKm: Int? = null,
    @SerializedName("clear_forced_radius")  val clearForcedRadius: Boolean? = null,
    // Radius forcé (min)
    @SerializedName("forced_min_radius_km") val forcedMinRadiusKm: Int? = null,
    @SerializedName("clear_forced_min")     val clearForcedMin: Boolean? = null
)
