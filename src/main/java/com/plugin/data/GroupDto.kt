/*
 * Holds one group's details, its member list and reminder settings; only id, name and createdBy
 * lack defaults when built in Kotlin.
 */
package com.plugin.data

data class GroupDto(
    val id: Int,
    val name: String,
    val avatarUrl: String? = null,
    val createdBy: Int,
    val createdAt: String? = null,
    val memberCount: Int = 0,
    val lastMessage: String? = null,
    val lastMessageAt: String? = null,
    val unreadCount: Int = 0,
    val role: String? = null,
    val rules: String? = null,
    val reminderText: String? = null,
    val reminderIntervalMinutes: Int = 0,
    val members: List<GroupMemberDto> = emptyList()
)
