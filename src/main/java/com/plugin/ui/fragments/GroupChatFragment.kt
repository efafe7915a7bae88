/*
 * Runs one group's chat screen: it shows the message list, sends text and image messages, and lets
 * members act on the group and on other members through dialogs. Outgoing messages are added to
 * the view model at once under a random temp id and sent over SocketManager with that id; the
 * server's sent event carries the id back, and confirmMessage swaps the temporary entry for the
 * real one. Incoming messages, typing events and sent events come from callbacks set on the shared
 * SocketManager in onViewCreated and cleared in onDestroyView. The screen redraws itself only by
 * collecting the view model's messages, typing and group flows, and vm.groupId must be set before
 * vm.load runs.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.plugin.BuildConfig
import com.plugin.R
import com.plugin.data.GroupDto
import com.plugin.data.MessageDto
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.databinding.FragmentGroupChatBinding
import com.plugin.ui.adapters.MessagesAdapter
import com.plugin.utils.AvatarUtils
import com.plugin.utils.ImageUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupChatFragment : Fragment() {

    /**
     * Holds the view binding between onCreateView and onDestroyView; code that can run after the
     * view is gone reads _b and stops on null, while b throws.
     */
    private var _b: FragmentGroupChatBinding? = null
    internal val b get() = _b!!
    internal val vm: GroupChatViewModel by viewModels()
    internal lateinit var adapter: MessagesAdapter

    /**
     * -1 marks a fragment with no arguments; send, sendImageMessage and the read marking skip that
     * value.
     */
    internal val groupId:   Int    by lazy { arguments?.getInt("groupId") ?: -1 }
    private val groupName: String by lazy { arguments?.getString("groupName") ?: "Group" }
    /**
     * Read from TokenManager on every access, not cached, so it follows the current login.
     */
    private val myId get() = TokenManager.userId

    /**
     * The pending delayed typing-stop job, replaced on each text change.
     */
    private var typingJob: Job? = null

    // ── Media picker (chat messages) ─────────────────────────────────────
    private val pickMedia = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        val ctx = requireContext()
        // Scales the picked image so its longer side is at most 1280 px at quality 85; a null
        // result means it could not be read or compressed, so the user gets a toast and nothing is
        // sent.
        val bytes = ImageUtils.compressImage(ctx, uri, maxSidePx = 1280, quality = 85) ?: run {
            Toast.makeText(ctx, "Failed to process image", Toast.LENGTH_SHORT).show(); return@registerForActivityResult
        }
        // The upload runs in the view's lifecycle scope, so it is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch { SendImageCoroutine(this@GroupChatFragment, bytes).run() }
    }

    // ── Group avatar picker ──────────────────────────────────────────────
    private val pickGroupPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        val ctx = requireContext()
        // The avatar uses the compressor's default size and quality, unlike chat images.
        val bytes = ImageUtils.compressImage(ctx, uri) ?: run {
            Toast.makeText(ctx, "Failed to process image", Toast.LENGTH_SHORT).show(); return@registerForActivityResult
        }
        // After upload the group collector redraws the header avatar from the reloaded group.
        vm.uploadGroupAvatar(bytes, GroupPhotoUpdatedToast(this))
    }

    private fun isGroupAdmin(): Boolean {
        // Returns false while the group has not loaded yet, so early taps are refused.
        val g = vm.group.value ?: return false
        return g.members.find { it.id == myId }?.role == "admin"
    }

    private fun onGroupAvatarTap() {
        if (isGroupAdmin()) pickGroupPhoto.launch("image/*")
        else Toast.makeText(context, "Only group admins can change the photo", Toast.LENGTH_SHORT).show()
    }

    // ── Lifecycle ────────────────────────────────────────────────────────

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): LinearLayout {
        _b = FragmentGroupChatBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        // The view model needs the id before load runs further down.
        vm.groupId = groupId
        // Opening the chat marks the group read right away.
        if (groupId != -1) SocketManager.markGroupRead(groupId)

        b.tvGroupName.text = groupName
        // Initials are shown until the loaded group supplies a photo.
        b.tvGroupAvatarInitials.text = AvatarUtils.initials(groupName)

        // Tap group avatar to change photo (admin only)
        b.groupAvatarContainer.setOnClickListener { onGroupAvatarTap() }

        b.btnBack.setOnClickListener { findNavController().navigateUp() }
        b.btnGroupSettings.visibility = View.VISIBLE
        b.btnGroupSettings.setOnClickListener { showSettings() }

        adapter = MessagesAdapter(
            myUserId        = myId,
            showSenderName  = true,
            myAvatarUrl     = TokenManager.avatarUrl,
            myUsername      = TokenManager.username ?: "",
            onAvatarClick   = { senderId, name -> showMemberQuickMenu(senderId, name) },
        )
        // stackFromEnd fills the list from the bottom, so a short chat sits next to the input like
        // a message thread.
        b.recyclerMessages.layoutManager = LinearLayoutManager(b.recyclerMessages.context).apply { stackFromEnd = true }
        b.recyclerMessages.adapter = adapter

        b.btnSend.setOnClickListener { send() }
        b.btnAttach.setOnClickListener { pickMedia.launch("image/*") }

        // Any editor action sends and is always consumed, so the keyboard's action key never moves
        // focus.
        b.etMessage.setOnEditorActionListener { _, _, _ -> send(); true }
        b.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Each change cancels the previous stop job, sends a typing start and schedules a stop
            // 3000 ms later; typing steadily keeps pushing the stop back, and the stop only goes
            // out after 3 s without a change. Clearing the field sends the stop at once.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                typingJob?.cancel()
                if (!s.isNullOrEmpty()) {
                    SocketManager.sendTypingStart(groupId = groupId)
                    // Stop the typing indicator once the user pauses
                    typingJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(3000)
                        SocketManager.sendTypingStop(groupId = groupId)
                    }
                } else SocketManager.sendTypingStop(groupId = groupId)
            }
        })

        // Only messages for this group from other users are added here; our own come back through
        // onGroupMessageSent instead, which avoids a duplicate of the optimistic entry.
        SocketManager.onGroupMessage = { json ->
            jsonToMessage(json)?.let { msg ->
                if (msg.groupId == groupId && msg.senderId != myId) {
                    // The view model change is posted to the UI thread, and the group is marked
                    // read again since the user is looking at it.
                    requireActivity().runOnUiThread { vm.addInbound(msg) }
                    SocketManager.markGroupRead(groupId)
                }
            }
        }
        SocketManager.onGroupMessageSent = sent@{ json ->
            val real = jsonToMessage(json) ?: return@sent
            // A sent event without a tempId cannot be matched to an optimistic entry, so it is
            // dropped.
            val tempId = json.optString("tempId").takeIf { it.isNotBlank() } ?: return@sent
            requireActivity().runOnUiThread { vm.confirmMessage(tempId, real) }
        }
        SocketManager.onTyping = typing@{ json ->
            val gid = json.optInt("groupId")
            // Ignores typing events from other groups and our own echoes; the user id is compared
            // as text because the payload holds it as a string.
            if (gid != groupId || json.optString("userId") == myId.toString()) return@typing
            val name = json.optString("username"); val isTyping = json.optBoolean("isTyping")
            // An empty name means no one is typing, which the typing collector turns into a hidden
            // label.
            requireActivity().runOnUiThread { vm.setTyping(if (isTyping) name else "") }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // MessagesCollector redraws the adapter from each new message list.
            vm.messages.collect(MessagesCollector(this@GroupChatFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.typing.collect { name ->
                val tv = _b?.tvTyping ?: return@collect
                tv.text = if (name.isEmpty()) "" else "$name is typing…"
                tv.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.group.collect { g ->
                g ?: return@collect
                // The header follows the loaded group, so a rename or a new avatar shows without
                // reopening the screen.
                b.tvGroupName.text = g.name
                refreshGroupAvatar(g)
            }
        }
        // Called after all collectors are started, so the first loaded state is not missed.
        vm.load()
    }

    internal fun refreshGroupAvatar(g: GroupDto) {
        // Bails out when the view is gone or the fragment is detached, since Glide.with(this) and
        // the binding both need a live fragment.
        if (_b == null || !isAdded) return
        if (!g.avatarUrl.isNullOrBlank()) {
            // The relative avatar path is joined to BASE_URL; keying the cache on that path makes
            // Glide fetch anew whenever the path changes.
            Glide.with(this)
                .load(BuildConfig.BASE_URL + g.avatarUrl)
                .circleCrop()
                .signature(ObjectKey(g.avatarUrl))
                .into(b.ivGroupAvatar)
            b.ivGroupAvatar.visibility = View.VISIBLE
            b.tvGroupAvatarInitials.visibility = View.GONE
        } else {
            // Clears any earlier photo before showing initials.
            b.ivGroupAvatar.setImageDrawable(null)
            b.tvGroupAvatarInitials.text = AvatarUtils.initials(g.name)
            b.tvGroupAvatarInitials.visibility = View.VISIBLE
        }
    }

    /** Quick tap menu on a message avatar */
    private fun showMemberQuickMenu(userId: Int, username: String) {
        // Tapping your own avatar does nothing.
        if (!isAdded || userId == myId) return
        viewLifecycleOwner.lifecycleScope.launch {
            if (!isAdded) return@launch
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("@$username")
                .setItems(arrayOf("View profile", "Plug", "Block")) { _, which ->
                    when (which) {
                        // The indices follow the order of the items array above, so the array and
                        // this when must change together.
                        0 -> openMemberProfile(userId)
                        1 -> setMemberPlugged(userId, username, true)
                        2 -> setMemberBlocked(userId, username, true)
                    }
                }
                .show()
        }
    }

    private fun openMemberProfile(userId: Int) {
        findNavController().navigate(R.id.userProfileFragment, bundleOf("userId" to userId))
    }

    private fun setMemberPlugged(userId: Int, name: String, plug: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // setPlugged suspends, so the toast appears only after it returns.
            vm.setPlugged(userId, plug)
            Toast.makeText(context, if (plug) "Plugged @$name" else "Unplugged @$name", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setMemberBlocked(userId: Int, name: String, block: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            SetMemberBlockedCoroutine(block, userId, this@GroupChatFragment, name).run()
        }
    }

    // ── Group header menu (rename / members / delete / leave) ────────────

    fun showSettings() {
        if (!isAdded) return
        val g = vm.group.value
        // Same admin test as isGroupAdmin; with no loaded group it is false, so the menu offers
        // leaving rather than deleting.
        val isAdmin = g?.members?.find { it.id == myId }?.role == "admin"
        val actions = listOf(
            "\u270f\ufe0f  Rename group",
            "\ud83d\udc65  View members",
            if (isAdmin) "\ud83d\uddd1\ufe0f  Delete group" else "\ud83d\udeaa  Leave group"
        )
        // The click handler matches on the full label text, so each label in the when must stay
        // identical to its entry in actions.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(g?.name ?: groupName)
            .setItems(actions.toTypedArray()) { _, i ->
                when (actions[i]) {
                    "\u270f\ufe0f  Rename group"  -> renameGroup()
                    "\ud83d\udc65  View members"  -> viewMembers(isAdmin)
                    "\ud83d\uddd1\ufe0f  Delete group"  -> deleteGroup()
                    "\ud83d\udeaa  Leave group"   -> leaveGroup()
                }
            }
            .show()
    }

    private fun renameGroup() {
        val input = EditText(requireContext()).apply {
            setText(vm.group.value?.name ?: groupName)
            selectAll()
            // The input view is built in code, so its colour, background and padding in raw pixels
            // are set here.
            setTextColor(0xFFE0F0E0.toInt())
            background = requireContext().getDrawable(R.drawable.bg_input)
            setPadding(32, 24, 32, 24)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Rename group")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val name = input.text?.toString()?.trim() ?: return@setPositiveButton
                // A blank name after trimming is ignored and the dialog simply closes.
                if (name.isEmpty()) return@setPositiveButton
                viewLifecycleOwner.lifecycleScope.launch { RenameGroupCoroutine(this@GroupChatFragment, name).run() }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun viewMembers(isAdmin: Boolean) {
        // With no group loaded it only starts a load and shows nothing; the user has to open the
        // list again.
        val g = vm.group.value ?: run { vm.load(); return }
        val members = g.members
        // Admins get a marker appended after their name.
        val items = members.map { m ->
            val star = if (m.role == "admin") " \ud83d\udc51" else ""
            "${m.username}$star"
        }.toTypedArray()

        if (isAdmin) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("${members.size} members \u2014 tap to remove")
                .setItems(items) { _, i ->
                    val m = members[i]
                    // Admins cannot remove themselves from this list; tapping your own row does
                    // nothing.
                    if (m.id == myId) return@setItems
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("Remove @${m.username}?")
                        .setPositiveButton("Remove") { _, _ ->
                            vm.removeMember(groupId, m.id) {
                                Toast.makeText(context, "Removed @${m.username}", Toast.LENGTH_SHORT).show()
                            }
                        }
                        .setNegativeButton("Cancel", null)
                        .show()
                }
                .setPositiveButton("Done", null)
                .show()
        } else {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("${members.size} members")
                .setItems(items, null)
                .setPositiveButton("OK", null)
                .show()
        }
    }

    private fun deleteGroup() {
        // Asks for confirmation before handing off to DeleteGroupCoroutine.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Delete group?")
            .setMessage("This will delete the group and all messages for everyone.")
            .setPositiveButton("Delete") { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch { DeleteGroupCoroutine(this@GroupChatFragment).run() }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun leaveGroup() {
        // Asks for confirmation before handing off to LeaveGroupCoroutine.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Leave group?")
            .setPositiveButton("Leave") { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch { LeaveGroupCoroutine(this@GroupChatFragment).run() }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Private helpers ──────────────────────────────────────────────────

    private fun send() {
        val text = b.etMessage.text?.toString()?.trim() ?: return
        // Empty input or a missing group id sends nothing, and the field is left as is.
        if (text.isEmpty() || groupId == -1) return
        // The temp id ties the optimistic entry to the server's sent event that echoes it back.
        val tempId = UUID.randomUUID().toString()
        b.etMessage.setText("")
        // Builds a UTC timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss, with seconds precision and
        // no zone suffix, for the optimistic entry until the real message replaces it.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        // Id 0 stands for the not yet confirmed message; confirmMessage replaces the whole entry.
        vm.addOptimistic(tempId, MessageDto(0, myId, groupId = groupId, content = text, createdAt = iso, senderUsername = TokenManager.username ?: "", senderAvatar = TokenManager.avatarUrl))
        SocketManager.sendGroupMessage(groupId, text, tempId)
    }

    /** Parses a socket message payload into a MessageDto; null if it is malformed. */
    private fun jsonToMessage(json: JSONObject): MessageDto? = try {
        // getLong, getInt and getString throw when id, sender_id or content are missing, which the
        // catch turns into null; optInt gives 0 for an absent recipient_id or group_id, stored as
        // null, and a blank message_type falls back to text. optString returns the text null for a
        // JSON null, so the isNull check keeps that value out of senderAvatar.
        MessageDto(json.getLong("id"), json.getInt("sender_id"),
            json.optInt("recipient_id").takeIf { it != 0 },
            json.optInt("group_id").takeIf { it != 0 },
            json.getString("content"), json.optString("message_type").ifBlank { "text" },
            createdAt = json.optString("created_at"), senderUsername = json.optString("sender_username"),
            senderAvatar = json.optString("sender_avatar").takeIf { it.isNotBlank() && !json.isNull("sender_avatar") })
    } catch (e: Exception) {
        null
    }

    internal fun scrollToBottom() {
        val rv = _b?.recyclerMessages ?: return
        // An empty adapter gives -1 and nothing is scrolled.
        val last = adapter.itemCount - 1
        if (last < 0) return
        rv.scrollToPosition(last)
        // Posting waits for the layout pass, so the last item's view holder and its height exist.
        // For example, with a list 800 px tall and a last item 1200 px tall, the offset scroll
        // pins the item's top edge to the list's top.
        rv.post {
            val lm = rv.layoutManager as? LinearLayoutManager ?: return@post
            // A last item taller than the list is aligned to its top
            val itemH = rv.findViewHolderForAdapterPosition(last)?.itemView?.height ?: 0
            if (itemH > 0 && rv.height in 1 until itemH)
                lm.scrollToPositionWithOffset(last, 0)
        }
    }

    /** Sends an image message once its upload has finished. */
    internal fun sendImageMessage(url: String) {
        // Image messages follow the same optimistic path as text, with the uploaded URL as content
        // and type image.
        if (groupId == -1) return
        val tempId = UUID.randomUUID().toString()
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        vm.addOptimistic(tempId, MessageDto(0, myId, groupId = groupId, content = url, messageType = "image",
            createdAt = iso, senderUsername = TokenManager.username ?: "", senderAvatar = TokenManager.avatarUrl))
        SocketManager.sendGroupMessage(groupId, url, tempId, "image")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        typingJob?.cancel()
        // Clears the shared SocketManager callbacks, since they reach into this fragment and call
        // requireActivity; the binding is dropped last so the collectors' _b checks see null.
        SocketManager.onGroupMessage = null; SocketManager.onGroupMessageSent = null; SocketManager.onTyping = null
        _b = null
    }
}
