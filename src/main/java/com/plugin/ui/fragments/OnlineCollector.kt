package com.plugin.ui.fragments

import com.plugin.data.AdminOnlineUser
import kotlinx.coroutines.flow.FlowCollector

/** Online users changed — redraw the online list. */
internal class OnlineCollector(private val fragment: AdminFragment) :
    FlowCollector<List<AdminOnlineUser>> {
    /**
     * The emitted list is ignored; renderOnline reads the current state itself.
     */
    override suspend fun emit(value: List<AdminOnlineUser>) {
        fragment.renderOnline()
    }
}
