package com.plugin.ui.fragments

import androidx.navigation.fragment.findNavController
import com.plugin.data.RetrofitClient

class LeaveGroupCoroutine(private val fragment: GroupChatFragment) {
    suspend fun run() {
        try {
            // Any exception is ignored, so the user is always taken back afterwards.
            RetrofitClient.instance.deleteGroup(fragment.groupId)
        } catch (_: Exception) {}
        fragment.findNavController().navigateUp()
    }
}
