/*
 * Sends a member update and calls fetchAll afterwards. It toasts okMsg on a successful response,
 * or "Failed" on an unsuccessful response or an exception.
 */
package com.plugin.ui.fragments

import android.widget.Toast
import com.plugin.data.GroupDto
import com.plugin.data.GroupMemberDto
import com.plugin.data.RetrofitClient
import com.plugin.data.UpdateMemberRequest

internal suspend fun MessagesFragment.updateMember(
    group: GroupDto,
    target: GroupMemberDto,
    req: UpdateMemberRequest,
    okMsg: String
) {
    val ok = try {
        RetrofitClient.instance.updateGroupMember(group.id, target.id, req).isSuccessful
    } catch (e: Exception) { false }
    // The toast is skipped once the fragment has detached.
    if (isAdded) Toast.makeText(context, if (ok) okMsg else "Failed", Toast.LENGTH_SHORT).show()
    vm.fetchAll()
}
