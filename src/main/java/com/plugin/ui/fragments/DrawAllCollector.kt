package com.plugin.ui.fragments

internal class DrawAllCollector(
    private val fragment: com.plugin.ui.fragments.MapFragment
) : kotlinx.coroutines.flow.FlowCollector<List<com.plugin.data.UserDto>> {
    override suspend fun emit(u: List<com.plugin.data.UserDto>) {
        // Drawing touches views, so the list is posted to the UI thread; requireActivity throws if
        // detached.
        fragment.requireActivity().runOnUiThread { fragment.drawAll(u) }
    }
}
