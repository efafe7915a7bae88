/*
 * One row of the conversations list, pairing a contact with its latest message and unread count.
 */
package com.plugin.data

data class ConversationDto(
    val contactId: Int,
    val contactUsername: String,
    val contactName: String? = null,
    val contactAvatar: String? = null,
    val isOnline: Int = 0,
    val lastMessage: String,
    val lastMessageAt: String,
    val lastSenderId: Int,
    val unreadCount: Int = 0,
)
