/*
 * Feeds a RecyclerView with one row per conversation through a ListAdapter, so submitted lists are
 * diffed instead of fully redrawn. Each row shows the contact's name or username, the last
 * message, a relative time, an unread badge, an online dot and an avatar drawn by bindAvatar. A
 * tap passes that row's ConversationDto to onClick. Rows are matched by contactId and compared
 * with the DTO's equals.
 */
package com.plugin.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.plugin.data.ConversationDto
import com.plugin.databinding.ItemConversationBinding
import com.plugin.utils.TimeUtils

class ConversationsAdapter(
    private val myId: Int,
    private val onClick: (ConversationDto) -> Unit
) : ListAdapter<ConversationDto, ConversationsAdapter.VH>(ConvDiff) {

    inner class VH(private val b: ItemConversationBinding)
        : RecyclerView.ViewHolder(b.root) {

        fun bind(conv: ConversationDto) {
            b.tvName.text      = conv.contactName ?: conv.contactUsername
            b.tvUsername.text  = "@${conv.contactUsername}"
            // The "You: " prefix is added only when the last sender's id equals myId, the current
            // user's id given to the constructor.
            b.tvLastMessage.text = if (conv.lastSenderId == myId)
                "You: ${conv.lastMessage}" else conv.lastMessage
            b.tvTimestamp.text = TimeUtils.formatRelative(conv.lastMessageAt)
            // A zero or negative count leaves the badge empty and hides it.
            b.tvUnread.text    = if (conv.unreadCount > 0) conv.unreadCount.toString() else ""
            b.tvUnread.visibility = if (conv.unreadCount > 0) View.VISIBLE else View.GONE
            // Only a value of exactly 1 shows the dot; INVISIBLE keeps its space, so the text does
            // not shift between online and offline rows.
            b.ivOnline.visibility = if (conv.isOnline == 1) View.VISIBLE else View.INVISIBLE
            // Avatar
            bindAvatar(b.ivAvatar, b.tvAvatarInitials, conv.contactAvatar, conv.contactUsername)
            b.root.setOnClickListener { onClick(conv) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    object ConvDiff : DiffUtil.ItemCallback<ConversationDto>() {
        // Two conversations with the same contactId count as the same row, so a new list with a
        // new last message animates as a change, not a remove and add.
        override fun areItemsTheSame(a: ConversationDto, b: ConversationDto) = a.contactId == b.contactId
        override fun areContentsTheSame(a: ConversationDto, b: ConversationDto) = a == b
    }
}
