/*
 * Plugs into the captured user; in the callback, it stores a copy marked as plugged, refreshes its
 * icon on the UI thread, then plays the animation.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto

internal class ShowCardPlugAction(
    private val fragment: MapFragment,
    private val u: UserDto
) : () -> Unit {
    override fun invoke() {
        fragment.vm.plugIn(u.id) {
            fragment.popupUser = u.copy(iPluggedThem = 1)
            fragment.requireActivity().runOnUiThread {
                fragment.updatePopupPlugIcon(fragment.popupUser!!)
            }
            fragment.showPlugAnim()
        }
    }
}
