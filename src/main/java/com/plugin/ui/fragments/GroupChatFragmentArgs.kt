/*
 * Carries the two required navigation arguments of the group chat screen and converts them to and
 * from a Bundle or a SavedStateHandle under the keys "groupId" and "groupName". The writers and
 * readers must use the same keys, so a round trip through either container gives back an equal
 * instance. The readers throw IllegalArgumentException when a key is absent or when groupName
 * holds null, rather than falling back to a default.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class GroupChatFragmentArgs(
  val groupId:Int,
  val groupName:String,
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putInt("groupId", this@GroupChatFragmentArgs.groupId)
    putString("groupName", this@GroupChatFragmentArgs.groupName)
  }

  fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
    set("groupId", this@GroupChatFragmentArgs.groupId)
    set("groupName", this@GroupChatFragmentArgs.groupName)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): GroupChatFragmentArgs {
      // The class loader is set before any value is read, so the bundle unparcels with the loader
      // that loaded this class.
      bundle.classLoader = GroupChatFragmentArgs::class.java.classLoader
      val __groupId : Int
      // The containsKey check is needed because getInt returns 0 for a missing key, which would
      // otherwise be taken as a real group id.
      if (bundle.containsKey("groupId")) {
        __groupId = bundle.getInt("groupId")
      } else {
        throw IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue")
      }
      val __groupName : String?
      if (bundle.containsKey("groupName")) {
        __groupName = bundle.getString("groupName")
        if (__groupName == null) {
          throw IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue")
      }
      return GroupChatFragmentArgs(__groupId, __groupName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GroupChatFragmentArgs {
      val __groupId : Int?
      if (savedStateHandle.contains("groupId")) {
        // The handle's get is untyped, so a key stored with null passes contains and must be
        // rejected here.
        __groupId = savedStateHandle["groupId"]
        if (__groupId == null) {
          throw IllegalArgumentException("Argument \"groupId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue")
      }
      val __groupName : String?
      if (savedStateHandle.contains("groupName")) {
        __groupName = savedStateHandle["groupName"]
        if (__groupName == null) {
          throw IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue")
      }
      return GroupChatFragmentArgs(__groupId, __groupName)
    }
  }
}
