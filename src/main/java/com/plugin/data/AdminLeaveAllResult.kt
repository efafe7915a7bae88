/*
 * Gson-mapped leave-all outcome: an ok flag and three counts, which stay false or zero when
 * absent.
 */
package com.plugin.data

import com.google.gson.annotations.SerializedName

data class AdminLeaveAllResult(
    val ok: Boolean = false,
    @SerializedName("removed_from")     val removedFrom: Int    = 0,
    @SerializedName("groups_deleted")   val groupsDeleted: Int  = 0,
    @SerializedName("admins_promoted")  val adminsPromoted: Int = 0
)
