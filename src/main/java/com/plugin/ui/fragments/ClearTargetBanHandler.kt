package com.plugin.ui.fragments

/** Callback after unban success: clear the ban state of the selected user. */
internal class ClearTargetBanHandler(private val fragment: AdminFragment) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // Ignores failures and callbacks arriving after the fragment is detached, when its views
        // and state must not be touched.
        if (!ok || !fragment.isAdded) return
        fragment.targetBanned = false
        // Keeps the view model's copy in step with the local flag; a null selection stays null.
        fragment.vm.selectedUser = fragment.vm.selectedUser?.copy(isBanned = 0)
        fragment.refreshTargetBanUi()
    }
}
