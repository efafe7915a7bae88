/*
 * Wraps an untyped owner producer and casts its result to ViewModelStoreOwner, failing at the cast
 * otherwise.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

@PublishedApi
internal class OwnerProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
