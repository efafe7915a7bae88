/*
 * Shows users as cards that can be tapped to pick group members. The adapter keeps the selection
 * itself, as a set of user ids, separate from the submitted list. A tap on a card or its plug
 * button toggles that id, reports the new state through onToggle and rebinds the row. Rebinding
 * swaps the plug icon and opacity. Avatars load from BASE_URL plus the user's path, or show
 * username initials when no path is set.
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
import com.plugin.R
import com.plugin.data.UserDto
import com.plugin.databinding.ItemUserCardBinding
import com.plugin.utils.AvatarUtils

class GroupMemberPickerAdapter(
    private val onToggle: (UserDto, Boolean) -> Unit
) : ListAdapter<UserDto, GroupMemberPickerAdapter.VH>(UserDiff) {

    /**
     * Holds user ids, so a selection survives submitList calls with fresh UserDto objects as long
     * as the ids stay the same.
     */
    private val selected = mutableSetOf<Int>()

    inner class VH(private val b: ItemUserCardBinding)
        : RecyclerView.ViewHolder(b.root) {

        fun bind(user: UserDto) {
            b.tvName.text     = user.name ?: user.username
            b.tvUsername.text = "@${user.username}"
            b.tvPlugCount.text = user.plugCount.toString()
            b.tvBio.text      = user.bio ?: ""
            b.tvBio.visibility = if (user.bio.isNullOrBlank()) View.GONE else View.VISIBLE
            // Ratings are hidden in this picker even though the card layout has room for them.
            b.tvRating.visibility = View.GONE

            // Selection is read at bind time, which is why the click handler asks for a rebind
            // after changing the set.
            val isSel = selected.contains(user.id)
            b.btnPlug.setImageResource(
                if (isSel) R.drawable.ic_plug_in else R.drawable.ic_plug_out)
            // Unselected cards show the plug-out icon at 55% opacity; selected ones show plug-in
            // at full opacity.
            b.btnPlug.alpha = if (isSel) 1f else 0.55f

            if (user.avatarUrl.isNullOrBlank()) {
                // Clearing cancels any load still pending from a recycled holder, so an earlier
                // user's photo cannot appear over these initials.
                Glide.with(b.ivAvatar).clear(b.ivAvatar)
                b.tvAvatarInitials.text = AvatarUtils.initials(user.username)
                b.tvAvatarInitials.visibility = View.VISIBLE
            } else {
                Glide.with(b.ivAvatar)
                    .load("${BuildConfig.BASE_URL}${user.avatarUrl}")
                    .circleCrop()
                    .into(b.ivAvatar)
                b.tvAvatarInitials.visibility = View.GONE
            }

            // Reads the set at click time instead of the isSel captured during bind, so repeated
            // taps keep alternating correctly.
            b.root.setOnClickListener {
                if (selected.contains(user.id)) {
                    selected.remove(user.id)
                    onToggle(user, false)
                } else {
                    selected.add(user.id)
                    onToggle(user, true)
                }
                // Rebinds only this row, so bind picks up the new icon and opacity from the set.
                notifyItemChanged(adapterPosition)
            }

            b.btnPlug.setOnClickListener {
                // Sends the button tap through the card's click handler, so both paths share one
                // toggle.
                b.root.performClick()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemUserCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    object UserDiff : DiffUtil.ItemCallback<UserDto>() {
        override fun areItemsTheSame(a: UserDto, b: UserDto) = a.id == b.id
        override fun areContentsTheSame(a: UserDto, b: UserDto) = a == b
    }
}
