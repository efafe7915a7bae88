/*
 * Holds the conversations, groups and plugs lists plus a loading flag, each exposed read-only as a
 * StateFlow. Every refresh goes through fetchAll, which runs on construction, on each socket DM or
 * group-message event, and after a group delete or leave request. fetchAll sends the three
 * requests one after another in viewModelScope. onCleared removes the socket callbacks.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.plugin.data.ApiService
import com.plugin.data.ConversationDto
import com.plugin.data.GroupDto
import com.plugin.data.RetrofitClient
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.data.UserDto

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MessagesViewModel : ViewModel() {

    private val api = RetrofitClient.instance

    private val _convs  = MutableStateFlow<List<ConversationDto>>(emptyList())
    val convs: StateFlow<List<ConversationDto>> = _convs

    private val _groups = MutableStateFlow<List<GroupDto>>(emptyList())
    val groups: StateFlow<List<GroupDto>> = _groups

    private val _plugs  = MutableStateFlow<List<UserDto>>(emptyList())
    val plugs: StateFlow<List<UserDto>> = _plugs

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    init {
        fetchAll()
        // Ricarica tutto a ogni evento real-time
        SocketManager.onDmReceived     = { fetchAll() }
        SocketManager.onGroupMessage   = { fetchAll() }
    }

    fun fetchAll() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val c = api.getConversations()
                // A failed response keeps the previous list, but a successful one with a null body
                // clears it.
                if (c.isSuccessful) _convs.value = c.body() ?: emptyList()
                val g = api.getGroups()
                if (g.isSuccessful) _groups.value = g.body() ?: emptyList()
                val p = api.getMyPlugs()
                if (p.isSuccessful) _plugs.value = p.body() ?: emptyList()
            } catch (_: Exception) {}
            _loading.value = false
        }
    }

    fun deleteGroup(id: Int) {
        viewModelScope.launch {
            try { api.deleteGroup(id) } catch (_: Exception) {}
            // Refreshes whether or not the delete succeeded, because its result and any exception
            // are ignored.
            fetchAll()
        }
    }

    fun leaveGroup(id: Int) {
        viewModelScope.launch {
            // Leaves the group by removing the signed-in user, identified by TokenManager.userId,
            // from its members.
            try { api.removeGroupMember(id, TokenManager.userId) } catch (_: Exception) {}
            fetchAll()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the callbacks set in init, so later socket events no longer call fetchAll on this
        // cleared model.
        SocketManager.onDmReceived   = null
        SocketManager.onGroupMessage = null
    }
}
