/*
 * Blocks or unblocks a user on the server, chosen by the block flag, then reports the outcome in a
 * toast.
 */
package com.plugin.ui.fragments

import android.widget.Toast
import com.plugin.data.RetrofitClient

class SetMemberBlockedCoroutine(
    private val block: Boolean, private val userId: Int,
    private val fragment: GroupChatFragment, private val name: String
) {
    suspend fun run() {
        val ok = try {
            (if (block) RetrofitClient.instance.blockUser(userId) else RetrofitClient.instance.unblockUser(userId)).isSuccessful
        } catch (_: Exception) { false }
        // The call suspends, so the fragment may have detached by the time it returns, and no
        // toast is shown then.
        if (!fragment.isAdded) return
        Toast.makeText(fragment.context,
            when { !ok -> "Couldn't reach the server"; block -> "Ignoring @$name"; else -> "Stopped ignoring @$name" },
            Toast.LENGTH_SHORT).show()
    }
}
