/*
 * Carries login credentials; Gson's SerializedName fixes the usernameOrEmail JSON key.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("usernameOrEmail") val usernameOrEmail: String,
    val password: String
)
