/*
 * Gson JSON body pairing a required user_id with a hidden_score double.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AdminSetScoreRequest(
    @SerializedName("user_id")      val userId: Int,
    @SerializedName("hidden_score") val hiddenScore: Double
)
