/*
 * Collects MapFragment's busy flag and, each time it reports false, asks the fragment whether
 * refresh can be turned back on.
 */
package com.plugin.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class MapBusyCollector(
    private val fragment: MapFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(busy: Boolean) { if (!busy) fragment.maybeReenableRefresh() }
}
