/*
 * Waits 1.5 seconds, then tells the socket that typing has stopped in the fragment's group.
 */
package com.plugin.ui.fragments

import com.plugin.data.SocketManager
import kotlinx.coroutines.delay

class TypingStopCoroutine(private val fragment: GroupChatFragment) {
    suspend fun run() {
        delay(1500)
        SocketManager.sendTypingStop(groupId = fragment.groupId)
    }
}
