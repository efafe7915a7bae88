/*
 * Supplies the action from the profile screen to the admin screen and cannot be instantiated.
 */
package com.plugin.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.plugin.R

class ProfileFragmentDirections private constructor() {
    companion object {
        fun actionProfileToAdmin(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_to_admin)
    }
}
