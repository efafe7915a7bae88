/*
 * Builds the navigation action from the map to a user profile, packing the user id as an Int
 * argument under "userId".
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.plugin.R

class MapFragmentDirections private constructor() {
    private data class ActionMapToUserProfile(val userId: Int) : NavDirections {
        override fun getActionId(): Int = R.id.action_map_to_user_profile
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("userId", userId)
                return result
            }
    }

    companion object {
        /**
         * The only way to get an instance, since the data class is private and callers see only
         * NavDirections.
         */
        fun actionMapToUserProfile(userId: Int): NavDirections =
            ActionMapToUserProfile(userId)
    }

}
