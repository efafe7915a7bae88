/*
 * Holds seven navigation arguments, each with a default, and converts them to and from a Bundle or
 * a SavedStateHandle under identical string keys. The writers (toBundle, toSavedStateHandle) store
 * every field. The readers (fromBundle, fromSavedStateHandle) fall back to that field's default
 * when a key is absent. They throw IllegalArgumentException when a key is present but holds null.
 * Renaming a key means changing it in all four methods.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * The defaults here (uid -1, username "user", 1–50 km for both ranges, showCircles true) are
 * repeated literally in both readers. Changing a default therefore requires three edits.
 */
data class AdminRangeFragmentArgs(
    val uid: Int = -1,
    val username: String = "user",
    val minKm: Int = 1,
    val maxKm: Int = 50,
    val globalMin: Int = 1,
    val globalMax: Int = 50,
    val showCircles: Boolean = true,
) : NavArgs {
    /**
     * Every field is written unconditionally, so fromBundle on this result never reaches a default
     * branch. The round trip yields an equal data-class instance.
     */
    fun toBundle(): Bundle {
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

    /**
     * Uses the same keys as toBundle, so the result is readable by fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("uid", this.uid)
        result.set("username", this.username)
        result.set("minKm", this.minKm)
        result.set("maxKm", this.maxKm)
        result.set("globalMin", this.globalMin)
        result.set("globalMax", this.globalMax)
        result.set("showCircles", this.showCircles)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AdminRangeFragmentArgs {
            // Sets the loader the Bundle uses to unparcel its contents, before any key is read.
            bundle.classLoader = AdminRangeFragmentArgs::class.java.classLoader
            val __uid : Int
            // The containsKey check is needed because getInt returns 0 for a missing key. Without
            // it, an absent uid would become 0 instead of the default -1.
            if (bundle.containsKey("uid")) {
                __uid = bundle.getInt("uid")
            } else {
                __uid = -1
            }
            val __username : String?
            if (bundle.containsKey("username")) {
                __username = bundle.getString("username")
                // A key stored with an explicit null is rejected rather than replaced by the
                // default. Absent and null are treated differently.
                if (__username == null) {
                    throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
                }
            } else {
                __username = "user"
            }
            val __minKm : Int
            if (bundle.containsKey("minKm")) {
                __minKm = bundle.getInt("minKm")
            } else {
                __minKm = 1
            }
            val __maxKm : Int
            if (bundle.containsKey("maxKm")) {
                __maxKm = bundle.getInt("maxKm")
            } else {
                __maxKm = 50
            }
            val __globalMin : Int
            if (bundle.containsKey("globalMin")) {
                __globalMin = bundle.getInt("globalMin")
            } else {
                __globalMin = 1
            }
            val __globalMax : Int
            if (bundle.containsKey("globalMax")) {
                __globalMax = bundle.getInt("globalMax")
            } else {
                __globalMax = 50
            }
            val __showCircles : Boolean
            if (bundle.containsKey("showCircles")) {
                __showCircles = bundle.getBoolean("showCircles")
            } else {
                __showCircles = true
            }
            // The arguments are positional, so their order must match the constructor's parameter
            // order.
            return AdminRangeFragmentArgs(__uid, __username, __minKm, __maxKm, __globalMin,
                    __globalMax, __showCircles)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AdminRangeFragmentArgs {
            // The read type is nullable because SavedStateHandle can hold null for a present key.
            // Here, unlike the Bundle path where getInt cannot yield null, a stored null uid
            // throws.
            val __uid : Int?
            if (savedStateHandle.contains("uid")) {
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
            // The range values are taken as stored. Nothing here checks that minKm ≤ maxKm or that
            // they lie within globalMin–globalMax.
            val __minKm : Int?
            if (savedStateHandle.contains("minKm")) {
                __minKm = savedStateHandle["minKm"]
                if (__minKm == null) {
                    throw IllegalArgumentException("Argument \"minKm\" of type integer does not support null values")
                }
            } else {
                __minKm = 1
            }
            val __maxKm : Int?
            if (savedStateHandle.contains("maxKm")) {
                __maxKm = savedStateHandle["maxKm"]
                if (__maxKm == null) {
                    throw IllegalArgumentException("Argument \"maxKm\" of type integer does not support null values")
                }
            } else {
                __maxKm = 50
            }
            val __globalMin : Int?
            if (savedStateHandle.contains("globalMin")) {
                __globalMin = savedStateHandle["globalMin"]
                if (__globalMin == null) {
                    throw IllegalArgumentException("Argument \"globalMin\" of type integer does not support null values")
                }
            } else {
                __globalMin = 1
            }
            val __globalMax : Int?
            if (savedStateHandle.contains("globalMax")) {
                __globalMax = savedStateHandle["globalMax"]
                if (__globalMax == null) {
                    throw IllegalArgumentException("Argument \"globalMax\" of type integer does not support null values")
                }
            } else {
                __globalMax = 50
            }
            // Follows the same pattern as the integers: absent gives true, while a stored null
            // throws instead of defaulting.
            val __showCircles : Boolean?
            if (savedStateHandle.contains("showCircles")) {
                __showCircles = savedStateHandle["showCircles"]
                if (__showCircles == null) {
                    throw IllegalArgumentException("Argument \"showCircles\" of type boolean does not support null values")
                }
            } else {
                __showCircles = true
            }
            return AdminRangeFragmentArgs(__uid, __username, __minKm, __maxKm, __globalMin,
                    __globalMax, __showCircles)
        }
    }
}
