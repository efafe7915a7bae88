/*
 * Sends the new group name to the server and shows it in the group name view once the call
 * returns.
 */
package com.plugin.ui.fragments

import com.plugin.data.RetrofitClient

class RenameGroupCoroutine(private val fragment: GroupChatFragment, private val newName: String) {
    suspend fun run() {
        val ok = try {
            // Success here means only that the call did not throw, because the response is not
            // inspected.
            RetrofitClient.instance.renameGroup(fragment.groupId, mapOf("name" to newName))
            true
        } catch (_: Exception) { false }
        // Any exception from setting the view text is swallowed.
        if (ok) try { fragment.b.tvGroupName.text = newName } catch (_: Exception) {}
    }
}
