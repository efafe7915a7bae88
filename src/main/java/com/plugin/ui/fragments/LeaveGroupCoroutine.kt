/*
 * Removes the user whose id TokenManager holds from the fragment's group on the server, then
 * navigates up from the chat.
 */
package com.plugin.ui.fragments

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.plugin.data.RetrofitClient
import com.plugin.data.TokenManager

class LeaveGroupCoroutine(private val fragment: GroupChatFragment) {
    suspend fun run() {
        val ok = try {
            // A thrown exception counts the same as a non-success response, so either one keeps
            // the user in the chat with a toast.
            RetrofitClient.instance.removeGroupMember(fragment.groupId, TokenManager.userId).isSuccessful
        } catch (_: Exception) { false }
        // The user is taken back only once the server has let them leave.
        if (!ok) { if (fragment.isAdded) Toast.makeText(fragment.context, "Couldn't leave the group", Toast.LENGTH_SHORT).show(); return }
        fragment.findNavController().navigateUp()
    }
}
