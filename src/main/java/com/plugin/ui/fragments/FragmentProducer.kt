package com.plugin.ui.fragments

import androidx.fragment.app.Fragment

/** Default `by viewModels()` owner producer: the fragment itself. */
@PublishedApi
internal class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the fragment itself as the view model store owner.
     */
    override fun invoke(): Fragment = fragment
}
