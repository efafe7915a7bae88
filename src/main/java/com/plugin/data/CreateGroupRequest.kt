/*
 * Body for creating a group: its name plus the member user ids.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class CreateGroupRequest(
    val name: String,
    @SerializedName("memberIds") val memberIds: List<Int>,
)
