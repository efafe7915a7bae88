package com.plugin.ui.fragments

/** Callback after ban success: mark the selected user as banned. */
internal class SetTargetBanHandler(private val fragment: AdminFragment) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // Same guards as the unban path: skip on failure or when the fragment is detached.
        if (!ok || !fragment.isAdded) return
        fragment.targetBanned = true
        // Mirror the ban into the selected user so later renders agree with the flag.
        fragment.vm.selectedUser = fragment.vm.selectedUser?.copy(isBanned = 1)
        fragment.refreshTargetBanUi()
    }
}
