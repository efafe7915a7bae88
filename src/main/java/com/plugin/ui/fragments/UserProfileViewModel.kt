/*
 * Holds a user profile screen's state in three StateFlows (user, loading, msg) and changes it from
 * coroutines in viewModelScope that call ApiService. Each action patches the cached UserDto with
 * copy so the screen updates at once; unplug, unblockUser and rateUser then call load to refetch
 * the profile from the server. A message stays in msg until clearMsg sets it back to null.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.ApiService
import com.plugin.data.RatingRequest
import com.plugin.data.RetrofitClient
import com.plugin.data.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserProfileViewModel : ViewModel() {
    private val api: ApiService = RetrofitClient.instance

    private val _user = MutableStateFlow<UserDto?>(null)
    val user: StateFlow<UserDto?> = _user

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _msg = MutableStateFlow<String?>(null)
    val msg: StateFlow<String?> = _msg

    /**
     * A non-success status leaves the previous user in place and sets no message; only a thrown
     * exception sets msg.
     */
    fun load(id: Int) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val r = api.getUser(id)
                if (r.isSuccessful) _user.value = r.body()
            } catch (e: Exception) { _msg.value = "Could not load profile" }
            _loading.value = false
        }
    }

    fun plugIn(id: Int, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                val r = api.plugIn(id)
                if (r.isSuccessful) {
                    // If no profile has been loaded yet, copy is skipped and the user stays null.
                    _user.value = _user.value?.copy(iPluggedThem = 1)
                    onSuccess()
                } else {
                    // Reads the "error" field of a JSON error body; a missing body gives "", which
                    // JSONObject rejects, so the default text is shown.
                    _msg.value = try { JSONObject(r.errorBody()?.string() ?: "").optString("error", "Could not plug in") } catch (_: Exception) { "Could not plug in" }
                }
            } catch (e: Exception) { _msg.value = "Network error" }
        }
    }

    /**
     * The local state changes whatever the response status; only a thrown exception leaves it as
     * it was, and no message is shown then. The reload follows the request, so it cannot bring
     * back the state from before it.
     */
    fun unplug(id: Int) {
        viewModelScope.launch {
            try {
                api.unplug(id)
                _user.value = _user.value?.copy(iPluggedThem = 0)
                load(id)
            } catch (_: Exception) {}
        }
    }

    fun blockUser(id: Int) {
        viewModelScope.launch {
            try {
                // The response status is not checked, so the flag and "Blocked" are set unless the
                // call throws.
                api.blockUser(id)
                _user.value = _user.value?.copy(iBlockedThem = 1)
                _msg.value = "Blocked"
            } catch (_: Exception) { _msg.value = "Network error" }
        }
    }

    fun unblockUser(id: Int) {
        viewModelScope.launch {
            try {
                api.unblockUser(id)
                _user.value = _user.value?.copy(iBlockedThem = 0)
                _msg.value = "Unblocked"
                load(id)
            } catch (_: Exception) {}
        }
    }

    fun rateUser(id: Int, stars: Int) {
        viewModelScope.launch {
            try {
                val r = api.rateUser(id, RatingRequest(stars))
                if (r.isSuccessful) {
                    // The chosen stars show until the reload replaces the profile with the
                    // server's copy.
                    _user.value = _user.value?.copy(myRating = stars)
                    load(id) // reload the profile from the server
                }
            } catch (_: Exception) { _msg.value = "Network error" }
        }
    }

    /**
     * StateFlow drops a value equal to the current one, so clearing lets the same message show
     * again later.
     */
    fun clearMsg() { _msg.value = null }
}
