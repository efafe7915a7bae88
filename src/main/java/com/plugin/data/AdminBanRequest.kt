/*
 * Gson-mapped ban request; username, ip and reason each default to null.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AdminBanRequest(
    @SerializedName("username") val username: String? = null,
    @SerializedName("ip")       val ip: String?       = null,
    @SerializedName("reason")   val reason: String?   = null
)
