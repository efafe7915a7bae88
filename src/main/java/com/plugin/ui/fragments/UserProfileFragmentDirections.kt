/*
 * Builds the NavDirections that lead from the user profile to chat, putting contactId and
 * contactUsername into the argument Bundle under matching keys. The private constructor and the
 * private data class leave the companion factory as the only way to create them.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.plugin.R

class UserProfileFragmentDirections private constructor() {
  private data class ActionUserProfileToChat(
    val contactId: Int,
    val contactUsername: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_user_profile_to_chat

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("contactId", this.contactId)
        result.putString("contactUsername", this.contactUsername)
        return result
      }
  }

  companion object {
    fun actionUserProfileToChat(contactId: Int, contactUsername: String): NavDirections =
        ActionUserProfileToChat(contactId, contactUsername)
  }
}
