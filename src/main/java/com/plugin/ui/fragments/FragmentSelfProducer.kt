/*
 * Producer that returns the same captured fragment on every invocation.
 */
package com.plugin.ui.fragments

import androidx.fragment.app.Fragment

class FragmentSelfProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
