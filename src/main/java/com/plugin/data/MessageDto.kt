/*
 * Holds one message with nullable recipientId, groupId and readAt; messageType defaults to "text".
 */
package com.plugin.data

data class MessageDto(
    val id: Long,
    val senderId: Int,
    val recipientId: Int? = null,
    val groupId: Int? = null,
    val content: String,
    val messageType: String = "text",
    val readAt: String? = null,
    val createdAt: String,
    val senderUsername: String = "",
    val senderAvatar: String? = null
)
