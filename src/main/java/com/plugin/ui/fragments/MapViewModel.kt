/*
 * Holds the map screen's state as read-only StateFlows: the signed-in user, that user's plugs,
 * nearby online users and a refresh flag. Creating the model starts two independent requests, one
 * for the own user and one for the plugs, which may finish in any order. fetchOnlineUsers uses the
 * own user to pick a search radius, so calling it before getMe has finished uses a score of 0.0.
 * Plugging and unplugging change the users list only after a successful response. Every network
 * failure is swallowed, and each flow keeps its previous value.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.ApiService
import com.plugin.data.RetrofitClient
import com.plugin.data.SocketManager
import com.plugin.data.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MapViewModel : ViewModel() {

    private val api: ApiService = RetrofitClient.instance

    private val _users = MutableStateFlow<List<UserDto>>(emptyList())
    val users: StateFlow<List<UserDto>> = _users

    private val _myUser = MutableStateFlow<UserDto?>(null)
    val myUser: StateFlow<UserDto?> = _myUser

    private val _myPlugs = MutableStateFlow<List<UserDto>>(emptyList())
    val myPlugs: StateFlow<List<UserDto>> = _myPlugs

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing

    init {
        // Load the current user and their plugs as soon as the model is created
        viewModelScope.launch {
            try {
                val r = api.getMe()
                // A successful response with a null body sets myUser back to null.
                if (r.isSuccessful) _myUser.value = r.body()
            } catch (e: Exception) { }
        }

        viewModelScope.launch {
            try {
                val r = api.getMyPlugs()
                if (r.isSuccessful) _myPlugs.value = r.body() ?: emptyList()
            } catch (e: Exception) { }
        }
    }

    // manual = true shows the spinner
    fun fetchOnlineUsers(manual: Boolean = false) {
        viewModelScope.launch {
            if (manual) _refreshing.value = true
            // When myUser is still null because getMe is pending or failed, the fallback score 0.0
            // is passed to scoreToRadiusKm.
            val myScore = _myUser.value?.let { effectiveScore(it) } ?: 0.0
            val radiusKm = scoreToRadiusKm(myScore)
            try {
                val r = api.getOnlineUsers(radiusKm)
                // A non-success status keeps the old list, but a success with a null body empties
                // it.
                if (r.isSuccessful) _users.value = r.body() ?: emptyList()
            } catch (e: Exception) { }
            finally { if (manual) _refreshing.value = false }
        }
    }

    fun updateUserLocation(uid: String, lat: Double, lng: Double) {
        _users.value = _users.value.map {
            // Ids are matched as strings, so a uid with no matching user leaves every entry
            // unchanged.
            if (it.id.toString() == uid) it.copy(latitude = lat, longitude = lng) else it
        }
    }

    fun plugIn(userId: Int, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                val r = api.plugIn(userId)
                if (r.isSuccessful) {
                    _users.value = _users.value.map {
                        if (it.id == userId) it.copy(iPluggedThem = 1) else it
                    }
                    // onSuccess runs only after the list is updated, and never runs on a failed
                    // status or an exception.
                    onSuccess()
                }
            } catch (e: Exception) { }
        }
    }

    fun unplug(userId: Int) {
        viewModelScope.launch {
            try {
                // The local list shows unplugged only when the server accepted the call.
                if (api.unplug(userId).isSuccessful) _users.value = _users.value.map {
                    if (it.id == userId) it.copy(iPluggedThem = 0) else it
                }
            } catch (e: Exception) { }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // SocketManager is shared, so nulling these callbacks clears them for any holder, not only
        // for this model.
        SocketManager.onLocationUpdate = null
        SocketManager.onUserOnline = null
        SocketManager.onUserOffline = null
    }
}
