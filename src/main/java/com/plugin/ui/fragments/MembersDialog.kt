/*
 * Shows a group's members in a dialog and lets admins tap a member to confirm removal. The group
 * is fetched again first. If that call throws or returns no body, the copy passed in is used
 * instead.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.plugin.data.GroupDto
import com.plugin.data.RetrofitClient
import kotlinx.coroutines.launch

internal suspend fun MessagesFragment.showMembersDialog(group: GroupDto, isAdmin: Boolean) {
    // Refresh group to get fresh member list
    val fresh = try {
        RetrofitClient.instance.getGroup(group.id).body()
    } catch (e: Exception) { null }
    val g = fresh ?: group
    // The fetch suspends, so the fragment may have detached meanwhile, and requireContext would
    // then throw.
    if (!isAdded) return
    val items = g.members.map { m ->
        "${m.username}${if (m.role == "admin") " 👑" else ""}"
    }.toTypedArray()

    MaterialAlertDialogBuilder(requireContext())
        .setTitle("${g.memberCount} members")
        .setItems(items) { _, which ->
            if (!isAdmin) return@setItems
            val member = g.members.getOrNull(which) ?: return@setItems
            if (member.id == myId) return@setItems
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Remove @${member.username}?")
                .setPositiveButton("Remove") { _, _ ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        removeMemberFromGroup(group, member)
                    }
                }
                .setNegativeButton("Cancel", null).show()
        }
        .setPositiveButton("Done", null)
        .show()
}
