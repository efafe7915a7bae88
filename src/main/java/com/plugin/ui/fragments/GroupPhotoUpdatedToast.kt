package com.plugin.ui.fragments

import android.widget.Toast

class GroupPhotoUpdatedToast(private val fragment: GroupChatFragment) : () -> Unit {
    /**
     * requireActivity throws if the fragment is no longer attached when this runs.
     */
    override fun invoke() {
        // Posted to the UI thread so the toast can be asked for from any thread.
        fragment.requireActivity().runOnUiThread {
            Toast.makeText(fragment.context, "Group photo updated", Toast.LENGTH_SHORT).show()
        }
    }
}
