/*
 * Loads the current user as soon as the view model is built and lets the screen save edits and
 * upload an avatar, each in a viewModelScope coroutine that reports back through StateFlows. On
 * success, a save replaces user with the server's response body, while an avatar upload only
 * patches avatarUrl onto the existing user. After reacting, the screen must reset saved with
 * consumeSaved and msg with clearMsg, since neither flag clears itself.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.ApiService
import com.plugin.data.RetrofitClient
import com.plugin.data.TokenManager
import com.plugin.data.UpdateProfileRequest
import com.plugin.data.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds the signed-in user's profile and exposes loading, a one-shot saved flag and a failure
 * message for saves and uploads that could not reach the server; all three calls share the one
 * loading flag, so overlapping calls can clear it early.
 */
class ProfileViewModel : ViewModel() {

    private val api: ApiService = RetrofitClient.instance

    private val _user = MutableStateFlow<UserDto?>(null)
    val user: StateFlow<UserDto?> = _user

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _saved = MutableStateFlow(false)
    val saved: StateFlow<Boolean> = _saved

    private val _msg = MutableStateFlow<String?>(null)
    val msg: StateFlow<String?> = _msg

    init { load() }

    fun load() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val r = api.getMe()
                if (r.isSuccessful) _user.value = r.body()
            } catch (e: Exception) {}
            _loading.value = false
        }
    }

    fun save(
        name: String,
        age: Int?,
        bio: String,
        links: List<String>,
        statusText: String,
        lookingFor: String,
        showOnMap: Boolean,
        tags: List<String>,
        hideAge: Boolean,
        mapVisibility: String = "anytime",
        mapMinRangeKm: Int? = null,
        mapMaxRangeKm: Int? = null
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // Text fields are trimmed, and blank results are sent as null; for example a name
                // of "  " goes out as null, while the lists, age and map settings pass through
                // unchanged.
                val r = api.updateMe(
                    UpdateProfileRequest(
                        name = name.trim().takeIf { it.isNotBlank() },
                        age  = age,
                        bio  = bio.trim().takeIf { it.isNotBlank() },
                        links = links,
                        statusText = statusText.trim().takeIf { it.isNotBlank() },
                        lookingFor = lookingFor.trim().takeIf { it.isNotBlank() },
                        tags       = tags,
                        showOnMap  = showOnMap,
                        mapVisibility = mapVisibility,
                        mapMinRangeKm = mapMinRangeKm,
                        mapMaxRangeKm = mapMaxRangeKm,
                        hideAge    = hideAge
                    )
                )
                // A non-successful response sets none of user, saved or msg, so the screen only
                // sees loading return to false.
                if (r.isSuccessful) { _user.value = r.body(); _saved.value = true }
            } catch (e: Exception) { _msg.value = "Network error" }
            _loading.value = false
        }
    }

    fun consumeSaved() { _saved.value = false }

    fun uploadAvatar(bytes: ByteArray, filename: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The part always goes under the form field "avatar" and is labelled image/jpeg,
                // whatever extension filename has.
                val part = MultipartBody.Part.createFormData(
                    "avatar", filename,
                    bytes.toRequestBody("image/jpeg".toMediaType())
                )
                val r = api.uploadAvatar(part)
                if (r.isSuccessful) {
                    val url = r.body()?.get("avatar_url")
                    if (url != null) {
                        // The returned URL is saved through TokenManager and merged into the
                        // cached user; if user is still null, the copy is skipped and user stays
                        // null.
                        TokenManager.saveAvatarUrl(url)
                        _user.value = _user.value?.copy(avatarUrl = url)
                    }
                }
            } catch (e: Exception) { _msg.value = "Network error" }
            _loading.value = false
        }
    }

    fun clearMsg() { _msg.value = null }
}
