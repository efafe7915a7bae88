/*
 * Sends a request to rename the group and ignores any error, then calls fetchAll either way.
 */
package com.plugin.ui.fragments

import com.plugin.data.GroupDto
import com.plugin.data.RetrofitClient

internal suspend fun MessagesFragment.renameGroupAndRefresh(group: GroupDto, newName: String) {
    try {
        RetrofitClient.instance.renameGroup(group.id, mapOf("name" to newName))
    } catch (e: Exception) {
    }
    vm.fetchAll()
}
