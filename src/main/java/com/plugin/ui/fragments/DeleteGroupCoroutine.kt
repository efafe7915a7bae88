package com.plugin.ui.fragments

import androidx.navigation.fragment.findNavController
import com.plugin.data.RetrofitClient

class DeleteGroupCoroutine(private val fragment: GroupChatFragment) {
    suspend fun run() {
        try {
            RetrofitClient.instance.deleteGroup(fragment.groupId)
        } catch (_: Exception) {}
        // Navigation happens whether or not the delete request succeeded, because any error is
        // swallowed.
        fragment.findNavController().navigateUp()
    }
}
