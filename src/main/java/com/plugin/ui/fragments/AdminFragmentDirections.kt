/*
 * Builds the navigation actions that leave the admin screen for an inspect destination and a range
 * destination. Callers use the companion factories, which return private data classes typed only
 * as NavDirections. The navigation controller then reads each action's id and a Bundle that holds
 * every argument under a fixed string key.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.plugin.R

@Suppress("NOTHING_TO_INLINE")
public class AdminFragmentDirections private constructor() {
  private data class ActionAdminToInspect(
        public val uid: Int = -1,
        public val username: String = "user"
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_admin_to_inspect

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // These keys must match the argument names the destination reads, or the value will not
      // reach it.
      result.putInt("uid", this.uid)
      result.putString("username", this.username)
      return result
    }
  }

  /**
   * The kilometre limits are passed through as given. For example, minKm 5 and maxKm 20 arrive
   * unchanged, with no clamping to globalMin..globalMax.
   */
  private data class ActionAdminToRange(
    public val uid: Int = -1,
    public val username: String = "user",
    public val minKm: Int = 1,
    public val maxKm: Int = 50,
    public val globalMin: Int = 1,
    public val globalMax: Int = 50,
    public val showCircles: Boolean = true
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_admin_to_range

    public override fun getArguments(): Bundle {
      // A new Bundle is built on each call from the current field values.
      val result = Bundle()
      result.putInt("uid", this.uid)
      result.putString("username", this.username)
      result.putInt("minKm", this.minKm)
      result.putInt("maxKm", this.maxKm)
      result.putInt("globalMin", this.globalMin)
      result.putInt("globalMax", this.globalMax)
      result.putBoolean("showCircles", this.showCircles)
      return result
    }
  }

  public companion object {
    /**
     * The outer constructor is private, so these factories are the only way to get these actions.
     */
    public fun actionAdminToInspect(uid: Int = -1, username: String = "user"): NavDirections =
        ActionAdminToInspect(uid, username)

    public fun actionAdminToRange(
      uid: Int = -1,
      username: String = "user",
      minKm: Int = 1,
      maxKm: Int = 50,
      globalMin: Int = 1,
      globalMax: Int = 50,
      showCircles: Boolean = true,
    ): NavDirections = ActionAdminToRange(uid, username, minKm, maxKm, globalMin, globalMax,
        showCircles)
  }
}
