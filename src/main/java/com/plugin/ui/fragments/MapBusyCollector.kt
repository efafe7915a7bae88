package com.plugin.ui.fragments

internal class MapBusyCollector(
    private val fragment: com.plugin.ui.fragments.MapFragment
) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    /**
     * Only the transition to not-busy matters; true emissions are ignored.
     */
    override suspend fun emit(busy: Boolean) { if (!busy) fragment.maybeReenableRefresh() }
}
