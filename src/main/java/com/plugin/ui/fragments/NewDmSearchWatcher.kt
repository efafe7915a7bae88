/*
 * Filters a fixed list of users on each text change and redraws the new-DM list with the matches.
 * The filtered list is stored in a shared reference, so anyone holding that reference reads the
 * latest matches.
 */
package com.plugin.ui.fragments

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.plugin.data.UserDto
import kotlin.jvm.internal.Ref

class NewDmSearchWatcher(
    private val currentPlugs: Ref.ObjectRef<List<UserDto>>,
    private val allPlugs: List<UserDto>,
    private val listLayout: LinearLayout,
    private val fragment: MessagesFragment,
    private val density: Float,
    private val dialog: Ref.ObjectRef<AlertDialog?>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val q = s?.toString()?.trim()?.lowercase() ?: ""
        // A blank or whitespace-only query brings back the full list. Otherwise matching ignores
        // case and checks the username, or the name when there is one.
        currentPlugs.element = if (q.isEmpty()) allPlugs else allPlugs.filter {
            it.username.lowercase().contains(q) ||
                it.name?.lowercase()?.contains(q) == true
        }
        renderNewDmList(listLayout, fragment, density, dialog, currentPlugs.element)
    }
}
