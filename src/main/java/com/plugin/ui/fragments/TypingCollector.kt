/*
 * Shows the typing line for a non-empty status and hides it for an empty one.
 */
package com.plugin.ui.fragments

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class TypingCollector(private val fragment: GroupChatFragment) : FlowCollector<String> {
    override suspend fun emit(status: String) {
        // For example, status "x" gives "x is typing…", and an empty status clears the text.
        fragment.b.tvTyping.text = if (status.isEmpty()) "" else "$status is typing…"
        fragment.b.tvTyping.visibility = if (status.isEmpty()) View.GONE else View.VISIBLE
    }
}
