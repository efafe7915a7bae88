package com.plugin.data

/**
 * Null fields are left out of the JSON, so a rank change leaves the nickname alone and vice versa.
 */
data class UpdateMemberRequest(
    val role: String? = null,
    val nickname: String? = null,
)
