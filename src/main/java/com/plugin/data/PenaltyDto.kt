/*
 * Wraps one nullable penaltyUntil string, named for Gson by SerializedName.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class PenaltyDto(
    @SerializedName("penaltyUntil") val penaltyUntil: String?
)
