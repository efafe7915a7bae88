/*
 * Models the four phases of an authentication request that the UI observes.
 */
package com.plugin.ui

import com.plugin.data.UserDto

sealed class AuthState {
    object Idle    : AuthState()
    object Loading : AuthState()
    data class Success(val user: UserDto) : AuthState()
    data class Error(val msg: String)    : AuthState()
}
