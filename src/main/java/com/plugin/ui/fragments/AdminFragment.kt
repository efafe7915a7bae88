/*
 * Runs a two-tab admin console in one fragment. The Clone tab lets an admin pick a user from a
 * search or the online list, then edit that user's score, range, rights, groups and ban state. The
 * Global tab handles bans by username, one range for all users and the admin's own map settings.
 * Button listeners read the widgets and hand the values to the view model. Flows from the view
 * model are collected on the view's lifecycle, and internal members such as renderResults,
 * bindDetail, isBusy and targetBanned are open to other code in the module. The selected user
 * lives in vm.selectedUser rather than in the views, so each new view picks it up again and
 * reselects it.
 */
package com.plugin.ui.fragments

import android.graphics.Rect
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.google.android.material.slider.RangeSlider
import com.plugin.R
import com.plugin.data.AdminGlobalSettings
import com.plugin.data.AdminOnlineUser
import com.plugin.data.AdminPermissionsRequest
import com.plugin.data.AdminUserDetail
import com.plugin.data.AdminUserSearchResult
import com.plugin.databinding.FragmentAdminBinding

import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * The admin console. Clone tab: pick a user (search or online list), then
 * edit their score, achievable range, rights and ban state. Global tab:
 * bans by username, the range for all users and my own map visibility.
 */
class AdminFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Reading b outside that
     * window throws, which is why the internal update methods check _b first.
     */
    private var _b: FragmentAdminBinding? = null
    internal val b get() = _b!!
    /**
     * Scoped to this fragment, so the selected user kept in it outlives the view when navigating
     * to the range or inspect screen and back.
     */
    internal val vm: AdminViewModel by viewModels()

    private enum class Sort { ACTIVITY, DISTANCE, ONMAP }
    /**
     * Which tab is shown. renderCloneState reads it together with the selected user to decide
     * which sections are visible.
     */
    private var onCloneTab = true
    /**
     * Order of the online list. It starts as ACTIVITY and changes only through the three sort
     * chips.
     */
    private var sortMode   = Sort.ACTIVITY
    /**
     * Baseline score: the last value loaded by bindDetail or applied, and 5 after a restore. The
     * apply button stays off until the slider moves at least 0.05 away from it.
     */
    private var currentScore = 5f
    /**
     * Read whenever the score and ban buttons are enabled; while it is true, both stay disabled.
     */
    internal var isBusy = false
    /** True while the show-on-map switch is set programmatically, so its
     *  listener doesn't post the change back. */
    internal var suppressShowOnMap = false
    /** Ban state of the selected user. */
    internal var targetBanned = false
    /**
     * Mirrors the range-circle switch and is passed to the range screen. It lives only in the
     * fragment, not in the view model.
     */
    private var showCircles    = true
    /**
     * Bounds last taken from bindDetail or bindSettings and passed on to the range screen. They
     * are 1 and 50 until either of those runs.
     */
    private var globalMin = 1
    private var globalMax = 50

    /**
     * Inflates without attaching to the parent and keeps the binding in _b for later access
     * through b.
     */
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?) =
        FragmentAdminBinding.inflate(i, c, false).also { _b = it }.root

    override fun onViewCreated(view: View, saved: Bundle?) {
        super.onViewCreated(view, saved)

        b.btnBack.setOnClickListener { findNavController().navigateUp() }

        // ── tab switching ───────────────────────────────────────────────────
        b.tabGlobal.setOnClickListener   { switchTab(false) }
        b.tabTargeted.setOnClickListener { switchTab(true) }

        // ── user picker: search box + online live-list ──────
        b.btnAdminSearch?.setOnClickListener { doSearch() }
        // Only the keyboard's search action starts a search and consumes the event; other actions
        // fall through to default handling.
        b.etAdminSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { doSearch(); true } else false
        }
        // Each chip sets the mode and repaints all three chips so exactly one looks active. It
        // then re-sorts the list already held in vm.online without reloading it.
        b.chipSortActivity.setOnClickListener { sortMode = Sort.ACTIVITY; paintSortChips(); renderOnline() }
        b.chipSortDistance.setOnClickListener { sortMode = Sort.DISTANCE;  paintSortChips(); renderOnline() }
        b.chipSortOnline.setOnClickListener   { sortMode = Sort.ONMAP;     paintSortChips(); renderOnline() }
        paintSortChips()

        // ── Set Score ───────────────────────────────────────────────────────
        b.sliderScore.addOnChangeListener { _, v, _ ->
            updateScoreUI(v)
            // Re-checked on every slider move, so dragging back to the baseline score disables the
            // button again.
            refreshScoreApplyEnabled()
        }
        b.btnApplyScore.setOnClickListener {
            // With no selected user, nothing is sent; the error message blinks and focuses the
            // search box instead.
            val uid = vm.selectedUser?.id ?: return@setOnClickListener showFeedback("⚠ Select a user first", true, b.etAdminSearch)
            val score = b.sliderScore.value
            vm.setScore(uid, score.toDouble())
            pulse(b.btnApplyScore)
            // The applied value becomes the new baseline, which disables the button until the
            // slider moves again.
            currentScore = score
            refreshScoreApplyEnabled()
        }

        // ── Set Achievable Range (both ends; 0–49 km forced min allowed) ────
        b.rangeSliderClone.addOnChangeListener { slider, _, _ ->
            val (lo, hi) = readRange(slider)
            // The label follows the slider live; nothing is sent until Set Range or Apply
            // Permissions is pressed.
            updateCloneRangeLabel(lo, hi)
        }
        b.btnSetRange.setOnClickListener {
            val u = vm.selectedUser ?: return@setOnClickListener showFeedback("⚠ Select a user first", true, b.etAdminSearch)
            val (lo, hi) = readRange(b.rangeSliderClone)
            // The range screen receives the slider's current ends, which may be unsent edits, plus
            // the global bounds and the circle preference held in this fragment.
            findNavController().navigate(
                R.id.action_admin_to_range,
                bundleOf(
                    "uid"          to u.id,
                    "username"     to u.username,
                    "minKm"        to lo,
                    "maxKm"        to hi,
                    "globalMin"    to globalMin,
                    "globalMax"    to globalMax,
                    "showCircles"  to showCircles
                )
            )
        }

        // ── Map Permissions: one batch-apply request, including the range ──
        b.btnApplyPerms.setOnClickListener {
            val uid = vm.selectedUser?.id ?: return@setOnClickListener showFeedback("⚠ Select a user first", true, b.etAdminSearch)
            // The clone range goes out in the same request as the rights. Its minimum may be 0
            // here, unlike the global apply.
            val (lo, hi) = readRange(b.rangeSliderClone)
            vm.applyPermissions(AdminPermissionsRequest(
                userId           = uid,
                canAppearOnMap   = b.swAppearMap.isChecked,
                canViewMap       = b.swViewMap.isChecked,
                canCreateGroups  = b.swCreateGroups.isChecked,
                canJoinGroups    = b.swJoinGroups.isChecked,
                canSendGroupMessages = b.swTalkGroups.isChecked,
                canInitiateDm    = b.swInitiateDm.isChecked,
                forcedMaxRadiusKm = hi,
                forcedMinRadiusKm = lo,
            ))
            pulse(b.btnApplyPerms)
        }

        // ── Clear Groups ────────────────────────────────────────────────────
        b.btnLeaveAllGroups.setOnClickListener {
            val u = vm.selectedUser ?: return@setOnClickListener showFeedback("⚠ Select a user first", true, b.etAdminSearch)
            // Asks for confirmation first; the request is sent only from the positive button.
            AlertDialog.Builder(requireContext())
                .setTitle("Remove from all groups?")
                .setMessage("@${u.username} will be removed from every group chat they're in. Groups left empty are deleted. This can't be undone.")
                .setPositiveButton("Remove") { _, _ -> vm.leaveAllGroups(u.id) }
                .setNegativeButton("Cancel", null)
                .show()
        }

        // ── targeted ban/unban of the selected user ─────────────────────────
        b.btnTargetBan.setOnClickListener {
            val u = vm.selectedUser ?: return@setOnClickListener showFeedback("⚠ Select a user first", true, b.etAdminSearch)
            // Toggles on targetBanned: a banned target is unbanned by id, any other target is
            // banned by username with no IP or reason.
            if (targetBanned) vm.unbanUser(u.id, ClearTargetBanHandler(this))
            else vm.banUser(u.username, null, null, SetTargetBanHandler(this))
        }

        // ── full inspect screen ─────────────────────────────────────────────
        b.btnInspectUser.setOnClickListener {
            val u = vm.selectedUser ?: return@setOnClickListener showFeedback("⚠ Select a user first", true, b.etAdminSearch)
            findNavController().navigate(
                R.id.action_admin_to_inspect,
                bundleOf("uid" to u.id, "username" to u.username)
            )
        }

        // ── Restore to Admin ────────────────────────────────────────────────
        b.btnRestore.setOnClickListener { restoreToAdmin() }

        // ── Global: ban ─────────────────────────────────────────────────────
        b.btnBanUser.setOnClickListener {
            // A blank or whitespace-only name stops here, with the error shown on the username
            // field.
            val u = b.etBanUsername.text?.toString().orEmpty()
            if (u.isBlank()) return@setOnClickListener showFeedback("⚠ Enter a username to ban", true, b.etBanUsername)
            // IP and reason are sent as typed. Empty fields go out as empty strings, and are null
            // only when the field has no text at all.
            val ip = b.etBanIp.text?.toString()
            val reason = b.etBanReason.text?.toString()
            vm.banUser(u, ip, reason)
            pulse(b.btnBanUser)
        }

        // ── Global: one-shot range for all ──────────────────────────────────
        b.rangeSliderGlobal.addOnChangeListener { slider, _, _ ->
            val (lo, hi) = readRange(slider)
            b.tvGlobalRangeLabel.text = "All users: $lo–$hi km"
        }
        b.btnApplyGlobalRange.setOnClickListener {
            val (lo0, hi) = readRange(b.rangeSliderGlobal)
            // A minimum below 1 is raised to 1 before sending. For example, a slider at 0–20 sends
            // 1–20 and shows the toast, while the slider itself stays at 0.
            val lo = if (lo0 < 1) {
                Toast.makeText(requireContext(), "Global minimum can't be 0 km (location privacy) — set to 1 km", Toast.LENGTH_LONG).show()
                1
            } else lo0
            vm.applyGlobalRange(lo, hi)
            pulse(b.btnApplyGlobalRange)
        }

        // ── Global: my personal prefs ───────────────────────────────────────
        //    Guarded so programmatic updates of the switch don't post back.
        b.swAdminShowOnMap.setOnCheckedChangeListener { _, checked ->
            if (!suppressShowOnMap) vm.setAdminShowOnMap(checked)
        }
        // Set before the listener is attached, so the initial value does not trigger it.
        b.swShowRangeCircles.isChecked = showCircles
        b.swShowRangeCircles.setOnCheckedChangeListener { _, checked -> showCircles = checked }

        // ── observers ───────────────────────────────────────────────────────
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collection runs in the view lifecycle's scope, so it is cancelled when the view
            // is destroyed and started again with the next view.
            vm.searchResults.collect(ResultsCollector(this@AdminFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.online.collect(OnlineCollector(this@AdminFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.settings.collect(GlobalSettingsCollector(this@AdminFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.me.collect(ShowOnMapCollector(this@AdminFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.feedback.collect(FeedbackCollector(this@AdminFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.loading.collect(BusyCollector(this@AdminFragment))
        }

        // Runs after every listener exists. With no kept target, this shows the picker and loads
        // the online list.
        switchTab(true)   // Clone is the default tab
        // Fills the score labels from the slider's initial value before any detail is bound.
        updateScoreUI(b.sliderScore.value)
        // A target kept by the view model (back from the range or inspect screen) is shown again.
        vm.selectedUser?.let { selectTarget(it) }
    }

    // ──────────────────────────────────────────────────────────── tab switch
    private fun switchTab(cloneTab: Boolean) {
        // Gives the active tab the primary background and text and the other tab the muted card
        // style, then recomputes which sections show.
        onCloneTab = cloneTab
        b.tabGlobal.setBackgroundResource(if (cloneTab) R.drawable.bg_card else R.drawable.bg_plug_btn)
        b.tabTargeted.setBackgroundResource(if (cloneTab) R.drawable.bg_plug_btn else R.drawable.bg_card)
        b.tabGlobal.setTextColor(col(if (cloneTab) R.color.gp_text_muted else R.color.gp_text_on_primary))
        b.tabTargeted.setTextColor(col(if (cloneTab) R.color.gp_text_on_primary else R.color.gp_text_muted))
        renderCloneState()
    }

    private fun paintSortChips() {
        listOf(
            b.chipSortActivity to Sort.ACTIVITY,
            b.chipSortDistance to Sort.DISTANCE,
            b.chipSortOnline   to Sort.ONMAP
        ).forEach { (chip, mode) ->
            val active = mode == sortMode
            chip.setBackgroundResource(if (active) R.drawable.bg_plug_btn else R.drawable.bg_card)
            chip.setTextColor(col(if (active) R.color.gp_text_on_primary else R.color.gp_text_muted))
        }
    }

    /** Which of the Clone sub-panels is visible: no target → the find+list
     *  picker; a target → the plug-card + the editing tools. */
    private fun renderCloneState() {
        // For example, on the Global tab with a target, the picker and user card are hidden, the
        // global section shows and the restore button stays visible.
        val hasTarget = vm.selectedUser != null
        val pick = onCloneTab && !hasTarget
        val user = onCloneTab && hasTarget
        b.sectionLookup.visibility  = if (pick) View.VISIBLE else View.GONE
        b.llClonePicker.visibility  = if (pick) View.VISIBLE else View.GONE
        b.cardAdminUser.visibility  = if (user) View.VISIBLE else View.GONE
        b.llTargeted.visibility     = if (user) View.VISIBLE else View.GONE
        b.llGlobal.visibility       = if (onCloneTab) View.GONE else View.VISIBLE
        b.btnRestore.visibility     = if (hasTarget) View.VISIBLE else View.GONE
        if (pick) vm.loadOnline()   // refresh the clone-target list
    }

    // ─────────────────────────────────────────────────────────────── search
    private fun doSearch() {
        // Sends the raw text, which is empty when the field has none; blank input is not filtered
        // here.
        vm.search(b.etAdminSearch.text?.toString().orEmpty())
    }

    internal fun renderResults(results: List<AdminUserSearchResult>) {
        // The isAdded check keeps a call made after the fragment detached from touching its views
        // or context.
        if (!isAdded) return
        // A list with a single entry is not shown.
        val shown = results.takeIf { it.size > 1 }
        // Old rows are cleared first, so a list with zero or one entry leaves the area empty.
        b.llSearchResults.removeAllViews()
        if (shown == null) return
        shown.forEach { u ->
            b.llSearchResults.addView(pickerRow(
                title = "@${u.username}" + if (u.isAdmin == 1) "  · admin" else "",
                online = u.isOnline == 1,
                subtitle = buildString {
                    // For example, id 7 with an email and a ban reads "ID 7  ·  <email>  ·  ⛔
                    // banned".
                    append("ID ${u.id}")
                    if (!u.email.isNullOrBlank()) append("  ·  ${u.email}")
                    if (u.isBanned == 1) append("  ·  ⛔ banned")
                }
            ) { selectTarget(u) })
        }
    }

    /** Both pickers (search and online list) go through selectTarget. */
    internal fun renderOnline() {
        if (!isAdded) return
        b.llOnlineUsers.removeAllViews()
        val sorted = when (sortMode) {
            // Nearest users come first; users without a distance go to the end.
            Sort.DISTANCE -> vm.online.value.sortedWith(
                compareBy<AdminOnlineUser, Double?>(nullsLast(naturalOrder())) { it.distanceKm }
            )
            Sort.ONMAP    -> vm.online.value.sortedWith(ThenByLastSeenComparator(ViewingMapComparator()))
            // Sorting compares the raw lastSeen strings, and a missing value counts as an empty
            // string, which puts it last.
            Sort.ACTIVITY -> vm.online.value.sortedWith(LastSeenDescendingComparator())
        }
        // An empty list shows one muted placeholder line instead of rows.
        if (sorted.isEmpty()) {
            b.llOnlineUsers.addView(TextView(requireContext()).apply {
                text = "No one's online right now."
                setTextColor(col(R.color.gp_text_muted))
                textSize = 13f
                setPadding(0, dp(6), 0, dp(6))
            })
            return
        }
        sorted.forEach { o ->
            val statusLine = buildString {
                if (o.isViewingMap == 1) append("👁 on map")
                o.distanceKm?.let {
                    if (isNotEmpty()) append("  ·  ")
                    append("${it.toInt()} km away")
                }
                if (isEmpty()) append("online")
            }
            b.llOnlineUsers.addView(pickerRow(
                title = "@${o.username}",
                online = o.isOnline == 1,
                subtitle = statusLine
            ) {
                // online-list rows carry less than a full search row — synthesize
                // the minimal AdminUserSearchResult the shared selectTarget wants.
                selectTarget(
                    AdminUserSearchResult(
                        id = o.id, username = o.username,
                        isOnline = o.isOnline, hiddenScore = o.hiddenScore
                    )
                )
            })
        }
    }

    internal fun selectTarget(u: AdminUserSearchResult) {
        // Admin results are refused before any state changes, so the previous target, if any,
        // stays selected.
        if (u.isAdmin == 1) return showFeedback("⚠ Can't clone into an admin account", true)
        // The target is stored before switchTab runs, so renderCloneState sees it and swaps the
        // picker for the user card and editing tools.
        vm.selectedUser = u
        targetBanned = u.isBanned == 1
        // Seed what we have instantly; loadDetail refines it.
        b.tvAdminUserInfo.text = buildString {
            append("ID: ${u.id}\n")
            append("Username: @${u.username}\n")
            if (!u.email.isNullOrBlank()) append("Email: ${u.email}\n")
            append("Plugs: ${u.plugCount}  |  Admin: ${if (u.isAdmin == 1) "Yes" else "No"}")
        }
        b.tvScoreTarget.text  = "Target: @${u.username}"
        b.tvPermsTarget.text  = "Editing rights for @${u.username}. Toggle off to revoke."
        // Prefills the global ban field with the target's username.
        b.etBanUsername.setText(u.username)
        refreshTargetBanUi()
        b.llSearchResults.removeAllViews()
        switchTab(true)
        vm.loadDetail(u.id)
    }

    internal fun refreshTargetBanUi() {
        // May run when no view exists; it returns early then, because b would throw.
        if (_b == null) return
        b.btnTargetBan.text = if (targetBanned) "Unban this user" else "Ban this user"
        b.btnTargetBan.isEnabled = vm.selectedUser != null && !isBusy
        b.tvAdminStatus.text = if (targetBanned) "⛔ BANNED" else "✓ Active"
        // Red for banned and green for active, the same colours the feedback line uses.
        b.tvAdminStatus.setTextColor(if (targetBanned) 0xFFC45252.toInt() else 0xFF52C752.toInt())
    }

    /** Fill the editing panel from the user detail: score, achievable range,
     *  rights. */
    internal fun bindDetail(d: AdminUserDetail) {
        // A null score counts as 0 and values outside 0–10 are clamped, so 12.3 becomes 10. The
        // baseline is set before the slider, so the change listener compares against the new value
        // and leaves Apply disabled.
        currentScore = (d.hiddenScore ?: 0.0).coerceIn(0.0, 10.0).toFloat()
        b.sliderScore.value = currentScore
        updateScoreUI(currentScore)
        refreshScoreApplyEnabled()

        // Rights from the server.
        b.swAppearMap.isChecked      = d.canAppearOnMap == 1
        b.swViewMap.isChecked        = d.canViewMap == 1
        b.swCreateGroups.isChecked   = d.canCreateGroups == 1
        b.swJoinGroups.isChecked     = d.canJoinGroups == 1
        b.swTalkGroups.isChecked     = d.canSendGroupMessages == 1
        b.swInitiateDm.isChecked     = d.canInitiateDm == 1

        run {
            // Set Achievable Range: forced values win over the effective ones;
            // a 0–49 km min is allowed here, only the global apply enforces
            // the ≥1 floor.
            globalMin = d.globalMinRangeKm
            globalMax = d.globalMaxRangeKm
            // Forced values replace effective ones end by end, so a forced minimum with no forced
            // maximum mixes the two sources.
            val lo = d.forcedMinRadiusKm ?: d.effectiveMinRadiusKm
            val hi = d.forcedMaxRadiusKm ?: d.effectiveMaxRadiusKm
            setRange(b.rangeSliderClone, lo, hi)
            // Reads the clamped values back so the label matches the slider. For example, an
            // effective 0–80 shows as 0–50.
            val (l, h) = readRange(b.rangeSliderClone)
            updateCloneRangeLabel(l, h)
        }
    }

    /** Global range settings → slider + label. */
    internal fun bindSettings(g: AdminGlobalSettings) {
        // The kept bounds are stored as received, while the slider and label show them after
        // setRange clamps them.
        globalMin = g.globalMinRangeKm
        globalMax = g.globalMaxRangeKm
        setRange(b.rangeSliderGlobal, g.globalMinRangeKm, g.globalMaxRangeKm)
        val (lo, hi) = readRange(b.rangeSliderGlobal)
        b.tvGlobalRangeLabel.text = "All users: $lo–$hi km"
    }

    private fun restoreToAdmin() {
        // Clearing the selection makes the next switchTab show the picker and reload the online
        // list. The slider and baseline both return to 5, so Apply stays disabled.
        vm.selectedUser = null
        targetBanned = false
        currentScore = 5f
        b.sliderScore.value = 5f
        updateScoreUI(5f)
        b.llSearchResults.removeAllViews()
        b.etAdminSearch.setText("")
        switchTab(true)   // back to the Clone panel (now the target picker)
        showFeedback("Restored to admin — pick a user to clone into", false)
    }

    // ──────────────────────────────────────────────────────────── helpers
    private fun updateScoreUI(score: Float) {
        // The score is shown with one decimal. The radius preview truncates the result of
        // scoreToRadiusKm to whole kilometres.
        b.tvSliderValue.text  = "Score: ${"%.1f".format(score)}"
        b.tvRangePreview.text = "→ Map radius: ${scoreToRadiusKm(score.toDouble()).toInt()} km"
    }

    /** Only live while a target is loaded and the score actually changed. */
    internal fun refreshScoreApplyEnabled() {
        if (_b == null) return
        // For example, with a baseline of 5.0, a slider at 5.04 keeps the button off and 5.1 turns
        // it on. It is also off with no target or while busy.
        b.btnApplyScore.isEnabled = vm.selectedUser != null && !isBusy &&
                abs(b.sliderScore.value - currentScore) >= 0.05f
    }

    private fun updateCloneRangeLabel(lo: Int, hi: Int) {
        b.tvCloneRangeLabel.text = "Blind spot $lo km  →  Max range $hi km"
    }

    private fun setRange(slider: RangeSlider, minKm: Int, maxKm: Int) {
        // Keep min below max within 0–50 km.
        val lo = minKm.coerceIn(0, 49)
        val hi = maxKm.coerceIn(lo + 1, 50)
        slider.values = listOf(lo.toFloat(), hi.toFloat())
    }

    private fun readRange(slider: RangeSlider): Pair<Int, Int> {
        // Missing ends fall back to 0 and 50, and fractional values are truncated, so 12.7 becomes
        // 12.
        val v = slider.values
        return (v.getOrNull(0)?.toInt() ?: 0) to (v.getOrNull(1)?.toInt() ?: 50)
    }

    /** Toast + inline feedback line; errors also blink and focus the given view. */
    internal fun showFeedback(msg: String, isError: Boolean, focusView: View? = null) {
        // Does nothing without a view, so calls made after onDestroyView are dropped.
        if (_b == null) return
        Toast.makeText(requireContext(), msg, if (isError) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        b.tvAdminFeedback.text = msg
        b.tvAdminFeedback.setTextColor(if (isError) 0xFFC45252.toInt() else 0xFF52C752.toInt())
        b.tvAdminFeedback.visibility = View.VISIBLE
        if (isError && focusView != null) {
            blinkError(focusView)
            focusView.requestFocus()
            // Scrolling waits for a posted step so the view has its measured size; the rectangle
            // covers the whole view.
            focusView.post {
                focusView.requestRectangleOnScreen(Rect(0, 0, focusView.width, focusView.height), false)
            }
        }
    }

    private fun blinkError(view: View) {
        val original = view.backgroundTintList
        val redTint  = ColorStateList.valueOf(0xFFC45252.toInt())
        var on = false
        var count = 0
        // Falls back to a main-thread handler when the view is not attached and has none of its
        // own.
        val h = view.handler ?: Handler(Looper.getMainLooper())
        val r = object : Runnable {
            // Runs six times, 300 ms apart, alternating red and the saved tint. That gives three
            // red flashes over about 1.5 s, and the last run restores the saved tint.
            override fun run() {
                view.backgroundTintList = if (on) original else redTint
                on = !on
                count++
                if (count < 6) h.postDelayed(this, 300) else view.backgroundTintList = original
            }
        }
        h.post(r)
    }

    private fun pulse(view: View) {
        // Shrinks the view to 94% over 90 ms, then scales it back to full size over 120 ms.
        view.animate().scaleX(0.94f).scaleY(0.94f).setDuration(90).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
        }.start()
    }

    /**
     * Resolves the colour resource through the fragment's current context.
     */
    private fun col(id: Int) = ContextCompat.getColor(requireContext(), id)

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The detail is bound only once the views' saved state is back, so the server's score,
        // rights and range win over the values the views held when the console was left.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.detail.collect(DetailCollector(this@AdminFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload the target's detail when coming back, e.g. from the range screen
        vm.selectedUser?.let { vm.loadDetail(it.id) }
    }

    /**
     * Drops the binding so the destroyed views are not kept; later calls guarded by _b then return
     * early.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}

/**
 * Rounds down, so 14 at density 2.75 gives 38 px.
 */
internal fun Fragment.dp(v: Int) = (v * resources.displayMetrics.density).toInt()

/** Two-line list row (name with presence dot, detail line) —
 *  used for both the search results and the online list, and without the dot for the
 *  inspected threads. */
internal fun Fragment.pickerRow(title: String, online: Boolean?, subtitle: String, onClick: () -> Unit): View {
    // A full-width card with an 8 dp gap above it; the whole row is the click target.
    val row = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.bg_card)
        setPadding(dp(14), dp(10), dp(14), dp(10))
        isClickable = true
        isFocusable = true
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(8) }
        setOnClickListener { onClick() }
    }
    row.addView(TextView(row.context).apply {
        // A null online value means no dot and the light default colour. True gives a green filled
        // dot, and false gives a hollow dot.
        text = if (online == null) title else "${if (online) "●" else "○"} $title"
        setTextColor(if (online == true) 0xFF52C752.toInt() else 0xFFE0F0E0.toInt())
        textSize = 15f
        setTypeface(typeface, Typeface.BOLD)
    })
    // A blank subtitle adds no second line, so the row holds only the title.
    if (subtitle.isNotBlank()) {
        row.addView(TextView(row.context).apply {
            text = subtitle
            setTextColor(0xFF8FA88F.toInt())
            textSize = 12f
            // The subtitle stays on one line and ends with an ellipsis when it is too long.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        })
    }
    return row
}
