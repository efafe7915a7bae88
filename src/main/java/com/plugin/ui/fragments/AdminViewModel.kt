/*
 * Runs each admin action as a coroutine in viewModelScope against the shared ApiService and
 * publishes the results through read-only StateFlows, each backed by a private MutableStateFlow.
 * Most actions set loading to true, make one request, write either the returned data or a status
 * string into feedback, then reset loading. loadMe, loadSettings, loadOnline and setAdminShowOnMap
 * never touch loading. Caught exceptions become a "Network error" message, except in the three
 * loaders, which ignore them. feedback holds one message at a time, and clearFeedback sets it back
 * to null.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.AdminBanRequest
import com.plugin.data.AdminGlobalSettings
import com.plugin.data.AdminOnlineUser
import com.plugin.data.AdminPermissionsRequest
import com.plugin.data.AdminSetScoreRequest
import com.plugin.data.AdminUserDetail
import com.plugin.data.AdminUserSearchResult
import com.plugin.data.ApiService
import com.plugin.data.RetrofitClient
import com.plugin.data.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Admin console: user search and detail, per-account permissions, peer
 * score, bans, group removal, global message range and the admin's own
 * map visibility.
 */
class AdminViewModel : ViewModel() {

    /**
     * Taken once from RetrofitClient.instance when the ViewModel is built, and shared by every
     * request below.
     */
    private val api: ApiService = RetrofitClient.instance

    /**
     * search replaces this list and empties it before each request.
     */
    private val _searchResults = MutableStateFlow<List<AdminUserSearchResult>>(emptyList())
    val searchResults: StateFlow<List<AdminUserSearchResult>> = _searchResults

    /**
     * Replaced only by a successful loadOnline, so a failed refresh leaves the previous list in
     * place.
     */
    private val _online = MutableStateFlow<List<AdminOnlineUser>>(emptyList())
    val online: StateFlow<List<AdminOnlineUser>> = _online

    // The currently selected target + its full detail
    var selectedUser: AdminUserSearchResult? = null
    /**
     * Written by loadDetail and by a successful applyPermissions. A failed load keeps the earlier
     * value, which may belong to a previously selected user.
     */
    private val _detail = MutableStateFlow<AdminUserDetail?>(null)
    val detail: StateFlow<AdminUserDetail?> = _detail

    /**
     * Filled at startup by loadSettings and replaced after a successful applyGlobalRange. It
     * becomes null if a success response has no body.
     */
    private val _settings = MutableStateFlow<AdminGlobalSettings?>(null)
    val settings: StateFlow<AdminGlobalSettings?> = _settings

    /**
     * The signed-in admin's own profile, written by loadMe and setAdminShowOnMap.
     */
    private val _me = MutableStateFlow<UserDto?>(null)
    val me: StateFlow<UserDto?> = _me

    /**
     * Each action overwrites this with its latest outcome, and null means there is no message to
     * show.
     */
    private val _feedback = MutableStateFlow<String?>(null)
    val feedback: StateFlow<String?> = _feedback

    /**
     * A single flag shared by all actions that use it.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Both requests start right away and run side by side, so either one may finish first.
     */
    init {
        loadMe()
        loadSettings()
    }

    /**
     * Any failure is ignored and me keeps its current value, which is null at start.
     */
    fun loadMe() {
        viewModelScope.launch {
            try {
                val r = api.getMe()
                if (r.isSuccessful) _me.value = r.body()
            } catch (_: Exception) {
            }
        }
    }

    fun loadSettings() {
        viewModelScope.launch {
            try {
                val r = api.adminGetSettings()
                if (r.isSuccessful) _settings.value = r.body()
            } catch (_: Exception) {
            }
        }
    }

    fun search(q: String) {
        if (q.isBlank()) {
            _feedback.value = "⚠ Type a username or email first"; return
        }
        // Cleared first, before the request, so the results collector sees the empty list and the
        // same single hit found again is selected again, even when the answer comes at once.
        _searchResults.value = emptyList()
        viewModelScope.launch {
            _loading.value = true
            try {
                // The blank check above runs on the raw text, so "   " is rejected before any
                // request is made. The query is trimmed only when it is sent.
                val r = api.adminSearchUser(q.trim())
                if (r.isSuccessful) {
                    val list = r.body() ?: emptyList()
                    _searchResults.value = list
                    if (list.isEmpty()) _feedback.value = "No users match \"${q.trim()}\""
                } else when (r.code()) {
                    403 -> _feedback.value = "⚠ Forbidden — this account isn't an admin"
                    401 -> _feedback.value = "⚠ Session expired — sign in again"
                    else -> _feedback.value = "Search failed (HTTP ${r.code()})"
                }
            } catch (_: Exception) {
                _feedback.value = "Network error"
            }
            _loading.value = false
        }
    }

    fun loadOnline() {
        viewModelScope.launch {
            try {
                val r = api.adminGetOnlineUsers()
                if (r.isSuccessful) _online.value = r.body() ?: emptyList()
            } catch (_: Exception) { }
        }
    }

    /**
     * Success writes the body into detail without touching feedback. Only failures produce a
     * message.
     */
    fun loadDetail(userId: Int) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val r = api.adminGetUserDetail(userId)
                if (r.isSuccessful) _detail.value = r.body()
                else _feedback.value = "Couldn't load user details (HTTP ${r.code()})"
            } catch (_: Exception) {
                _feedback.value = "Network error"
            }
            _loading.value = false
        }
    }

    fun setScore(userId: Int, score: Double) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The message formats score with one decimal in the default locale, so 4.25 shows
                // as "4.3" (or "4,3" where the comma is the decimal mark).
                val r = api.adminSetScore(AdminSetScoreRequest(userId, score))
                _feedback.value =
                    if (r.isSuccessful) "✓ Score set to ${"%.1f".format(score)}"
                    else "Failed to set score"
            } catch (_: Exception) { _feedback.value = "Network error" }
            _loading.value = false
        }
    }

    /** Sends the permissions request and shows the updated user detail on success. */
    fun applyPermissions(
        req: AdminPermissionsRequest
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // On success the response body replaces detail. A 403 is reported as an attempt to
                // restrict an admin account.
                val r = api.adminSetPermissions(req)
                if (r.isSuccessful) {
                    _detail.value = r.body()
                    _feedback.value = "✓ Rights & range updated"
                } else when (r.code()) {
                    403 -> _feedback.value = "⚠ Can't restrict an admin account"
                    else -> _feedback.value = "Failed to update rights (HTTP ${r.code()})"
                }
            } catch (_: Exception) { _feedback.value = "Network error" }
            _loading.value = false
        }
    }

    /** Removes the account from all of its groups and reports how many
     *  groups it left and how many were emptied. */
    fun leaveAllGroups(userId: Int) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val r = api.adminLeaveAllGroups(userId)
                // The body is read before the success check. A success without a body therefore
                // also shows the failure text with its HTTP code.
                val body = r.body()
                _feedback.value = if (r.isSuccessful && body != null) {
                    "✓ Removed from ${body.removedFrom} group(s) · " +
                        "${body.groupsDeleted} emptied"
                } else {
                    "Failed to remove from groups (HTTP ${r.code()})"
                }
            } catch (_: Exception) { _feedback.value = "Network error" }
            _loading.value = false
        }
    }

    /** Blank username, ip or reason are sent as null. */
    fun banUser(username: String, ip: String?, reason: String?, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            _loading.value = true
            // Stays false when the call throws, so onDone(false) is also reported for network
            // errors.
            var ok = false
            try {
                val r = api.adminBanUser(
                    AdminBanRequest(
                        username.trim().ifBlank { null },
                        ip?.trim()?.ifBlank { null },
                        reason?.trim()?.ifBlank { null }
                    )
                )
                ok = r.isSuccessful
                _feedback.value = if (ok) "✓ Banned: ${username.trim()}"
                    else "Ban failed (HTTP ${r.code()})"
            } catch (_: Exception) { _feedback.value = "Network error" }
            _loading.value = false
            // Runs after loading is cleared, whatever the outcome, and receives true only for a
            // successful response.
            onDone(ok)
        }
    }

    fun unbanUser(userId: Int, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            _loading.value = true
            // Same pattern as banUser: ok is set only from the response status.
            var ok = false
            try {
                val r = api.adminUnbanUser(userId)
                ok = r.isSuccessful
                _feedback.value = if (ok) "✓ Unbanned" else "Unban failed (HTTP ${r.code()})"
            } catch (_: Exception) { _feedback.value = "Network error" }
            _loading.value = false
            onDone(ok)
        }
    }

    /** Sets the global message range in km; the feedback prefers the
     *  values returned by the server over the requested ones. */
    fun applyGlobalRange(minKm: Int, maxKm: Int) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The request carries minKm first and maxKm second. If the server answers 10–50 to
                // a request for 5–50, the message says "10–50 km". With no body it falls back to
                // 5–50, and settings becomes null.
                val r = api.adminSetSettings(AdminGlobalSettings(minKm, maxKm))
                if (r.isSuccessful) {
                    _settings.value = r.body()
                    _feedback.value = "✓ Global range set to " +
                        "${r.body()?.globalMinRangeKm ?: minKm}–" +
                        "${r.body()?.globalMaxRangeKm ?: maxKm} km"
                } else {
                    _feedback.value = "Failed to set global range (HTTP ${r.code()})"
                }
            } catch (_: Exception) { _feedback.value = "Network error" }
            _loading.value = false
        }
    }

    /** Updates the admin's own `show_on_map` preference. */
    fun setAdminShowOnMap(show: Boolean) {
        viewModelScope.launch {
            try {
                // Sends a single-key map. A non-success response leaves both me and feedback
                // unchanged, so the user sees no message.
                val r = api.updateMapPrefs(mapOf("show_on_map" to show))
                if (r.isSuccessful) {
                    _me.value = r.body()
                    _feedback.value = if (show) "✓ You're now shown on the map"
                        else "✓ You're now hidden from the map"
                }
            } catch (_: Exception) { _feedback.value = "Network error" }
        }
    }

    /**
     * Sets feedback to null so the same message is not shown twice.
     */
    fun clearFeedback() { _feedback.value = null }
}
