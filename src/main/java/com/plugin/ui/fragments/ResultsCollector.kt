package com.plugin.ui.fragments

import com.plugin.data.AdminUserSearchResult
import kotlinx.coroutines.flow.FlowCollector

/** Render new search results and auto-bind a single-hit result. */
internal class ResultsCollector(private val fragment: AdminFragment) :
    FlowCollector<List<AdminUserSearchResult>> {
    /**
     * Renders the list first, then selects the target when exactly one user matched.
     */
    override suspend fun emit(value: List<AdminUserSearchResult>) {
        fragment.renderResults(value)
        // Empty lists and multiple hits leave the current target unchanged, and so do the kept
        // results that come again while the view is made anew.
        if (value.size == 1 && (fragment.isResumed || fragment.vm.selectedUser == null)) fragment.selectTarget(value.first())
    }
}
