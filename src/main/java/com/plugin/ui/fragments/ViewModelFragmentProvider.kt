/*
 * A function object that returns the fragment it was built with.
 */
package com.plugin.ui.fragments

import androidx.fragment.app.Fragment

@PublishedApi
internal class ViewModelFragmentProvider(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment = fragment
}
