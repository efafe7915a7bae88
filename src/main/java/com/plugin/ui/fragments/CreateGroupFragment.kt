/*
 * Lets the user name a new group and pick its members from a list of plugs, then creates the group
 * and opens its chat. The view model's plugs flow feeds the picker adapter, and each checkbox
 * toggle updates the shared selectedIds set. The create button checks the name and the selection,
 * then calls the suspending createGroup. On success it navigates with the group's id and name as
 * arguments. On failure it shows an error and the button can be pressed again.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.plugin.R
import com.plugin.databinding.FragmentCreateGroupBinding
import com.plugin.ui.adapters.GroupMemberPickerAdapter
import kotlinx.coroutines.launch

class CreateGroupFragment : Fragment() {

    private var _b: FragmentCreateGroupBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView, so only use it while
     * the view exists.
     */
    private val b get() = _b!!
    private val vm: CreateGroupViewModel by viewModels()
    private lateinit var pickerAdapter: GroupMemberPickerAdapter
    /**
     * A set, so repeated adds of the same id count once and the selected count shows distinct
     * members.
     */
    private val selectedIds = mutableSetOf<Int>()

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): LinearLayout {
        _b = FragmentCreateGroupBinding.inflate(i, c, false)
        return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)

        b.btnBack.setOnClickListener { findNavController().navigateUp() }

        // The adapter reports every toggle. For example, ticking two users and then unticking one
        // shows "1 selected".
        pickerAdapter = GroupMemberPickerAdapter { user, isSelected ->
            if (isSelected) selectedIds.add(user.id) else selectedIds.remove(user.id)
            b.tvSelectedCount.text = "${selectedIds.size} selected"
        }
        b.rvPlugs.layoutManager = LinearLayoutManager(context)
        b.rvPlugs.adapter = pickerAdapter

        b.btnCreate.setOnClickListener {
            // Null text becomes empty, and a name made only of spaces trims to empty, so both fail
            // the check below.
            val name = b.etGroupName.text?.toString()?.trim() ?: ""
            if (name.isEmpty()) {
                Snackbar.make(b.root, "Enter a group name", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (selectedIds.isEmpty()) {
                Snackbar.make(b.root, "Select at least one member", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            viewLifecycleOwner.lifecycleScope.launch {
                // The button is disabled before the suspending call so repeated taps cannot start
                // a second create. It is re-enabled only on failure, because success navigates
                // away.
                b.btnCreate.isEnabled = false
                // toList snapshots the selection, so toggles made while the request runs do not
                // change it.
                val group = vm.createGroup(name, selectedIds.toList())
                if (group != null) {
                    findNavController().navigate(
                        R.id.action_create_group_to_group_chat,
                        Bundle().apply {
                            putInt("groupId", group.id)
                            putString("groupName", group.name)
                        }
                    )
                } else {
                    Snackbar.make(b.root, "Failed to create group", Snackbar.LENGTH_SHORT).show()
                    b.btnCreate.isEnabled = true
                }
            }
        }

        // The collection runs in the view's lifecycle scope, so it stops when the view is
        // destroyed. An empty list shows the no-plugs placeholder.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.plugs.collect { plugs ->
                pickerAdapter.submitList(plugs)
                b.tvNoPlugs.visibility = if (plugs.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Releasing the binding here drops the view references while the fragment itself may live on.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
