/*
 * A function object that calls the given owner producer again on every invoke.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

@PublishedApi
internal class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
