/*
 * Global kilometre range limits; missing JSON keys keep the defaults 1 and 50.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AdminGlobalSettings(
    @SerializedName("global_min_range_km") val globalMinRangeKm: Int = 1,
    @SerializedName("global_max_range_km") val globalMaxRangeKm: Int = 50
)
