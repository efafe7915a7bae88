package com.plugin.ui.fragments

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading the lazy owner creates it on first use; later calls reuse it.
     */
    override fun invoke(): ViewModelStore =
        FragmentViewModelLazyKt.`_access$viewModels$lambda_1`(ownerDelegate).viewModelStore
}
