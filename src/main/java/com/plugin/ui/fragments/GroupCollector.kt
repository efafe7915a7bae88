/*
 * Forwards each emitted group to the fragment's avatar refresh and ignores null emissions.
 */
package com.plugin.ui.fragments

import com.plugin.data.GroupDto
import kotlinx.coroutines.flow.FlowCollector

class GroupCollector(private val fragment: GroupChatFragment) : FlowCollector<GroupDto?> {
    override suspend fun emit(group: GroupDto?) { group?.let { fragment.refreshGroupAvatar(it) } }
}
