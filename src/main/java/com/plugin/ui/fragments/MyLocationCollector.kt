package com.plugin.ui.fragments

internal class MyLocationCollector(
    private val fragment: com.plugin.ui.fragments.MapFragment
) : kotlinx.coroutines.flow.FlowCollector<com.plugin.data.UserDto?> {
    override suspend fun emit(me: com.plugin.data.UserDto?) {
        // A null user is ignored, leaving the existing marker untouched.
        if (me != null) {
            fragment.requireActivity().runOnUiThread {
                // Position comes from the overlay's current fix, not from the user; without a fix
                // nothing updates.
                fragment.locationOverlay?.myLocation?.let {
                    fragment.updateMyMarker(me, it.latitude, it.longitude)
                }
            }
        }
    }
}
