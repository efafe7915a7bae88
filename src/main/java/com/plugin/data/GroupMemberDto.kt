/*
 * Holds one group member; role defaults to "member" and isOnline is an Int.
 */
package com.plugin.data

data class GroupMemberDto(
    val id: Int,
    val username: String,
    val name: String? = null,
    val avatarUrl: String? = null,
    val isOnline: Int = 0,
    val role: String = "member",
    val nickname: String? = null
)
