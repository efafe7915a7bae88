/*
 * Builds the navigation action from the plugs screen to a user profile, carrying the user id as an
 * argument for the navigation library to pass on.
 */
package com.plugin.ui.fragments

import android.os.Bundle

import androidx.navigation.NavDirections

import com.plugin.R

class PlugsFragmentDirections private constructor() {
  companion object {
    fun actionPlugsToUserProfile(userId: Int): NavDirections = ActionPlugsToUserProfile(userId)
  }

  private data class ActionPlugsToUserProfile(
    val userId: Int,
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_plugs_to_user_profile

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key must match the argument name the destination reads.
        result.putInt("userId", this.userId)
        return result
      }
  }
}
