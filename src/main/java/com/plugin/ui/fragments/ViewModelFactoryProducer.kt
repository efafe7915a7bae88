/*
 * Chooses the view model factory: the lazily resolved owner's default factory when the owner
 * provides one, otherwise the fragment's own default factory.
 */
package com.plugin.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@PublishedApi
internal class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelProviderFactory
            } else {
                // A null here makes the elvis below fall back to the fragment's factory.
                null
            }
        } ?: fragment.defaultViewModelProviderFactory
}
