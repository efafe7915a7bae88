/*
 * Defers to the wrapped producer on every call, so the owner is resolved lazily.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
