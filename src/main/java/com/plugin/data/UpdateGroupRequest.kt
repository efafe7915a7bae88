package com.plugin.data

/**
 * Null fields are left out of the JSON, so each caller changes only the fields it sets.
 */
data class UpdateGroupRequest(
    val name: String? = null,
    val rules: String? = null,
    val reminderText: String? = null,
    val reminderIntervalMinutes: Int? = null,
)
