/*
 * Holds the state of one group chat screen as three StateFlows: the message list, the name of
 * whoever is typing, and the group info. The groupId must be set before load, which replaces every
 * message with the server history and then fetches the group. A sent message is shown at once
 * under a temporary key through addOptimistic, and confirmMessage swaps it for the server copy.
 * Every change to the map is followed by publish, which emits a fresh snapshot of it. Network
 * failures are caught and leave the state unchanged.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.ApiService
import com.plugin.data.GroupDto
import com.plugin.data.MessageDto
import com.plugin.data.RetrofitClient
import com.plugin.data.SocketManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class GroupChatViewModel : ViewModel() {
  private val api: ApiService = RetrofitClient.instance

  // Messages keyed by server id, or by a temporary id until the send is confirmed
  private val messageMap = LinkedHashMap<String, MessageDto>()
  /**
   * The list follows the map's insertion order. A confirmed message moves to the end, because its
   * temporary key is removed and the real key is inserted as new.
   */
  private val _messages = MutableStateFlow<List<MessageDto>>(emptyList())
  val messages: StateFlow<List<MessageDto>> = _messages

  private val _typing = MutableStateFlow<String>("")
  val typing: StateFlow<String> = _typing

  private val _group = MutableStateFlow<GroupDto?>(null)
  val group: StateFlow<GroupDto?> = _group
  
  /**
   * The value -1 means unset, and load does nothing while it holds.
   */
  var groupId: Int = -1

  fun load() {
    if (groupId == -1) return

    viewModelScope.launch {
      try {
        val r = api.getGroupMessages(groupId)
        if (r.isSuccessful) {
          synchronized(messageMap) {
            // Clearing the map also drops any optimistic entries still held under temporary ids.
            messageMap.clear()
            r.body()?.forEach { messageMap[it.id.toString()] = it }
          }
          publish()
        }

        // Also fetch group info
        val g = api.getGroup(groupId)
        if (g.isSuccessful) _group.value = g.body()
      } catch (_: Exception) {
      }
    }
  }

  fun addOptimistic(tempId: String, msg: MessageDto) {
    synchronized(messageMap) {
      messageMap[tempId] = msg
    }
    publish()
  }

  fun confirmMessage(tempId: String, real: MessageDto) {
    synchronized(messageMap) {
      // For example, "tmp-1" is removed and the server message with id 42 is stored under "42". If
      // addInbound already stored "42", that entry is overwritten, so the message appears only
      // once.
      messageMap.remove(tempId)
      messageMap[real.id.toString()] = real
    }
    publish()
  }

  fun addInbound(msg: MessageDto) {
    synchronized(messageMap) {
      // A message that arrives twice with the same id replaces its earlier copy instead of
      // duplicating it.
      messageMap[msg.id.toString()] = msg
    }
    publish()
  }

  private fun publish() {
    // The snapshot is taken inside the lock, so the list never reflects a map change that is only
    // half done.
    _messages.value = synchronized(messageMap) { messageMap.values.toList() }
  }

  fun setTyping(name: String) {
    _typing.value = name
  }

  /**
   * The groupId parameter shadows the property, and only the parameter is used in this method.
   */
  fun removeMember(groupId: Int, userId: Int, onDone: () -> Unit) {
    viewModelScope.launch {
      try {
        // The refresh and onDone run only when the server accepted the removal.
        if (!RetrofitClient.instance.removeGroupMember(groupId, userId).isSuccessful) return@launch
        // Refresh group info
        val response = RetrofitClient.instance.getGroup(groupId)
        if (response.isSuccessful) _group.value = response.body()
        onDone()
      } catch (_: Exception) {
      }
    }
  }

  suspend fun setPlugged(userId: Int, plug: Boolean) {
    // The response is ignored and exceptions are swallowed, so the caller cannot tell whether the
    // change took effect.
    try { if (plug) api.plugIn(userId) else api.unplug(userId) } catch (_: Exception) {}
  }

  suspend fun uploadMedia(bytes: ByteArray): String? {
    return try {
      val part = okhttp3.MultipartBody.Part.createFormData(
        "file",
        "img_${System.currentTimeMillis()}.jpg",
        bytes.toRequestBody("image/jpeg".toMediaType())
      )
      val r = RetrofitClient.instance.uploadMedia(part)
      // Returns null on a non-success response, on a body without "url", or on any exception.
      if (r.isSuccessful) r.body()?.get("url") else null
    } catch (e: Exception) { null }
  }

  fun uploadGroupAvatar(bytes: ByteArray, onDone: () -> Unit) {
    viewModelScope.launch {
      try {
        val part = okhttp3.MultipartBody.Part.createFormData(
          "avatar",
          "group_${System.currentTimeMillis()}.jpg",
          bytes.toRequestBody("image/jpeg".toMediaType())
        )
        // This request uses the groupId property, not a parameter.
        val r = RetrofitClient.instance.uploadGroupAvatar(groupId, part)
        if (r.isSuccessful) {
          // Reload group info
          val g = RetrofitClient.instance.getGroup(groupId)
          if (g.isSuccessful) _group.value = g.body()
          onDone()
        }
      } catch (_: Exception) {
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Nulls the three SocketManager callbacks once this ViewModel is cleared, so later events
    // reach no handler through them.
    SocketManager.onGroupMessage = null
    SocketManager.onGroupMessageSent = null
    SocketManager.onTyping = null
  }
}
