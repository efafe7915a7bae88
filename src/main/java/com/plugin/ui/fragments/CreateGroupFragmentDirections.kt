/*
 * Builds the navigation action from group creation to group chat, putting the group id and name
 * into the argument Bundle under the keys "groupId" and "groupName".
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.plugin.R

class CreateGroupFragmentDirections private constructor() {
  private data class ActionCreateGroupToGroupChat(
    public val groupId: Int,
    public val groupName: String,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_create_group_to_group_chat

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("groupId", this.groupId)
        result.putString("groupName", this.groupName)
        return result
      }
  }

  /**
   * Callers can get the action only through this factory, because both the class constructor and
   * the data class are private.
   */
  public companion object {
    public fun actionCreateGroupToGroupChat(groupId: Int, groupName: String): NavDirections =
        ActionCreateGroupToGroupChat(groupId, groupName)
  }
}
