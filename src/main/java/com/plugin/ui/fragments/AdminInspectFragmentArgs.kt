/*
 * Carries the two navigation arguments of the admin inspect screen, a user id and a username, and
 * converts them to and from a Bundle or a SavedStateHandle under the keys "uid" and "username". A
 * missing key falls back to the constructor's defaults, -1 and "user". A key that is present but
 * holds a null value is rejected.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class AdminInspectFragmentArgs(
  public val uid: Int = -1,
  public val username: String = "user",
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("uid", this.uid)
    result.putString("username", this.username)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["uid"] = this.uid
    result["username"] = this.username
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AdminInspectFragmentArgs {
      // The class loader is set before anything is read, so the bundle's values are unparcelled
      // with the loader that loaded this class.
      bundle.classLoader = AdminInspectFragmentArgs::class.java.classLoader
      val __uid : Int
      if (bundle.containsKey("uid")) {
        // getInt cannot yield null, so unlike the SavedStateHandle path there is no null check
        // here; a present key is taken as it is.
        __uid = bundle.getInt("uid")
      } else {
        __uid = -1
      }
      val __username : String?
      if (bundle.containsKey("username")) {
        __username = bundle.getString("username")
        // A key that is present but mapped to null throws, because the property is non-null; only
        // a missing key gets the default.
        if (__username == null) {
          throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
        }
      } else {
        __username = "user"
      }
      return AdminInspectFragmentArgs(__uid, __username)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AdminInspectFragmentArgs {
      val __uid : Int?
      if (savedStateHandle.contains("uid")) {
        // The handle stores untyped values, so this read is nullable, and an explicit null under
        // "uid" is rejected rather than replaced by -1.
        __uid = savedStateHandle["uid"]
        if (__uid == null) {
          throw IllegalArgumentException("Argument \"uid\" of type integer does not support null values")
        }
      } else {
        __uid = -1
      }
      val __username : String?
      if (savedStateHandle.contains("username")) {
        __username = savedStateHandle["username"]
        if (__username == null) {
          throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value")
        }
      } else {
        __username = "user"
      }
      return AdminInspectFragmentArgs(__uid, __username)
    }
  }
}
