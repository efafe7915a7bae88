package com.plugin.ui.fragments

import com.plugin.data.UserDto
import kotlinx.coroutines.flow.FlowCollector

/** Sync admin's own show-on-map switch from the current user data. */
internal class ShowOnMapCollector(private val fragment: AdminFragment) :
    FlowCollector<UserDto?> {
    override suspend fun emit(value: UserDto?) {
        if (value == null) return
        // Raises the suppress flag around the programmatic check change so the switch listener can
        // tell it from a user toggle.
        fragment.suppressShowOnMap = true
        fragment.b.swAdminShowOnMap.isChecked = value.showOnMap == 1
        fragment.suppressShowOnMap = false
    }
}
