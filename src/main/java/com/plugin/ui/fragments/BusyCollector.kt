/*
 * Collects a busy flag, stores it on the fragment and disables the admin action buttons while it
 * is true; the two refresh calls then update the score-apply and ban controls.
 */
package com.plugin.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

/** Disable admin actions while any admin request is in flight. */
internal class BusyCollector(private val fragment: AdminFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.isBusy = value
        // The search button may be absent from the binding, so it is updated only when present.
        fragment.b.btnAdminSearch?.isEnabled = !value
        fragment.b.btnApplyPerms.isEnabled = !value
        fragment.b.btnLeaveAllGroups.isEnabled = !value
        fragment.b.btnBanUser.isEnabled = !value
        fragment.b.btnApplyGlobalRange.isEnabled = !value
        fragment.b.btnSetRange.isEnabled = !value
        fragment.refreshScoreApplyEnabled()
        fragment.refreshTargetBanUi()
    }
}
