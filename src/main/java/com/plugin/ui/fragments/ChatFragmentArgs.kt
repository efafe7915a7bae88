/*
 * Carries the two arguments a chat screen needs: a contact id and a contact username. It converts
 * them to and from a Bundle or a SavedStateHandle. Neither argument has a default, so both readers
 * throw IllegalArgumentException when a key is missing as well as when it holds null.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Both fields are required constructor parameters, so every caller must supply them.
 */
data class ChatFragmentArgs(
    val contactId: Int,
    val contactUsername: String,
) : NavArgs {
    /**
     * Writes both keys, so fromBundle on this result never hits a missing-argument branch.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("contactId", this.contactId)
        result.putString("contactUsername", this.contactUsername)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("contactId", this.contactId)
        result.set("contactUsername", this.contactUsername)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatFragmentArgs {
            // Sets the Bundle's unparceling loader before any value is read.
            bundle.classLoader = ChatFragmentArgs::class.java.classLoader
            val __contactId : Int
            // A missing key throws rather than falling back, because getInt would otherwise
            // silently return 0 as the id.
            if (bundle.containsKey("contactId")) {
                __contactId = bundle.getInt("contactId")
            } else {
                throw IllegalArgumentException("Required argument \"contactId\" is missing and does not have an android:defaultValue")
            }
            val __contactUsername : String?
            if (bundle.containsKey("contactUsername")) {
                __contactUsername = bundle.getString("contactUsername")
                if (__contactUsername == null) {
                    throw IllegalArgumentException("Argument \"contactUsername\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contactUsername\" is missing and does not have an android:defaultValue")
            }
            return ChatFragmentArgs(__contactId, __contactUsername)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChatFragmentArgs {
            // The id is read as Int? so that a present-but-null value can be detected and
            // rejected.
            val __contactId : Int?
            if (savedStateHandle.contains("contactId")) {
                __contactId = savedStateHandle["contactId"]
                if (__contactId == null) {
                    throw IllegalArgumentException("Argument \"contactId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contactId\" is missing and does not have an android:defaultValue")
            }
            val __contactUsername : String?
            if (savedStateHandle.contains("contactUsername")) {
                __contactUsername = savedStateHandle["contactUsername"]
                if (__contactUsername == null) {
                    throw IllegalArgumentException("Argument \"contactUsername\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contactUsername\" is missing and does not have an android:defaultValue")
            }
            // Reached only when both keys exist with non-null values.
            return ChatFragmentArgs(__contactId, __contactUsername)
        }
    }
}
