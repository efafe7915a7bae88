/*
 * Shows user cards in a RecyclerView, with ListAdapter diffing each submitted list through
 * UserDiff so only changed rows rebind. onCreateViewHolder inflates a card, and onBindViewHolder
 * passes the item at that position to VH.bind. bind fills every view from the UserDto and sends
 * taps on the card and on the plug button to the two constructor callbacks.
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
import com.plugin.utils.TimeUtils

class UsersAdapter(
    private val onProfile: (UserDto) -> Unit,
    private val onPlug: (UserDto) -> Unit
) : ListAdapter<UserDto, UsersAdapter.VH>(UserDiff) {

    inner class VH(private val b: ItemUserCardBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(user: UserDto) {
            b.tvName.text     = user.name ?: user.username
            b.tvUsername.text = "@${user.username}"
            b.tvPlugCount.text= user.plugCount.toString()

            if (user.avgRating != null) {
                // Formats with the default locale, so avgRating 4.0 with ratingCount 12 reads "4.0
                // ★  (12)", or "4,0 ★  (12)" where a comma is the decimal separator.
                b.tvRating.text       = "%.1f ★  (${user.ratingCount})".format(user.avgRating)
                b.tvRating.visibility = View.VISIBLE
            } else {
                b.tvRating.visibility = View.GONE
            }

            b.tvBio.text       = user.bio ?: ""
            b.tvBio.visibility = if (user.bio.isNullOrBlank()) View.GONE else View.VISIBLE

            // INVISIBLE rather than GONE keeps the dot's space, so online and offline rows line
            // up.
            b.ivOnline.visibility = if (user.isOnline == 1) View.VISIBLE else View.INVISIBLE

            // Online status takes precedence over lastSeen, and a null or blank lastSeen falls
            // through to "Offline".
            if (user.isOnline == 1) {
                b.tvOnline.text = "● Online"
                b.tvOnline.setTextColor(0xFF52C752.toInt())
            } else if (!user.lastSeen.isNullOrBlank()) {
                b.tvOnline.text = "Last seen ${TimeUtils.formatRelative(user.lastSeen)}"
                b.tvOnline.setTextColor(0xFF6A8A6A.toInt())
            } else {
                b.tvOnline.text = "Offline"
                b.tvOnline.setTextColor(0xFF6A8A6A.toInt())
            }
            // Set on every bind because a recycled holder keeps whatever its previous bind left.
            b.tvOnline.visibility = View.VISIBLE

            val isPlugged = user.iPluggedThem == 1
            b.btnPlug.setImageResource(if (isPlugged) R.drawable.ic_plug_in else R.drawable.ic_plug_out)
            b.btnPlug.alpha = if (isPlugged) 1f else 0.55f

            if (!user.avatarUrl.isNullOrBlank()) {
                Glide.with(b.ivAvatar)
                    .load("${BuildConfig.BASE_URL}${user.avatarUrl}")
                    .circleCrop()
                    .into(b.ivAvatar)
                b.tvAvatarInitials.visibility = View.GONE
            } else {
                // Clearing cancels any pending load, so a recycled holder can't show an earlier
                // user's avatar over the initials.
                Glide.with(b.ivAvatar).clear(b.ivAvatar)
                b.tvAvatarInitials.text       = AvatarUtils.initials(user.username)
                b.tvAvatarInitials.visibility = View.VISIBLE
            }

            // Listeners are replaced on each bind so they capture this user, not the one the
            // holder showed before.
            b.root.setOnClickListener   { onProfile(user) }
            b.btnPlug.setOnClickListener { onPlug(user) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemUserCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    object UserDiff : DiffUtil.ItemCallback<UserDto>() {
        // Rows match by id, and any difference under UserDto equality rebinds that row.
        override fun areItemsTheSame(a: UserDto, b: UserDto) = a.id == b.id
        override fun areContentsTheSame(a: UserDto, b: UserDto) = a == b
    }
}
