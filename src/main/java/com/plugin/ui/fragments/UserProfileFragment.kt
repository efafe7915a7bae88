/*
 * Shows one user's profile and lets the viewer plug in, unplug, block, unblock, rate and message
 * that user. The fragment observes three view-model streams (user, loading and messages) for as
 * long as its view exists, and each new user value re-runs bind. bind fills the views, rebuilds
 * the links and tags, and re-wires every button from that snapshot. Each action is sent to the
 * view model by user id. A file-level function turns the same user data into a numeric score.
 */
package com.plugin.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.plugin.BuildConfig
import com.plugin.R
import com.plugin.data.UserDto
import com.plugin.databinding.FragmentUserProfileBinding
import com.plugin.ui.MainActivity
import com.plugin.ui.views.PlugAnimationView
import com.plugin.utils.AvatarUtils
import com.plugin.utils.TimeUtils
import com.plugin.utils.confirmOpenLink
import com.plugin.utils.confirmPlug
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import kotlin.math.ln
import kotlin.math.sqrt

class UserProfileFragment : Fragment() {

    private var _b: FragmentUserProfileBinding? = null
    /**
     * Throws once onDestroyView has cleared _b; the collectors below are scoped to
     * viewLifecycleOwner, so they stop before that happens.
     */
    private val b get() = _b!!

    private val vm: UserProfileViewModel by viewModels()
    private val userId by lazy {
        // Falls back to -1 only when the fragment has no arguments at all; a bundle without the
        // key makes getInt return 0.
        arguments?.getInt("userId") ?: -1
    }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): ScrollView {
        _b = FragmentUserProfileBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        b.btnBack.setOnClickListener { findNavController().navigateUp() }

        // A null user is skipped, so the views keep whatever the last non-null user put there.
        viewLifecycleOwner.lifecycleScope.launch { vm.user.collect { u -> u?.let { bind(it) } } }
        viewLifecycleOwner.lifecycleScope.launch { vm.loading.collect { load -> b.progressBar.visibility = if (load) View.VISIBLE else View.GONE } }
        // Each non-null message is toasted once and then handed back to clearMsg.
        viewLifecycleOwner.lifecycleScope.launch { vm.msg.collect { m -> m?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show(); vm.clearMsg() } } }

        // Runs after the three collectors are launched.
        vm.load(userId)
    }

    private fun bind(u: UserDto) {
        b.tvName.text     = u.name ?: u.username
        b.tvUsername.text = "@${u.username}"
        val online        = u.isOnline == 1
        // Only the value 1 counts as online; every other value shows the relative last-seen time.
        b.tvOnline.text   = if (online) "● Online" else "Last seen ${TimeUtils.formatRelative(u.lastSeen)}"
        b.tvOnline.setTextColor(if (online) 0xFF52C752.toInt() else 0xFF6A8A6A.toInt())
        b.tvPlugCount.text = "${u.plugCount}"
        b.tvUnplugCount.visibility = if (u.unplugCount > 0) View.VISIBLE else View.GONE
        // The text is set even when the count is zero and the view is hidden.
        b.tvUnplugCount.text = "⚠ ${u.unplugCount} unplugged"

        b.tvRating.visibility = if (u.avgRating != null) View.VISIBLE else View.GONE
        // For example, avgRating 4.26 with ratingCount 12 gives "4.3 ★  (12 ratings)".
        u.avgRating?.let { b.tvRating.text = "${"%.1f".format(it)} ★  (${u.ratingCount} ratings)" }

        // Profile extensions
        b.tvBio.text = u.bio ?: ""
        b.tvBio.visibility = if (!u.bio.isNullOrBlank()) View.VISIBLE else View.GONE

        b.tvStatus.text = u.statusText ?: ""
        b.tvStatus.visibility = if (!u.statusText.isNullOrBlank()) View.VISIBLE else View.GONE

        // A non-null but blank lookingFor still gets the prefix text, but the line below hides the
        // view.
        b.tvLookingFor.text = u.lookingFor?.let { "Looking for: $it" } ?: ""
        b.tvLookingFor.visibility = if (!u.lookingFor.isNullOrBlank()) View.VISIBLE else View.GONE

        // Avatar
        if (!u.avatarUrl.isNullOrBlank()) {
            // avatarUrl is appended directly to BASE_URL, so it is expected to be a path on that
            // server.
            Glide.with(this).load("${BuildConfig.BASE_URL}${u.avatarUrl}")
                .circleCrop().into(b.ivAvatar)
            b.tvAvatarInitials.visibility = View.GONE
        } else {
            b.tvAvatarInitials.text = AvatarUtils.initials(u.username)
            b.tvAvatarInitials.visibility = View.VISIBLE
        }

        u.age?.let { b.tvAge.visibility = View.VISIBLE; b.tvAge.text = it.toString() }
            ?: run { b.tvAge.visibility = View.GONE }

        // Links
        b.llLinks.removeAllViews()
        u.links.forEach { url ->
            val density = resources.displayMetrics.density
            val tv = TextView(requireContext()).apply {
                text = url; textSize = 12f
                setTextColor(0xFF84C584.toInt())
                background = requireContext().getDrawable(R.drawable.bg_pill)
                setPadding((10 * density).toInt(), (4 * density).toInt(), (10 * density).toInt(), (4 * density).toInt())
                maxLines = 1; ellipsize = TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also { it.marginEnd = (8 * density).toInt(); it.bottomMargin = (6 * density).toInt() }
                setOnClickListener { confirmOpenLink(requireContext(), url) }
            }
            b.llLinks.addView(tv)
        }

        // Tags
        b.chipGroupTags.removeAllViews()
        u.tags.forEach { tag ->
            val chip = Chip(requireContext()).apply {
                text = tag; isClickable = false
                setChipBackgroundColorResource(android.R.color.transparent)
                setTextColor(0xFF84C584.toInt())
            }
            b.chipGroupTags.addView(chip)
        }

        // Rating is offered if the plug exists in either direction; the message button below uses
        // the same test.
        val canRate = u.iPluggedThem == 1 || u.theyPluggedMe == 1
        b.starRow.visibility = if (canRate) View.VISIBLE else View.GONE
        // A null myRating draws five empty stars.
        if (canRate) setStars(u.myRating ?: 0)

        val isPlugged = u.iPluggedThem == 1
        val isBlocked = u.iBlockedThem == 1
        b.btnPlug.setImageResource(if (isPlugged) R.drawable.ic_plug_in else R.drawable.ic_plug_out)
        b.btnPlug.alpha = if (isPlugged) 1f else 0.55f
        // isPlugged, isBlocked and u are captured at bind time. Every branch that changes state
        // ends in a new user value (the unplug and unblock reload it after their request), which
        // re-runs bind.
        b.btnPlug.setOnClickListener {
            when {
                // A blocked user takes priority over the plugged state, so tapping plug only
                // unblocks.
                isBlocked -> vm.unblockUser(userId)
                isPlugged -> vm.unplug(userId)
                else -> requireContext().confirmPlug(u.username) { vm.plugIn(userId) { showPlugAnim() } }
            }
        }

        b.btnMessage.visibility = if (isPlugged || u.theyPluggedMe == 1) View.VISIBLE else View.GONE
        b.btnMessage.setOnClickListener {
            (activity as? MainActivity)?.openDirectChat(userId, u.username)
        }

        // The label follows the isBlocked snapshot, and the tap sends the opposite request.
        b.btnBlock.text = if (isBlocked) "Unblock" else "Block"
        b.btnBlock.setOnClickListener {
            if (isBlocked) vm.unblockUser(userId) else vm.blockUser(userId)
        }

        // The computed score is kept on the root view's tag, not shown in the UI.
        b.root.tag = hiddenScore(u)
    }

    private fun setStars(selected: Int) {
        // Stars with index below selected are filled. Tapping the third star (i = 2) sends rating
        // 3 and at once fills stars one to three, without waiting for the request. Each call
        // replaces the click listeners.
        val stars = listOf(b.star1, b.star2, b.star3, b.star4, b.star5)
        stars.forEachIndexed { i, tv ->
            tv.text = if (i < selected) "★" else "☆"
            tv.setTextColor(if (i < selected) 0xFFC8A84A.toInt() else 0xFF3A5A3A.toInt())
            tv.setOnClickListener { val r = i+1; vm.rateUser(userId, r); setStars(r) }
        }
    }

    // Plug animation shown in a full-screen dialog.
    // onComplete posts dismiss() + vm.load() to view.post{} for safe lifecycle.
    private fun showPlugAnim() {
        // The plug animation starts from the plug request's callback, which can fire after the
        // view is gone. Without a binding or attachment the dialog is skipped, but the profile
        // still reloads so the plugged state shows up.
        if (!isAdded || _b == null) { vm.load(userId); return }
        try {
            // A translucent full-screen theme lets the animation draw over the profile.
            val dialog = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
            dialog.setContentView(R.layout.dialog_plug_connect)
            val anim = dialog.findViewById<PlugAnimationView>(R.id.plugAnimationView)
            anim?.setOnCompleteListener {
                // Posting to the view runs the dismiss and the reload on the main thread, after
                // the animation callback has returned.
                view?.post {
                    try { if (dialog.isShowing) dialog.dismiss() } catch (_: Throwable) {}
                    vm.load(userId)
                }
            }
            dialog.show()
            anim?.startAnimation()
        } catch (_: Throwable) { vm.load(userId) }
    }

    /**
     * Clears the binding so the destroyed view hierarchy is not kept alive while the fragment
     * lives on.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}

/** Combines rating, plug history, account age and online status into a single score. */
private fun hiddenScore(u: UserDto): Double {
    // A null avgRating counts as 2.5, and ratingCount is raised to at least 1, so zero ratings
    // give 2.5 × 1. An average of 4.0 over 9 ratings gives 4.0 × 3 = 12.
    val ratingComponent = (u.avgRating ?: 2.5) * sqrt(u.ratingCount.coerceAtLeast(1).toDouble())
    val plugComponent = u.plugCount * 2.0
    val unplugPenalty = u.unplugCount * 5.0
    val ageDays = u.createdAt?.let {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // The fraction and the trailing Z are cut off, so only whole seconds are parsed, as
            // UTC. A null result or any parse failure gives 0 days.
            val d = sdf.parse(it.substringBefore(".").substringBefore("Z"))
            // Divides by the 86,400,000 milliseconds in a day, giving fractional days.
            if (d != null) ((Date().time - d.time) / 86_400_000.0) else 0.0
        } catch (_: Exception) { 0.0 }
    } ?: 0.0
    // Age is raised to at least one day, so ln is never negative: new accounts and future dates
    // add 0, and 100 days adds about 9.21.
    val ageBonus = ln(ageDays.coerceAtLeast(1.0)) * 2.0
    val activeness = if (u.isOnline == 1) 5.0 else 0.0
    // With the example above, plus 3 plugs, 1 unplug, 100 days and online: 60 + 6 − 5 + 9.21 + 5 ≈
    // 75.21.
    return ratingComponent * 5 + plugComponent - unplugPenalty + ageBonus + activeness
}
