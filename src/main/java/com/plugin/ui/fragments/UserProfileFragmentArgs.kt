/*
 * Carries the required integer userId argument and converts it to and from a Bundle or a
 * SavedStateHandle under the key "userId". Both readers throw IllegalArgumentException when the
 * key is absent, so callers must always supply it.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class UserProfileFragmentArgs(
  val userId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("userId", this.userId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("userId", this.userId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UserProfileFragmentArgs {
      // The class loader is set before reading, so any unparcelling of the bundle resolves classes
      // from this module.
      bundle.classLoader = UserProfileFragmentArgs::class.java.classLoader
      val __userId : Int
      if (bundle.containsKey("userId")) {
        __userId = bundle.getInt("userId")
      } else {
        throw IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue")
      }
      return UserProfileFragmentArgs(__userId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): UserProfileFragmentArgs {
      val __userId : Int?
      if (savedStateHandle.contains("userId")) {
        // A stored null still passes the contains check, so the nullable type lets it be caught
        // and rejected here.
        __userId = savedStateHandle["userId"]
        if (__userId == null) {
          throw IllegalArgumentException("Argument \"userId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue")
      }
      return UserProfileFragmentArgs(__userId)
    }
  }
}
