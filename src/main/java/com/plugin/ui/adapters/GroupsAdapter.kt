/*
 * Renders groups as list rows showing the name, member count, last message preview, relative time,
 * an unread badge, and either a circular avatar image or a two-letter initials fallback.
 * ListAdapter diffs each submitted list through GroupDiff. onCreateViewHolder inflates one VH per
 * row, and onBindViewHolder hands the item at a position to VH.bind, which fills the row and wires
 * the click and long-press callbacks to that item.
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
import com.plugin.data.GroupDto
import com.plugin.databinding.ItemGroupBinding
import com.plugin.utils.TimeUtils

class GroupsAdapter(
    private val onClick: (GroupDto) -> Unit,
    private val onLongPress: (GroupDto) -> Unit = {}
) : ListAdapter<GroupDto, GroupsAdapter.VH>(GroupDiff) {

    inner class VH(private val b: ItemGroupBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(g: GroupDto) {
            b.tvGroupName.text = g.name
            b.tvMemberCount.text = "${g.memberCount} members"
            b.tvLastMessage.text = g.lastMessage ?: "No messages yet"
            b.tvTimestamp.text = TimeUtils.formatRelative(g.lastMessageAt)

            // A count of zero or below hides the badge with GONE so it takes no space; a count of
            // 3 shows "3", and 0 shows nothing.
            b.tvUnread.text = if (g.unreadCount > 0) "${g.unreadCount}" else ""
            b.tvUnread.visibility = if (g.unreadCount > 0) View.VISIBLE else View.GONE

            // Group profile pic: prefer avatar of the group admin, else first member
            val avatarMember = g.members.firstOrNull { it.role == "admin" } ?: g.members.firstOrNull()
            // A null avatarMember (empty member list) also lands here, which is why the else branch can
            // use the non-null assertion.
            if (avatarMember?.avatarUrl.isNullOrBlank()) {
                // Rows are recycled, so an image load requested for an earlier group could still
                // land in this view; clearing it first prevents that.
                Glide.with(b.ivGroupAvatar).clear(b.ivGroupAvatar)
                // take(2) also copes with short names: "a" gives "A", while "chat" gives "CH".
                b.tvGroupInitials.text = g.name.take(2).uppercase()
                b.tvGroupInitials.visibility = View.VISIBLE
                b.ivGroupAvatar.visibility = View.GONE
            } else {
                Glide.with(b.ivGroupAvatar)
                    .load("${BuildConfig.BASE_URL}${avatarMember!!.avatarUrl}")
                    .circleCrop()
                    .into(b.ivGroupAvatar)
                b.tvGroupInitials.visibility = View.GONE
                b.ivGroupAvatar.visibility = View.VISIBLE
            }

            // The listeners are set again on every bind, so a recycled row reports the group it
            // now shows. The long-press lambda returns true to consume the event.
            b.root.setOnClickListener { onClick(g) }
            b.root.setOnLongClickListener { onLongPress(g); true }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    // Rows match by id, and content equality uses GroupDto's equals, so a change in any compared
    // field rebinds the row.
    object GroupDiff : DiffUtil.ItemCallback<GroupDto>() {
        override fun areItemsTheSame(a: GroupDto, b: GroupDto) = a.id == b.id
        override fun areContentsTheSame(a: GroupDto, b: GroupDto) = a == b
    }
}
