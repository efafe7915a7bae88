/*
 * Holds the token pair and user profile returned by register, login and refresh.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("refreshToken") val refreshToken: String,
    val user: UserDto,
)
