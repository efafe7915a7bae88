/*
 * Shows a chat thread in which each message is laid out as sent or received, depending on whether
 * its sender id equals myUserId. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes each holder both the message and the one before it.
 * Each holder renders text or image content, a time, an optional date separator, and avatar data
 * handed to bindAvatar. The received holder can also show sender names and report avatar taps
 * through onAvatarClick. Lists are diffed through MessageDiff.
 */
package com.plugin.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.plugin.BuildConfig
import com.plugin.data.MessageDto
import com.plugin.databinding.ItemMessageReceivedBinding
import com.plugin.databinding.ItemMessageSentBinding
import com.plugin.utils.TimeUtils

class MessagesAdapter(
    private val myUserId: Int,
    private val showSenderName: Boolean = false,
    private val myAvatarUrl: String? = null,
    private val myUsername: String = "",
    private val onAvatarClick: ((userId: Int, username: String) -> Unit)? = null
) : ListAdapter<MessageDto, RecyclerView.ViewHolder>(MessageDiff) {

    companion object {
        /**
         * getItemViewType returns these values and onCreateViewHolder tests against TYPE_ME, so
         * any other type is inflated as a received row.
         */
        const val TYPE_ME   = 1
        const val TYPE_THEM = 0
    }

    override fun getItemViewType(position: Int) =
        if (getItem(position).senderId == myUserId) TYPE_ME else TYPE_THEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_ME)
            SentVH(ItemMessageSentBinding.inflate(inflater, parent, false))
        else
            ReceivedVH(ItemMessageReceivedBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = getItem(position)
        // The first item has no predecessor, so prev is null and the holder always shows a date
        // separator there.
        val prev = if (position > 0) getItem(position - 1) else null
        // Holders come only from onCreateViewHolder, which creates just these two classes, so the
        // two branches cover every holder this adapter binds.
        when (holder) {
            is SentVH     -> holder.bind(msg, prev)
            is ReceivedVH -> holder.bind(msg, prev)
        }
    }

    inner class SentVH(private val b: ItemMessageSentBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(msg: MessageDto, prev: MessageDto?) {
            // Image messages carry a path in content that is appended to BASE_URL; any other
            // messageType is shown as text. Both branches set both visibilities because a recycled
            // row may switch between the two kinds.
            if (msg.messageType == "image") {
                b.tvMessageContent.visibility = View.GONE
                b.ivMessageImage.visibility   = View.VISIBLE
                Glide.with(b.ivMessageImage).load("${BuildConfig.BASE_URL}${msg.content}").into(b.ivMessageImage)
            } else {
                b.ivMessageImage.visibility   = View.GONE
                b.tvMessageContent.visibility = View.VISIBLE
                b.tvMessageContent.text = msg.content
            }
            b.tvTimestamp.text = TimeUtils.formatTime(msg.createdAt)
            // The separator depends only on the formatDate strings: if prev and msg produce the
            // same string there is no separator, and if they differ this row gets a label with
            // msg's date.
            val showDate = prev == null || TimeUtils.formatDate(prev.createdAt) != TimeUtils.formatDate(msg.createdAt)
            b.tvDateSeparator.visibility = if (showDate) View.VISIBLE else View.GONE
            b.tvDateSeparator.text = if (showDate) TimeUtils.formatDate(msg.createdAt) else ""
            // INVISIBLE rather than GONE keeps the receipt's space reserved, so rows with and
            // without a read time lay out alike.
            b.ivReadReceipt.visibility = if (!msg.readAt.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
            // Prefer the message's senderAvatar; fall back to passed-in myAvatarUrl
            val myAvatar = if (!msg.senderAvatar.isNullOrBlank()) msg.senderAvatar
                           else myAvatarUrl?.takeIf { it.isNotBlank() }
            // If senderUsername is blank, the adapter's myUsername is used instead for the avatar.
            bindAvatar(b.ivAvatar, b.tvAvatarInitials, myAvatar, msg.senderUsername.ifBlank { myUsername })
        }
    }

    inner class ReceivedVH(private val b: ItemMessageReceivedBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(msg: MessageDto, prev: MessageDto?) {
            if (msg.messageType == "image") {
                b.tvMessageContent.visibility = View.GONE
                b.ivMessageImage.visibility   = View.VISIBLE
                Glide.with(b.ivMessageImage).load("${BuildConfig.BASE_URL}${msg.content}").into(b.ivMessageImage)
            } else {
                b.ivMessageImage.visibility   = View.GONE
                b.tvMessageContent.visibility = View.VISIBLE
                b.tvMessageContent.text = msg.content
            }
            b.tvTimestamp.text = TimeUtils.formatTime(msg.createdAt)
            val showDate = prev == null || TimeUtils.formatDate(prev.createdAt) != TimeUtils.formatDate(msg.createdAt)
            b.tvDateSeparator.visibility = if (showDate) View.VISIBLE else View.GONE
            b.tvDateSeparator.text = if (showDate) TimeUtils.formatDate(msg.createdAt) else ""
            // showSenderName is fixed per adapter instance, so every received row in the list
            // either shows names or hides them.
            if (showSenderName) {
                b.tvSenderName.visibility = View.VISIBLE
                b.tvSenderName.text = msg.senderUsername
            } else {
                b.tvSenderName.visibility = View.GONE
            }
            bindAvatar(b.ivAvatar, b.tvAvatarInitials, msg.senderAvatar, msg.senderUsername)
            // Copying the property into a local gives the lambda a smart-cast, non-null value to
            // call.
            val cb = onAvatarClick
            if (cb != null) {
                b.ivAvatar.setOnClickListener { cb(msg.senderId, msg.senderUsername) }
            } else {
                // Passing null to setOnClickListener leaves clickability as an earlier listener
                // set it, so the flag is cleared explicitly for recycled views.
                b.ivAvatar.setOnClickListener(null)
                b.ivAvatar.isClickable = false
            }
        }
    }

    object MessageDiff : DiffUtil.ItemCallback<MessageDto>() {
        /**
         * Messages match by id. Content equality uses MessageDto's equals, so a change in any
         * compared field rebinds that row.
         */
        override fun areItemsTheSame(a: MessageDto, b: MessageDto) = a.id == b.id
        override fun areContentsTheSame(a: MessageDto, b: MessageDto) = a == b
    }
}
