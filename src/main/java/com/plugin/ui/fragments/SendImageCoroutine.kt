/*
 * Uploads image bytes through the fragment's view model, then sends an image message with the
 * returned URL.
 */
package com.plugin.ui.fragments

import android.widget.Toast

class SendImageCoroutine(private val fragment: GroupChatFragment, private val bytes: ByteArray) {
    suspend fun run() {
        // A null URL means the upload failed, so a toast is shown and nothing is sent.
        val url = fragment.vm.uploadMedia(bytes) ?: run {
            Toast.makeText(fragment.context, "Upload failed", Toast.LENGTH_SHORT).show(); return
        }
        fragment.sendImageMessage(url)
    }
}
