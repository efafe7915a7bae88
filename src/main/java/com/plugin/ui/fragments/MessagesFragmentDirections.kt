/*
 * Builds the navigation actions that leave the messages screen. Only the companion factories can
 * create them, since the constructor is private. The chat and group-chat actions pack their values
 * into a Bundle under fixed keys, and the destination must read those same keys. The create-group
 * action carries no arguments.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.plugin.R

class MessagesFragmentDirections private constructor() {
  private data class ActionMessagesToChat(
    public val contactId: Int,
    public val contactUsername: String,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_messages_to_chat

    public override fun getArguments(): Bundle {
        // Each call builds a fresh Bundle, so callers cannot change a shared copy.
        val result = Bundle()
        result.putInt("contactId", this.contactId)
        result.putString("contactUsername", this.contactUsername)
        return result
      }
  }

  private data class ActionMessagesToGroupChat(
    public val groupId: Int,
    public val groupName: String,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_messages_to_group_chat

    public override fun getArguments(): Bundle {
        // The keys "groupId" and "groupName" must match the destination's argument names, or the
        // values are not found.
        val result = Bundle()
        result.putInt("groupId", this.groupId)
        result.putString("groupName", this.groupName)
        return result
      }
  }

  public companion object {
    public fun actionMessagesToChat(contactId: Int, contactUsername: String): NavDirections =
        ActionMessagesToChat(contactId, contactUsername)

    public fun actionMessagesToGroupChat(groupId: Int, groupName: String): NavDirections =
        ActionMessagesToGroupChat(groupId, groupName)

    /**
     * Only the action id is sent, so the create-group screen gets an empty argument set.
     */
    public fun actionMessagesToCreateGroup(): NavDirections =
        ActionOnlyNavDirections(R.id.action_messages_to_create_group)
  }
}
