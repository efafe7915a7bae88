/*
 * Shows one direct-message conversation with a single contact: a header with the contact's avatar,
 * the message list, and a composer that sends text or images. On view creation it reads the
 * contact from the arguments, hooks SocketManager callbacks into ChatViewModel, collects the view
 * model's messages, typing and contact flows, and only then loads the contact and the messages.
 * Each outgoing message is added to the list at once under a random tempId and sent over the
 * socket. The server's sent event returns that tempId, so the view model can swap in the confirmed
 * message. A per-chat photo stored on the device takes priority over the contact's server avatar,
 * and onDestroyView clears every socket callback set here along with the binding.
 */
package com.plugin.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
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
import com.plugin.data.MessageDto
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.databinding.FragmentChatBinding
import com.plugin.ui.adapters.MessagesAdapter
import com.plugin.utils.AvatarUtils
import com.plugin.utils.ImageUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChatFragment : Fragment() {
    private var _binding: FragmentChatBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, and reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!

    private val vm: ChatViewModel by viewModels()
    private lateinit var adapter: MessagesAdapter
    /**
     * Pending job that sends typing-stop 1500 ms after the last keystroke; it is cancelled on
     * every text change, on send, and in onDestroyView.
     */
    private var typingJob: Job? = null

    /**
     * Is -1 only when the fragment has no arguments at all; a bundle without the key yields 0,
     * because Bundle.getInt defaults to 0. Both send paths refuse to send when the value is -1.
     */
    private val contactId: Int by lazy { arguments?.getInt("contactId") ?: -1 }
    private val contactName: String by lazy { arguments?.getString("contactUsername") ?: "Chat" }
    /**
     * Set by the vm.contact collector. It stays null until the contact loads, so until then the
     * header falls back to a local photo or initials.
     */
    private var contactAvatarUrl: String? = null

    /**
     * Read from TokenManager on every access rather than cached.
     */
    private val myId: Int get() = TokenManager.userId

    /**
     * One file per contact, for example contactId 42 maps to filesDir/chat_avatars/dm_42.jpg.
     * mkdirs creates the folder on first use and has no effect if it already exists.
     */
    private fun chatPhotoFile(): File {
        val dir = File(requireContext().filesDir, "chat_avatars").apply { mkdirs() }
        return File(dir, "dm_${contactId}.jpg")
    }

    /** Shows the per-chat custom photo if one exists, otherwise the contact's
     *  profile picture, otherwise the contact's initials. */
    private fun refreshHeaderAvatar() {
        // Also called from the photo picker and the contact collector, which can fire when no view
        // exists.
        if (_binding == null || !isAdded) return
        val f = chatPhotoFile()
        if (f.exists()) {
            // The signature is keyed on lastModified, so Glide reloads after the file at the same
            // path is overwritten instead of showing the cached image.
            Glide.with(this).load(f).circleCrop().signature(ObjectKey(f.lastModified())).into(binding.ivChatAvatar)
            binding.ivChatAvatar.visibility = View.VISIBLE
            binding.tvChatAvatarInitials.visibility = View.GONE
        } else if (!contactAvatarUrl.isNullOrBlank()) {
            Glide.with(this).load("${BuildConfig.BASE_URL}$contactAvatarUrl").circleCrop().into(binding.ivChatAvatar)
            binding.ivChatAvatar.visibility = View.VISIBLE
            binding.tvChatAvatarInitials.visibility = View.GONE
        } else {
            // Clears any earlier image; ivChatAvatar's visibility is left as it was.
            binding.ivChatAvatar.setImageDrawable(null)
            binding.tvChatAvatarInitials.text = AvatarUtils.initials(contactName)
            binding.tvChatAvatarInitials.visibility = View.VISIBLE
        }
    }

    /** Tapping the avatar icon offers View profile / Change chat photo, plus
     *  Remove chat photo when a custom one exists. */
    private fun showAvatarMenu() {
        // The options are fixed when the menu opens, so "Remove chat photo" appears only if the
        // file exists at that moment.
        val hasCustom = chatPhotoFile().exists()
        val options = if (hasCustom) arrayOf("View profile", "Change chat photo", "Remove chat photo")
        else arrayOf("View profile", "Change chat photo")
        MaterialAlertDialogBuilder(requireContext())
            .setItems(options) { _, i ->
                when (options[i]) {
                    "View profile" -> findNavController().navigate(
                        R.id.userProfileFragment, bundleOf("userId" to contactId),
                    )
                    "Change chat photo" -> pickChatPhoto.launch("image/*")
                    "Remove chat photo" -> { runCatching { chatPhotoFile().delete() }; refreshHeaderAvatar() }
                }
            }.show()
    }

    /**
     * Registered as a property initializer, as the Activity Result API requires registration
     * before the fragment is created. A null uri means the picker was cancelled.
     */
    private val pickChatPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        val ctx = requireContext()
        // Uses compressImage with its default arguments, unlike pickMedia, which passes 1280 and
        // 85.
        val bytes = ImageUtils.compressImage(ctx, uri) ?: run {
            Toast.makeText(ctx, "Failed to process image", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        try {
            // Overwrites any earlier photo for this contact.
            chatPhotoFile().writeBytes(bytes)
            refreshHeaderAvatar()
        } catch (e: Exception) {
            Toast.makeText(ctx, "Could not save photo", Toast.LENGTH_SHORT).show()
        }
    }

    private val pickMedia = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@registerForActivityResult
        val ctx = requireContext()
        val compressed = ImageUtils.compressImage(ctx, uri, 1280, 85)
        if (compressed == null) {
            Toast.makeText(ctx, "Failed to process image", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // Runs in the view's lifecycle scope, so the upload is cancelled if the view is destroyed.
        // ctx is captured beforehand for the toast.
        viewLifecycleOwner.lifecycleScope.launch {
            val url = vm.uploadMedia(compressed)
            if (url == null) {
                Toast.makeText(ctx, "Upload failed", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The uploaded URL becomes the content of an image message.
            sendImageMessage(url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        // Returns binding.root, which is why the return type is LinearLayout.
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before loadContact and loadMessages run at the end of this method.
        vm.contactId = contactId

        binding.tvContactName.text = contactName
        binding.tvChatAvatarInitials.text = AvatarUtils.initials(contactName)
        refreshHeaderAvatar()
        binding.avatarContainer.setOnClickListener { showAvatarMenu() }
        binding.btnBack.setOnClickListener { findNavController().navigateUp() }

        adapter = MessagesAdapter(
            myUserId    = myId,
            myAvatarUrl = TokenManager.avatarUrl,
            myUsername  = TokenManager.username ?: "",
        )
        binding.recyclerMessages.also { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context).apply { stackFromEnd = true }
            rv.adapter = adapter
        }

        binding.btnSend.setOnClickListener { sendMessage() }
        binding.btnAttach.setOnClickListener { pickMedia.launch("image/*") }
        // Any editor action sends the message and is reported as consumed.
        binding.etMessage.setOnEditorActionListener { _, _, _ -> sendMessage(); true }
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke sends typing-start and reschedules the stop. For example, three
                // characters typed 500 ms apart send three starts and one stop 1500 ms after the
                // last one. Emptying the field sends the stop at once.
                typingJob?.cancel()
                if (!s.isNullOrEmpty()) {
                    SocketManager.sendTypingStart(contactId)
                    typingJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(1500)
                        SocketManager.sendTypingStop(contactId)
                    }
                } else {
                    SocketManager.sendTypingStop(contactId)
                }
            }
        })

        // Socket callbacks are posted to the UI thread before touching the view model. Messages
        // whose sender is not this contact are ignored.
        SocketManager.onDmReceived = { json ->
            val msg = jsonToMessage(json)
            if (msg != null && msg.senderId == contactId) {
                requireActivity().runOnUiThread {
                    vm.addInbound(msg)
                    // An inbound message in the open chat is marked read straight away.
                    SocketManager.markRead(listOf(msg.id), msg.senderId)
                }
            }
        }

        // The tempId matches the one made in sendMessage or sendImageMessage; without it the
        // optimistic entry is never confirmed.
        SocketManager.onDmSent = { json ->
            val real = jsonToMessage(json)
            val tempId = json.optString("tempId").takeIf { it.isNotBlank() }
            if (real != null && tempId != null) {
                requireActivity().runOnUiThread {
                    vm.confirmMessage(tempId, real)
                }
            }
        }

        SocketManager.onTyping = { json ->
            if (json.optString("userId") == contactId.toString()) {
                requireActivity().runOnUiThread {
                    vm.setTyping(json.optBoolean("isTyping"))
                }
            }
        }

        SocketManager.onMessagesRead = {
            requireActivity().runOnUiThread {
                // Read receipts are the messages' readAt, so the list is reloaded from the server.
                vm.loadMessages()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            vm.messages.collect { msgs ->
                adapter.submitList(msgs.toList()) { scrollToNewest() }
                // Runs on every emission, so unread messages from the contact are marked again
                // until a reload brings their readAt.
                val unread = msgs.filter { it.senderId == contactId && it.readAt == null }
                if (unread.isNotEmpty()) {
                    SocketManager.markRead(unread.map { it.id }, contactId)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            vm.typing.collect { isTyping ->
                binding.tvTyping.visibility = if (isTyping) View.VISIBLE else View.GONE
                // The text is rewritten on each emission, even while hidden.
                binding.tvTyping.text = "$contactName is typing…"
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            vm.contact.collect { c ->
                if (c != null) {
                    contactAvatarUrl = c.avatarUrl
                    refreshHeaderAvatar()
                }
            }
        }

        // Collectors are started first so the loaded contact and messages reach the UI.
        vm.loadContact()
        vm.loadMessages()
    }

    private fun sendMessage() {
        val text = binding.etMessage.text?.toString()?.trim() ?: return
        if (text.isEmpty() || contactId == -1) return

        val tempId = UUID.randomUUID().toString()
        // Clearing the field fires the watcher's empty branch, which also sends typing-stop.
        binding.etMessage.setText("")
        typingJob?.cancel()
        SocketManager.sendTypingStop(contactId)

        // A UTC timestamp without milliseconds or zone suffix, used only for the local entry until
        // the server's copy replaces it.
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).run {
            timeZone = TimeZone.getTimeZone("UTC"); format(Date())
        }
        // id 0 marks an unconfirmed message; the view model tracks it by tempId.
        val optimistic = MessageDto(
            id             = 0L,
            senderId       = myId,
            recipientId    = contactId,
            content        = text,
            senderUsername = TokenManager.username ?: "",
            senderAvatar   = TokenManager.avatarUrl,
            createdAt      = now,
        )
        vm.addOptimistic(tempId, optimistic)
        SocketManager.sendDm(contactId, text, tempId)
    }

    /** Scrolls to the last item; on the next frame, if that item is taller
     *  than the list, aligns its top with the top of the list. */
    private fun scrollToNewest() {
        // Can run from the submitList callback after the view is gone.
        val rv = _binding?.recyclerMessages ?: return
        val last = adapter.itemCount - 1
        if (last < 0) return
        rv.scrollToPosition(last)
        // Posted so item heights are known after layout. For example, a 1200 px message in a 900
        // px list is aligned by its top, so its start stays visible.
        rv.post {
            val lm = rv.layoutManager as? LinearLayoutManager ?: return@post
            val view = rv.findViewHolderForAdapterPosition(last)?.itemView ?: return@post
            val itemHeight = view.height
            if (itemHeight > 0 && itemHeight > rv.height && rv.height >= 1) {
                lm.scrollToPositionWithOffset(last, 0)
            }
        }
    }

    private fun sendImageMessage(url: String) {
        if (contactId == -1) return
        val tempId = UUID.randomUUID().toString()
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).run {
            timeZone = TimeZone.getTimeZone("UTC"); format(Date())
        }
        val optimistic = MessageDto(
            id = 0L,
            senderId = myId,
            recipientId = contactId,
            content = url,
            messageType = "image",
            senderUsername = TokenManager.username ?: "",
            senderAvatar = TokenManager.avatarUrl,
            createdAt = now,
        )
        vm.addOptimistic(tempId, optimistic)
        // Sent with type "image" and the URL as content, mirroring the optimistic entry.
        SocketManager.sendDm(contactId, url, tempId, "image")
    }

    /**
     * A missing id, sender_id or content throws, so runCatching returns null and the event is
     * dropped. An absent recipient_id or group_id reads as 0 and becomes null. A JSON null
     * sender_avatar makes optString return the text "null", which the isNull check rejects.
     */
    private fun jsonToMessage(json: JSONObject): MessageDto? = runCatching {
        MessageDto(
            id             = json.getLong("id"),
            senderId       = json.getInt("sender_id"),
            recipientId    = json.optInt("recipient_id").takeIf { it != 0 },
            groupId        = json.optInt("group_id").takeIf { it != 0 },
            content        = json.getString("content"),
            messageType    = json.optString("message_type").ifBlank { "text" },
            createdAt      = json.optString("created_at"),
            senderUsername = json.optString("sender_username"),
            senderAvatar   = json.optString("sender_avatar").takeIf { it.isNotBlank() && !json.isNull("sender_avatar") },
        )
    }.getOrNull()

    override fun onDestroyView() {
        super.onDestroyView()
        typingJob?.cancel()
        // Clearing these callbacks stops socket events from reaching a fragment that no longer has
        // a view.
        SocketManager.onDmReceived  = null
        SocketManager.onDmSent      = null
        SocketManager.onTyping      = null
        SocketManager.onMessagesRead = null
        _binding = null
    }
}
