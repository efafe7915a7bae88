/*
 * One admin search hit read from snake_case JSON; email and hiddenScore may be null, and every Int
 * flag and plugCount default to 0.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AdminUserSearchResult(
    val id: Int,
    val username: String,
    val email: String? = null,
    @SerializedName("is_banned") val isBanned: Int = 0,
    @SerializedName("is_online") val isOnline: Int = 0,
    @SerializedName("hidden_score") val hiddenScore: Double? = null,
    @SerializedName("plug_count") val plugCount: Int = 0,
    @SerializedName("is_admin") val isAdmin: Int = 0
)
