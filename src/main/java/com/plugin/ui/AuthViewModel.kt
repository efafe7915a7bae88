/*
 * Validates login and registration input, calls the API in viewModelScope, saves the returned
 * session through TokenManager and publishes each step as an AuthState. Invalid input sets Error
 * at once. Otherwise the state becomes Loading and then Success or Error when the request ends.
 * Because StateFlow keeps its latest value, reset puts it back to Idle.
 */
package com.plugin.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.plugin.data.ApiService
import com.plugin.data.LoginRequest
import com.plugin.data.RegisterRequest
import com.plugin.data.RetrofitClient
import com.plugin.data.TokenManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

class AuthViewModel : ViewModel() {

    private val _state = MutableStateFlow<AuthState>(AuthState.Idle)
    /**
     * This is a read-only view of _state. New collectors get the current value at once, and equal
     * consecutive values are not re-emitted.
     */
    val state: StateFlow<AuthState> = _state

    private val api = RetrofitClient.instance

    fun login(usernameOrEmail: String, password: String) {
        if (usernameOrEmail.isBlank() || password.isBlank()) {
            _state.value = AuthState.Error("Please fill in all fields")
            return
        }
        // Loading is set synchronously, before the coroutine starts, so observers see it before
        // any network work begins.
        _state.value = AuthState.Loading
        viewModelScope.launch {
            try {
                val r = api.login(LoginRequest(usernameOrEmail.trim(), password))
                if (r.isSuccessful) {
                    // Any exception thrown in this block, including here, is caught below and ends
                    // in the network message.
                    val b = r.body()!!
                    // The session is stored before Success is emitted.
                    TokenManager.saveSession(
                        b.accessToken, b.refreshToken,
                        b.user.id, b.user.username, b.user.name,
                        b.user.avatarUrl, b.user.isAdmin
                    )
                    _state.value = AuthState.Success(b.user)
                } else {
                    // For non-successful responses, parseError turns the error body into the
                    // message shown.
                    _state.value = AuthState.Error(parseError(r.errorBody()?.string()))
                }
            } catch (e: Exception) {
                // Every exception maps to this one message, not only connectivity failures.
                _state.value = AuthState.Error("Cannot reach server. Check your network.")
            }
        }
    }

    fun register(username: String, email: String, password: String, name: String, age: String) {
        if (username.isBlank() || email.isBlank() || password.isBlank()) {
            _state.value = AuthState.Error("Please fill in all required fields")
            return
        }
        // The length counts the untrimmed password, so a 7-character input stops here before any
        // request is sent.
        if (password.length < 8) {
            _state.value = AuthState.Error("Password must be at least 8 characters")
            return
        }
        _state.value = AuthState.Loading
        viewModelScope.launch {
            try {
                val r = api.register(
                    RegisterRequest(
                        username = username.trim(),
                        email    = email.trim(),
                        password = password,
                        name     = name.trim().ifBlank { null },
                        age      = age.trim().toIntOrNull()
                    )
                )
                if (r.isSuccessful) {
                    val b = r.body()!!
                    TokenManager.saveSession(
                        b.accessToken, b.refreshToken,
                        b.user.id, b.user.username, b.user.name,
                        b.user.avatarUrl, b.user.isAdmin
                    )
                    _state.value = AuthState.Success(b.user)
                } else {
                    _state.value = AuthState.Error(parseError(r.errorBody()?.string()))
                }
            } catch (e: Exception) {
                _state.value = AuthState.Error("Cannot reach server. Check your network.")
            }
        }
    }

    fun reset() { _state.value = AuthState.Idle }

    private fun parseError(body: String?): String = try {
        // Reads the "error" key, so {"error":"Taken"} gives Taken. A null body parses as {} and
        // gives the default, and non-JSON text throws and also falls back to the default.
        JSONObject(body ?: "{}").optString("error", "An error occurred")
    } catch (e: Exception) { "An error occurred" }
}
