/*
 * Shows a messaging screen with two tabs, direct conversations and groups, each a RecyclerView fed
 * by MessagesViewModel flows. onViewCreated wires the adapters, tab switching, pull-to-refresh and
 * the "+" button, then collects convs, groups and loading in the view lifecycle scope; onResume
 * points SocketManager callbacks at vm.fetchAll() and also fetches. Long-pressing a group opens a
 * chain of dialogs (settings, manage, members, rules, reminder) whose RetrofitClient calls end by
 * refreshing the view model. The showingDirect flag is shared state: showTab sets it, and the
 * collectors, updateEmpty and the "+" button read it. The top-level renderNewDmList builds the
 * rows of the new-DM picker, and each row closes the picker through a shared dialog reference
 * before opening a chat.
 */
package com.plugin.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.plugin.BuildConfig
import com.plugin.R
import com.plugin.data.GroupDto
import com.plugin.data.GroupMemberDto
import com.plugin.data.RetrofitClient
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.data.UpdateGroupRequest
import com.plugin.data.UpdateMemberRequest
import com.plugin.data.UserDto
import com.plugin.databinding.FragmentMessagesBinding
import com.plugin.ui.MainActivity
import com.plugin.ui.adapters.ConversationsAdapter
import com.plugin.ui.adapters.GroupsAdapter
import com.plugin.ui.fragments.showMembersDialog as showMembersList
import com.plugin.utils.AvatarUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Views exist only between onCreateView and onDestroyView, so everything that touches b runs in
 * that window or in the view lifecycle scope.
 */
class MessagesFragment : Fragment() {

    /**
     * Set to null in onDestroyView so the fragment stops holding destroyed views; b throws a
     * NullPointerException if read while it is null.
     */
    private var _binding: FragmentMessagesBinding? = null
    private val b get() = _binding!!
    /**
     * The view model is scoped to this fragment and is internal so package-level helpers such as
     * renderNewDmList can reach it.
     */
    internal val vm: MessagesViewModel by viewModels()
    private lateinit var convsAdapter: ConversationsAdapter
    private lateinit var groupsAdapter: GroupsAdapter
    /**
     * Read from TokenManager on every access rather than cached, so it reflects the current token
     * holder.
     */
    internal val myId get() = TokenManager.userId
    /**
     * True means the Direct tab is shown; it starts true so the first showTab call selects Direct.
     */
    private var showingDirect = true

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): LinearLayout {
        // Inflated without attaching (false) because the fragment manager adds the returned root
        // to the container itself.
        _binding = FragmentMessagesBinding.inflate(i, c, false)
        return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)

        // A tapped conversation goes to MainActivity.openDirectChat; if the host is not a
        // MainActivity the safe cast yields null and nothing happens.
        convsAdapter = ConversationsAdapter(myId) { conv ->
            (activity as? MainActivity)?.openDirectChat(conv.contactId, conv.contactUsername)
        }

        // A group tap navigates with groupId and groupName in the bundle; a long press opens the
        // settings menu.
        groupsAdapter = GroupsAdapter(
            onClick = { group ->
                // Open the group chat screen
                findNavController().navigate(
                    R.id.action_messages_to_group_chat,
                    bundleOf("groupId" to group.id, "groupName" to group.name)
                )
            },
            onLongPress = { group -> showGroupSettings(group) }
        )

        // Each RecyclerView needs its own LinearLayoutManager, since a layout manager can serve
        // only one list.
        b.recyclerConversations.layoutManager = LinearLayoutManager(context)
        b.recyclerConversations.adapter = convsAdapter

        b.recyclerGroups.layoutManager = LinearLayoutManager(context)
        b.recyclerGroups.adapter = groupsAdapter

        // Tab switching
        showTab(showingDirect)
        // Both tabs go through showTab, which also refreshes the empty-state text for the newly
        // visible list.
        b.tabDirect.setOnClickListener { showTab(true) }
        b.tabGroups.setOnClickListener { showTab(false) }

        // Only starts a fetch; the spinner is switched off by the loading collector below, not
        // here.
        b.swipeRefresh.setOnRefreshListener { vm.fetchAll() }

        // The same button means "new DM" on the Direct tab and "create group" on the Groups tab.
        b.btnNewGroup.setOnClickListener {
            if (showingDirect) showNewDmDialog()
            else findNavController().navigate(R.id.action_messages_to_create_group)
        }

        // Both lists are always submitted to their adapters, but the empty state is updated only
        // for the visible tab; the hidden tab's emptiness is checked again when showTab switches
        // to it.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.convs.collect { list ->
                convsAdapter.submitList(list)
                if (showingDirect) updateEmpty(list)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            vm.groups.collect { list ->
                groupsAdapter.submitList(list)
                if (!showingDirect) updateEmpty(list)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The swipe spinner mirrors the loading flow, so refreshes started anywhere, including
            // from socket callbacks, show it.
            vm.loading.collect { b.swipeRefresh.isRefreshing = it }
        }
    }

    private fun showGroupSettings(group: GroupDto) {
        // Returns when the fragment is not attached, because requireContext below would throw.
        if (!isAdded) return
        // A plain member sees three options (rename, view members, leave); an admin sees four
        // (rename, view members, manage, delete).
        val isAdmin = group.role == "admin"
        val options = buildList {
            add("✏️  Rename group")
            add("👥  View members")
            if (isAdmin) add("⚙️  Manage group")
            if (isAdmin) add("🗑️  Delete group") else add("🚪  Leave group")
        }
        // The click is dispatched on the option text rather than its index because the list length
        // changes with role; the strings in the when must match those added above exactly, double
        // spaces included.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(group.name)
            .setItems(options.toTypedArray()) { _, i ->
                when (options[i]) {
                    "✏️  Rename group"  -> showRenameDialog(group)
                    "👥  View members" -> viewLifecycleOwner.lifecycleScope.launch { showMembersList(group, isAdmin) }
                    "⚙️  Manage group" -> showManageGroup(group)
                    "🗑️  Delete group" -> confirmDeleteGroup(group)
                    "🚪  Leave group"  -> confirmLeaveGroup(group)
                }
            }
            .show()
    }

    /**
     * Minutes per reminder; this order sets the order of the frequency picker and the
     * index-to-minutes mapping in chooseReminderInterval, where 0 means off.
     */
    private val reminderIntervals = listOf(0, 30, 60, 360, 720, 1440)

    private fun reminderIntervalLabel(m: Int): String = when (m) {
        0 -> "Off"
        30 -> "Every 30 minutes"
        60 -> "Every hour"
        360 -> "Every 6 hours"
        720 -> "Every 12 hours"
        1440 -> "Every 24 hours"
        else -> "Every $m min"
    }

    /** Admin control panel: members/ranks, rules, auto-reminders. */
    private fun showManageGroup(group: GroupDto) {
        // Fresh group details are fetched so the next dialogs use this response's members, rules
        // and reminder settings. Retrofit gives a null body on a failed response, so !! throws and
        // the catch shows it as a toast.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val d = RetrofitClient.instance.getGroup(group.id).body()!!
                val options = mutableListOf("👥  Members & ranks", "📜  Group rules")
                // A positive interval means a reminder is active; 0 is the value "Turn off" sends.
                val repeatOn = d.reminderIntervalMinutes > 0
                options.add(if (repeatOn) "🔁  Auto-reminder (on)" else "🔁  Auto-reminder")
                AlertDialog.Builder(requireContext())
                    .setTitle("Manage group")
                    .setItems(options.toTypedArray()) { _, which ->
                        when (which) {
                            0 -> manageMembers(d)
                            1 -> editRules(d)
                            2 -> editReminder(d)
                        }
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun manageMembers(group: GroupDto) {
        // Expects a GroupDto whose members were filled in by getGroup; with an empty list only a
        // toast is shown.
        val members = group.members
        if (members.isEmpty()) {
            Toast.makeText(context, "No members loaded", Toast.LENGTH_SHORT).show()
            return
        }
        // Example: username "sam", nickname "S" and role admin give "@sam (S)  👑"; a blank
        // nickname adds nothing.
        val labels = members.map {
            val nick = if (it.nickname.isNullOrBlank()) "" else " (${it.nickname})"
            val crown = if (it.role == "admin") "  👑" else ""
            "@${it.username}$nick$crown"
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("${members.size} members — tap to manage")
            .setItems(labels.toTypedArray()) { _, idx ->
                val target = members.getOrNull(idx) ?: return@setItems
                if (target.id == myId) {
                    Toast.makeText(context, "That's you", Toast.LENGTH_SHORT).show()
                    return@setItems
                }
                memberActions(group, target)
            }
            .setPositiveButton("Done", null)
            .show()
    }

    private fun memberActions(group: GroupDto, target: GroupMemberDto) {
        // The first option toggles rank: a non-admin is offered promotion to "admin", an admin
        // demotion to "member".
        val makeAdmin = target.role != "admin"
        val opts = arrayOf(
            if (makeAdmin) "⬆️  Make admin" else "⬇️  Make member",
            "✏️  Set nickname",
            "🚫  Remove from group"
        )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("@${target.username}")
            .setItems(opts) { _, which ->
                when (which) {
                    // The request sets only role; nicknames go through setNickname with their own
                    // request.
                    0 -> updateMember(group, target, UpdateMemberRequest(role = if (makeAdmin) "admin" else "member"), "Rank updated")
                    1 -> setNickname(group, target)
                    2 -> removeMemberConfirm(group, target)
                }
            }
            .show()
    }

    private fun updateMember(group: GroupDto, target: GroupMemberDto,
                             req: UpdateMemberRequest, okMsg: String) {
        // On success it reports, refreshes the view model, then fetches the group again and
        // reopens manageMembers so the list shows the change; a null body throws and lands in the
        // catch.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A change the server refuses is told as a failure, and the dialog is not reopened.
                if (!RetrofitClient.instance.updateGroupMember(group.id, target.id, req).isSuccessful) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show(); return@launch
                }
                Toast.makeText(context, okMsg, Toast.LENGTH_SHORT).show()
                vm.fetchAll()
                manageMembers(RetrofitClient.instance.getGroup(group.id).body()!!)
            } catch (e: Exception) {
                Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setNickname(group: GroupDto, target: GroupMemberDto) {
        val input = EditText(requireContext()).apply {
            // The current nickname is prefilled; saving a blank field sends an empty string, which
            // the hint describes as clearing it.
            setText(target.nickname ?: "")
            hint = "Nickname (blank to clear)"
            setTextColor(0xFFE0F0E0.toInt())
            background = requireContext().getDrawable(R.drawable.bg_input)
            setPadding(32, 24, 32, 24)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Nickname for @${target.username}")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                updateMember(group, target,
                    UpdateMemberRequest(nickname = input.text?.toString()?.trim() ?: ""),
                    "Nickname saved")
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun removeMemberConfirm(group: GroupDto, target: GroupMemberDto) {
        // Removal needs a second confirmation; the network call runs in the view lifecycle scope.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Remove @${target.username}?")
            .setPositiveButton("Remove") { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch { removeMemberFromGroup(group, target) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    internal suspend fun removeMemberFromGroup(group: GroupDto, target: GroupMemberDto) {
        // Exceptions from the call end in a toast; otherwise it reports the removal and refreshes
        // the view model's lists.
        try {
            RetrofitClient.instance.removeGroupMember(group.id, target.id)
            Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show()
            vm.fetchAll()
        } catch (e: Exception) {
            Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun editRules(group: GroupDto) {
        // Prefilled with the current rules; a multi-line field at least three lines tall, text
        // anchored to the top.
        val input = EditText(requireContext()).apply {
            setText(group.rules ?: "")
            hint = "Group rules…"
            setTextColor(0xFFE0F0E0.toInt())
            background = requireContext().getDrawable(R.drawable.bg_input)
            setPadding(32, 24, 32, 24)
            minLines = 3
            gravity = Gravity.TOP
            inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Group rules")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val newRules = input.text?.toString()?.trim() ?: ""
                // The request is launched in the view lifecycle scope, so it is dropped if the
                // view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        RetrofitClient.instance.updateGroup(
                            group.id, UpdateGroupRequest(rules = newRules))
                        Toast.makeText(context, "Rules saved", Toast.LENGTH_SHORT).show()
                        vm.fetchAll()
                    } catch (e: Exception) {
                        Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun editReminder(group: GroupDto) {
        // The first of two steps: this dialog collects the message, and chooseReminderInterval
        // then sends text and frequency together in one update.
        val input = EditText(requireContext()).apply {
            setText(group.reminderText ?: "")
            hint = "Reminder message…"
            setTextColor(0xFFE0F0E0.toInt())
            background = requireContext().getDrawable(R.drawable.bg_input)
            setPadding(32, 24, 32, 24)
            minLines = 2
            gravity = Gravity.TOP
            inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Auto-reminder message")
            .setView(input)
            .setPositiveButton("Next: frequency") { _, _ ->
                chooseReminderInterval(group, input.text?.toString()?.trim() ?: "")
            }
            .setNeutralButton("Turn off") { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // Turning off sends an empty text and interval 0 together, so no reminder
                        // settings remain.
                        RetrofitClient.instance.updateGroup(
                            group.id, UpdateGroupRequest(
                                reminderText = "", reminderIntervalMinutes = 0))
                        Toast.makeText(context, "Reminder off", Toast.LENGTH_SHORT).show()
                        vm.fetchAll()
                    } catch (e: Exception) {
                        Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun chooseReminderInterval(group: GroupDto, text: String) {
        // Stops before showing the frequency list when the message is empty, so a reminder is
        // never saved without text.
        if (text.isEmpty()) {
            Toast.makeText(context, "Enter a message first", Toast.LENGTH_SHORT).show()
            return
        }
        val labels = reminderIntervals.map { reminderIntervalLabel(it) }.toTypedArray()
        // Preselects the group's current interval; a value not in the list gives -1, which is
        // raised to 0 ("Off"). Example: 360 selects index 3 ("Every 6 hours"), 45 selects "Off".
        val current = reminderIntervals.indexOf(group.reminderIntervalMinutes).coerceAtLeast(0)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("How often?")
            .setSingleChoiceItems(labels, current) { dlg, which ->
                val mins = reminderIntervals[which]
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        RetrofitClient.instance.updateGroup(
                            group.id, UpdateGroupRequest(
                                reminderText = text, reminderIntervalMinutes = mins))
                        Toast.makeText(context, "Reminder set", Toast.LENGTH_SHORT).show()
                        vm.fetchAll()
                    } catch (e: Exception) {
                        Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
                // The picker closes right away while the request continues in the launched
                // coroutine.
                dlg.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showRenameDialog(group: GroupDto) {
        val input = EditText(requireContext()).apply {
            setText(group.name)
            // The old name is selected so typing replaces it.
            selectAll()
            setTextColor(0xFFE0F0E0.toInt())
            background = requireContext().getDrawable(R.drawable.bg_input)
            setPadding(32, 24, 32, 24)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Rename group")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val newName = input.text?.toString()?.trim() ?: return@setPositiveButton
                // A name that is blank after trimming is ignored without any message.
                if (newName.isNotEmpty()) {
                    viewLifecycleOwner.lifecycleScope.launch { renameGroupAndRefresh(group, newName) }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showMembersDialog(group: GroupDto, isAdmin: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A failed response has a null body, so !! throws and the catch reports it as a
                // toast.
                val detail = RetrofitClient.instance.getGroup(group.id).body()!!
                val names = detail.members.map { m ->
                    val badge = if (m.role == "admin") "  👑" else ""
                    "@${m.username}$badge"
                }
                // The list is read-only: row taps do nothing and only OK closes it.
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle("${detail.members.size} members")
                    .setItems(names.toTypedArray()) { _, _ -> }
                    .setPositiveButton("OK", null)
                    .show()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun confirmDeleteGroup(group: GroupDto) {
        // Deletion goes through the view model after confirmation; the message warns that it
        // removes the group for everyone.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Delete \"${group.name}\"?")
            .setMessage("This deletes the group and all messages for everyone.")
            .setPositiveButton("Delete") { _, _ -> vm.deleteGroup(group.id) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmLeaveGroup(group: GroupDto) {
        // Leaving also goes through the view model after confirmation.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Leave \"${group.name}\"?")
            .setPositiveButton("Leave") { _, _ -> vm.leaveGroup(group.id) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showTab(direct: Boolean) {
        // Set first because updateEmpty, called at the end, reads it to pick the empty-state text.
        showingDirect = direct
        // The selected tab gets the dark text and the bg_plug_btn background; the other gets the
        // muted text and bg_card.
        b.tabDirect.setTextColor(if (direct) 0xFF0D1A0D.toInt() else 0xFF6A8A6A.toInt())
        b.tabGroups.setTextColor(if (direct) 0xFF6A8A6A.toInt() else 0xFF0D1A0D.toInt())
        b.tabDirect.setBackgroundResource(if (direct) R.drawable.bg_plug_btn else R.drawable.bg_card)
        b.tabGroups.setBackgroundResource(if (direct) R.drawable.bg_card else R.drawable.bg_plug_btn)
        b.recyclerConversations.visibility = if (direct) View.VISIBLE else View.GONE
        b.recyclerGroups.visibility = if (direct) View.GONE else View.VISIBLE
        // Uses the flows' current values so the empty state is right at once, without waiting for
        // a new emission.
        updateEmpty(if (direct) vm.convs.value else vm.groups.value)
    }

    private fun updateEmpty(list: List<*>) {
        // Visibility depends only on the list passed in, and the text only on the active tab; e.g.
        // an empty groups list on the Groups tab shows "No groups yet.".
        b.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        b.tvEmpty.text = if (showingDirect)
            "No direct messages yet.\nTap + to start one."
        else
            "No groups yet.\nTap + to create one."
    }

    private fun showNewDmDialog() {
        // Uses the plugs already loaded; with none, an explanation is shown and no picker opens.
        val allPlugs = vm.plugs.value
        if (allPlugs.isEmpty()) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("No connections yet")
                .setMessage("Plug in to someone first to message them.")
                .setPositiveButton("OK", null).show()
            return
        }

        // Sizes below are dp values multiplied by the screen density, e.g. 48 dp at density 2.0 is
        // 96 px.
        val dp = resources.displayMetrics.density

        // Build a custom layout with a search bar + scrollable list
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }

        val searchBar = EditText(requireContext()).apply {
            hint = "Search your plugs…"
            setHintTextColor(0xFF4A6E4A.toInt())
            setTextColor(0xFFE0F0E0.toInt())
            background = requireContext().getDrawable(R.drawable.bg_input)
            setPadding((14*dp).toInt(), (10*dp).toInt(), (14*dp).toInt(), (10*dp).toInt())
            inputType = InputType.TYPE_CLASS_TEXT
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48*dp).toInt()).apply {
                setMargins((16*dp).toInt(), (12*dp).toInt(), (16*dp).toInt(), (8*dp).toInt())
            }
        }
        root.addView(searchBar)

        val scroll = ScrollView(requireContext()).apply {
            // A fixed 320 dp height keeps a long contact list scrolling inside the dialog.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (320*dp).toInt())
        }
        val listLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((8*dp).toInt(), 0, (8*dp).toInt(), (8*dp).toInt())
        }
        scroll.addView(listLayout)
        root.addView(scroll)

        val currentPlugs = Ref.ObjectRef<List<UserDto>>().apply { element = allPlugs }
        // Held in a ref so the row click handlers can dismiss the dialog. It is assigned only once
        // the dialog is built.
        val dialog = Ref.ObjectRef<AlertDialog?>()

        // The full list is drawn once before any text is typed.
        renderNewDmList(listLayout, this, dp, dialog, allPlugs)
        searchBar.addTextChangedListener(NewDmSearchWatcher(currentPlugs, allPlugs, listLayout, this, dp, dialog))

        // Created rather than shown by the builder so the reference is stored before show() makes
        // the rows tappable.
        dialog.element = MaterialAlertDialogBuilder(requireContext())
            .setTitle("Message who?")
            .setView(root)
            .setNegativeButton("Cancel", null)
            .create()
        dialog.element?.show()
    }

    /**
     * Clearing the binding here pairs with the view lifecycle scope used by the collectors.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    override fun onResume() {
        super.onResume()
        // Each resume reassigns both callbacks, replacing whatever handlers were set before, so
        // incoming direct or group messages refresh this screen's lists.
        SocketManager.onDmReceived = { vm.fetchAll() }
        SocketManager.onGroupMessage = { vm.fetchAll() }
        vm.fetchAll()
    }
}

/** The new-DM dialog's rows; NewDmSearchWatcher renders them again for each query. */
internal fun renderNewDmList(listLayout: LinearLayout, fragment: MessagesFragment, dp: Float,
                             dialog: Ref.ObjectRef<AlertDialog?>, plugs: List<UserDto>) = with(fragment) {
    // Clearing first makes each call replace the rows instead of adding to them.
    listLayout.removeAllViews()
    // One row per user: an avatar on the left, then a column with the display name and @username.
    plugs.forEach { u ->
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = requireContext().getDrawable(R.drawable.bg_card)
            setPadding((10*dp).toInt(), (10*dp).toInt(), (10*dp).toInt(), (10*dp).toInt())
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins((4*dp).toInt(), (3*dp).toInt(), (4*dp).toInt(), (3*dp).toInt())
            }
        }
        // Avatar
        val avatarFrame = FrameLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams((40*dp).toInt(), (40*dp).toInt()).apply {
                marginEnd = (10*dp).toInt()
            }
        }
        val avatarImg = CircleImageView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams((40*dp).toInt(), (40*dp).toInt())
            setBackgroundResource(R.drawable.bg_avatar)
        }
        val avatarInitials = TextView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setTextColor(0xFFE0F0E0.toInt()); textSize = 14f
            setTypeface(null, Typeface.BOLD)
        }
        // With an avatar path, Glide loads BASE_URL joined with it and the initials are hidden;
        // otherwise initials from AvatarUtils are shown over the bg_avatar background.
        if (!u.avatarUrl.isNullOrBlank()) {
            Glide.with(fragment)
                .load("${BuildConfig.BASE_URL}${u.avatarUrl}")
                .circleCrop().into(avatarImg)
            avatarInitials.visibility = View.GONE
        } else {
            avatarInitials.text = AvatarUtils.initials(u.username)
        }
        avatarFrame.addView(avatarImg); avatarFrame.addView(avatarInitials)
        row.addView(avatarFrame)

        // Name + username
        val textCol = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Zero width with weight 1 makes the text column take all the width the avatar leaves.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        textCol.addView(TextView(requireContext()).apply {
            // Falls back to the username when no display name is set.
            text = u.name ?: u.username
            setTextColor(0xFFE0F0E0.toInt()); textSize = 15f
            setTypeface(null, Typeface.BOLD)
        })
        textCol.addView(TextView(requireContext()).apply {
            text = "@${u.username}"
            setTextColor(0xFF4A6E4A.toInt()); textSize = 12f
        })
        row.addView(textCol)

        row.setOnClickListener {
            // The picker is dismissed before the chat opens; if the reference is still null the
            // safe call skips the dismiss.
            dialog.element?.dismiss()
            (activity as? MainActivity)?.openDirectChat(u.id, u.username)
        }
        listLayout.addView(row)
    }
}
