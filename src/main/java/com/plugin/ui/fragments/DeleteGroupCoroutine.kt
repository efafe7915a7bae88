/*
 * Asks the server to delete the fragment's group and navigates up from the chat only when the
 * response is successful.
 */
package com.plugin.ui.fragments

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.plugin.data.RetrofitClient

class DeleteGroupCoroutine(private val fragment: GroupChatFragment) {
    suspend fun run() {
        val ok = try {
            // A thrown exception and a non-success response are handled alike: both give false, so
            // the user stays put and sees a toast if the fragment is still attached.
            RetrofitClient.instance.deleteGroup(fragment.groupId).isSuccessful
        } catch (_: Exception) { false }
        // Navigation happens only once the server has deleted the group.
        if (!ok) { if (fragment.isAdded) Toast.makeText(fragment.context, "Couldn't delete the group", Toast.LENGTH_SHORT).show(); return }
        fragment.findNavController().navigateUp()
    }
}
