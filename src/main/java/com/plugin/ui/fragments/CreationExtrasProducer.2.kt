package com.plugin.ui.fragments

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val producer = extrasProducer
        // A non-null explicit producer result wins over the owner's defaults.
        if (producer != null) {
            val result = producer.invoke()
            if (result != null) return result
        }
        val owner = FragmentViewModelLazyKt.`_access$viewModels$lambda_1`(ownerDelegate)
        // Owner defaults apply only if it has a default factory; otherwise extras are empty.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
