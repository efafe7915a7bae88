/*
 * Holds the state of a one-to-one chat screen: the contact's profile, the direct-message list and
 * a typing flag, each exposed as a read-only StateFlow. Messages live in an insertion-ordered map
 * guarded by its own lock. Each change to the map is followed by publish, which copies the values
 * into the messages flow. contactId must be set before loadContact or loadMessages, which
 * otherwise do nothing.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.plugin.data.ApiService
import com.plugin.data.MessageDto
import com.plugin.data.RetrofitClient
import com.plugin.data.SocketManager
import com.plugin.data.UserDto

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ChatViewModel : ViewModel() {

    private val api: ApiService = RetrofitClient.instance

    // Keyed by message id, or by a temporary id until the server confirms the message
    private val messageMap = LinkedHashMap<String, MessageDto>()

    private val _messages = MutableStateFlow<List<MessageDto>>(emptyList())
    val messages: StateFlow<List<MessageDto>> = _messages

    private val _typing = MutableStateFlow(false)
    val typing: StateFlow<Boolean> = _typing

    private val _contact = MutableStateFlow<UserDto?>(null)
    val contact: StateFlow<UserDto?> = _contact

    /**
     * -1 means no contact is set, and both load functions return early while it holds.
     */
    var contactId = -1

    fun loadContact() {
        if (contactId == -1) return
        viewModelScope.launch {
            try {
                val r = api.getUser(contactId)
                // An error response or a thrown exception leaves the current contact unchanged.
                if (r.isSuccessful) _contact.value = r.body()
            } catch (_: Exception) {}
        }
    }

    fun loadMessages() {
        if (contactId == -1) return
        viewModelScope.launch {
            try {
                val r = api.getDmMessages(contactId)
                if (r.isSuccessful) {
                    val msgs = r.body() ?: emptyList()
                    synchronized(messageMap) {
                        // Clearing replaces the whole list, so optimistic entries still under
                        // temporary ids are dropped too.
                        messageMap.clear()
                        msgs.forEach { messageMap[it.id.toString()] = it }
                    }
                    publish()
                }
            } catch (_: Exception) {}
        }
    }

    suspend fun uploadMedia(bytes: ByteArray): String? {
        return try {
            val part = MultipartBody.Part.createFormData(
                "file", "img_${System.currentTimeMillis()}.jpg",
                bytes.toRequestBody("image/jpeg".toMediaType())
            )
            val r = api.uploadMedia(part)
            // Returns null on a failed response, on a missing "url", or on any thrown exception.
            if (r.isSuccessful) r.body()?.get("url") else null
        } catch (_: Exception) { null }
    }

    fun addOptimistic(tempId: String, msg: MessageDto) {
        synchronized(messageMap) { messageMap[tempId] = msg }
        publish()
    }

    fun confirmMessage(tempId: String, real: MessageDto) {
        synchronized(messageMap) {
            // Removing first re-inserts the message at the end of the order; an unknown tempId
            // removes nothing, and an id already present keeps its old position.
            messageMap.remove(tempId)
            messageMap[real.id.toString()] = real
        }
        publish()
    }

    fun addInbound(msg: MessageDto) {
        synchronized(messageMap) { messageMap[msg.id.toString()] = msg }
        publish()
    }

    private fun publish() {
        // The copy is taken inside the lock so the flow gets a snapshot that later map changes
        // cannot alter.
        _messages.value = synchronized(messageMap) { messageMap.values.toList() }
    }

    fun setTyping(isTyping: Boolean) { _typing.value = isTyping }

    override fun onCleared() {
        super.onCleared()
        // Clears the shared socket callbacks so events no longer reach this ViewModel once it is
        // cleared.
        SocketManager.onDmReceived = null
        SocketManager.onDmSent = null
        SocketManager.onTyping = null
        SocketManager.onMessagesRead = null
    }
}
