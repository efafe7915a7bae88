/*
 * Redraws the user's own marker at the overlay's current fix on the UI thread; a null user, a
 * missing overlay or no fix yet skips the update.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto
import kotlinx.coroutines.flow.FlowCollector

internal class MyLocationCollector(
    private val fragment: MapFragment
) : FlowCollector<UserDto?> {
    override suspend fun emit(me: UserDto?) {
        if (me != null) {
            fragment.requireActivity().runOnUiThread {
                fragment.locationOverlay?.myLocation?.let {
                    fragment.updateMyMarker(me, it.latitude, it.longitude)
                }
            }
        }
    }
}
