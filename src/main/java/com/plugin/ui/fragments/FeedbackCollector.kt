/*
 * Shows each non-null feedback message, flagged as failed by prefix or keyword, then clears the
 * view model's slot so each message shows once.
 */
package com.plugin.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

/** Action results / errors — show and clear the one-shot feedback slot. */
internal class FeedbackCollector(private val fragment: AdminFragment) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value == null) return
        // 'error' is matched in any case but 'HTTP' only in capitals: 'Server Error' counts as
        // failed, 'http 500' does not.
        val failed = value.startsWith("⚠") || value.startsWith("Failed") ||
            value.startsWith("No users") || value.lowercase()
            .let { it.contains("error") || value.contains("HTTP") }
        fragment.showFeedback(value, failed)
        fragment.vm.clearFeedback()
    }
}
