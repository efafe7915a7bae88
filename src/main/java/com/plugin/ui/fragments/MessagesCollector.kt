package com.plugin.ui.fragments

import com.plugin.data.MessageDto
import kotlinx.coroutines.flow.FlowCollector

class MessagesCollector(private val fragment: GroupChatFragment) : FlowCollector<List<MessageDto>> {
    override suspend fun emit(messages: List<MessageDto>) {
        // Submit the latest snapshot and scroll to bottom once it is committed
        fragment.adapter.submitList(messages.toList()) {
            fragment.scrollToBottom()
        }
    }
}
