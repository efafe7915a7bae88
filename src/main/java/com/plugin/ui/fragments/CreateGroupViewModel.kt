/*
 * Loads the user's plugs once when the view model is created and exposes them as a state flow, and
 * sends group-creation requests on demand.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.ApiService
import com.plugin.data.CreateGroupRequest
import com.plugin.data.GroupDto
import com.plugin.data.RetrofitClient
import com.plugin.data.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CreateGroupViewModel : ViewModel() {
    private val api: ApiService = RetrofitClient.instance

    private val _plugs = MutableStateFlow<List<UserDto>>(emptyList())
    val plugs: StateFlow<List<UserDto>> = _plugs

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Runs once per view model, and a failed response or an exception leaves plugs as the empty
     * list.
     */
    init {
        viewModelScope.launch {
            try {
                val r = api.getMyPlugs()
                if (r.isSuccessful) _plugs.value = r.body() ?: emptyList()
            } catch (_: Exception) {}
        }
    }

    /**
     * Returns the created group, or null on a non-success response, an empty body or an exception.
     */
    suspend fun createGroup(name: String, memberIds: List<Int>): GroupDto? {
        return try {
            val r = api.createGroup(CreateGroupRequest(name, memberIds))
            if (r.isSuccessful) r.body() else null
        } catch (_: Exception) { null }
    }
}
