package com.plugin.data

import com.google.gson.annotations.SerializedName

/**
 * Wire keys follow UserDto (and updateMapPrefs' "show_on_map"); null fields are left out.
 */
data class UpdateProfileRequest(
    val name: String? = null,
    val age: Int? = null,
    val bio: String? = null,
    val links: List<String>? = null,
    val statusText: String? = null,
    val lookingFor: String? = null,
    val tags: List<String>? = null,
    @SerializedName("show_on_map") val showOnMap: Boolean? = null,
    val mapVisibility: String? = null,
    @SerializedName("map_min_range_km") val mapMinRangeKm: Int? = null,
    @SerializedName("map_max_range_km") val mapMaxRangeKm: Int? = null,
    @SerializedName("hide_age") val hideAge: Boolean? = null,
)
