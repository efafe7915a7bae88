/*
 * Holds the refresh token that RetrofitClient sends to obtain new tokens.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class RefreshRequest(@SerializedName("refreshToken") val refreshToken: String)
