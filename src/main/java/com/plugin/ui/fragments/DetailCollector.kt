/*
 * Passes each non-null user detail from the flow to the fragment's bindDetail; null emissions are
 * skipped and bind nothing.
 */
package com.plugin.ui.fragments

import com.plugin.data.AdminUserDetail
import kotlinx.coroutines.flow.FlowCollector

/** Bind fresh detail for the current target. */
internal class DetailCollector(private val fragment: AdminFragment) :
    FlowCollector<AdminUserDetail?> {
    override suspend fun emit(value: AdminUserDetail?) {
        if (value != null) fragment.bindDetail(value)
    }
}
