/*
 * Sign-up fields; name and age are optional and default to null.
 */
package com.plugin.data

data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
    val name: String? = null,
    val age: Int? = null,
)
