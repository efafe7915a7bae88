/*
 * Posts each emitted user list to fragment.drawAll on the UI thread; requireActivity throws when
 * the fragment is detached.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto
import kotlinx.coroutines.flow.FlowCollector

internal class DrawAllCollector(
    private val fragment: MapFragment
) : FlowCollector<List<UserDto>> {
    override suspend fun emit(u: List<UserDto>) {
        fragment.requireActivity().runOnUiThread { fragment.drawAll(u) }
    }
}
