/*
 * Binds global settings to the fragment whenever the flow emits a value; null emissions are
 * skipped, so nothing is bound until settings arrive.
 */
package com.plugin.ui.fragments

import com.plugin.data.AdminGlobalSettings
import kotlinx.coroutines.flow.FlowCollector

/** Bind global settings once they are loaded. */
internal class GlobalSettingsCollector(private val fragment: AdminFragment) :
    FlowCollector<AdminGlobalSettings?> {
    override suspend fun emit(value: AdminGlobalSettings?) {
        if (value != null) fragment.bindSettings(value)
    }
}
