/*
 * Robolectric tests drive AdminFragment inside MainActivity's nav host and check both what the
 * console shows and, through requests the tests make themselves, what the server then holds.
 * AdminKit opens the console signed in as the admin or as a newly signed-up user. It wraps search
 * and selection in helpers that wait for the view model's loading flag, and it reads the
 * dynamically built rows by their first TextView. Sockets opened for peers are collected in one
 * shared list so the @After hook can disconnect them together with the app's SocketManager.
 */
package com.plugin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.plugin.data.SocketManager
import com.plugin.ui.AuthState
import com.plugin.ui.AuthViewModel
import com.plugin.ui.MainActivity
import com.plugin.ui.fragments.AdminFragment
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The admin console as the app opens it, and what the admin tests share. */
object AdminKit {
    /**
     * Every socket opened through online() is added here. Because it lives in an object, it
     * outlasts a single test until tearDown clears it.
     */
    val sockets = mutableListOf<Socket>()

    /** Signs in as the stand-in's admin (or a fresh user) and opens AdminFragment in MainActivity's nav host. */
    fun open(admin: Boolean = true): NavHostFragment {
        // The admin path logs in through its own AuthViewModel and waits for Success before the
        // activity is started.
        if (admin) {
            val vm = AuthViewModel()
            vm.login("admin", "admin123")
            check(Host.waitFor { vm.state.value is AuthState.Success })
        } else Host.signUp("nadm")
        val nav = Host.startMain().navHost()
        // The console is reached by navigating to it directly, not through the bottom bar.
        nav.navController.navigate(R.id.adminFragment)
        // check throws IllegalStateException, failing the test, if the fragment never becomes the
        // top one.
        check(Host.waitFor { nav.top() is AdminFragment })
        return nav
    }

    /**
     * A primary fragment counts only once its view exists, so one still being created reads as
     * null.
     */
    fun NavHostFragment.top(): Fragment? = childFragmentManager.primaryNavigationFragment?.takeIf { it.view != null }
    fun NavHostFragment.console() = top() as AdminFragment

    /** Searches as the admin does and waits for the request to finish. */
    fun AdminFragment.search(q: String) {
        b.etAdminSearch.setText(q)
        b.btnAdminSearch!!.performClick()
        // The wait's result is ignored here; callers check the outcome themselves.
        Host.waitFor { !vm.loading.value }
    }

    /** Selects [p] by its unique username (a single hit) and waits for its detail. */
    fun AdminFragment.pick(p: Peer) {
        // Relies on the username matching only p, so the search yields the single hit the console
        // selects on its own.
        search(p.username)
        // Waits until the selection, the loaded detail and the loading flag all agree on p. The
        // message shows the state that was seen, for diagnosing a timeout.
        check(Host.waitFor { vm.selectedUser?.id == p.id && vm.detail.value?.id == p.id && !vm.loading.value }) {
            "picking ${p.id}: selected ${vm.selectedUser?.id}, detail ${vm.detail.value?.id}, loading ${vm.loading.value}, " +
                "results ${vm.searchResults.value.map { it.id }}, feedback ${b.tvAdminFeedback.text}"
        }
    }

    /**
     * True once the feedback is visible and starts with text, so callers can match just a prefix.
     */
    fun AdminFragment.awaitFeedback(text: String) =
        Host.waitFor { b.tvAdminFeedback.text.startsWith(text) && b.tvAdminFeedback.visibility == View.VISIBLE }

    /**
     * Error feedback is recognised only by this exact text colour.
     */
    fun AdminFragment.feedbackIsError() = b.tvAdminFeedback.currentTextColor == 0xFFC45252.toInt()

    /**
     * A row's title is the first child of a row ViewGroup, or the view itself when it is a bare
     * TextView; any other shape throws ClassCastException.
     */
    fun ViewGroup.rowTitles() = (0 until childCount).map { i ->
        getChildAt(i).let { ((it as? ViewGroup)?.getChildAt(0) ?: it) as TextView }.text.toString()
    }

    /**
     * Returns the first row whose first child is a TextView containing text; a bare TextView never
     * matches.
     */
    fun ViewGroup.row(text: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { ((it as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.contains(text) == true }

    /**
     * True when the login request does not throw, which the ban tests read as the account still
     * being able to sign in.
     */
    fun canLogin(p: Peer) = runCatching {
        Peer.send("POST", "/api/auth/login", JSONObject().put("usernameOrEmail", p.username).put("password", "secret123"), null)
    }.isSuccess

    fun Peer.online(): Socket = socket().also { sockets += it }

    /**
     * Peer sockets are disconnected first, then the app's own socket.
     */
    fun tearDown() {
        sockets.forEach { it.disconnect() }
        sockets.clear()
        SocketManager.disconnect()
    }
}

@RunWith(RobolectricTestRunner::class)
class AdminFragmentTest {
    @After fun tearDown() = AdminKit.tearDown()

    /**
     * Covers blank and unmatched queries, picking one of several hits, restore, auto-selection of
     * a single hit both after a restore and while another target is set, and the refusal of an
     * admin account.
     */
    @Test
    fun searchSelectsSingleHitListsSeveralAndRefusesAdmins() = with(AdminKit) {
        // Both peers' names start with the tag, which is why a search for the tag expects exactly
        // two rows.
        val tag = Host.unique("srch")
        val p1 = Peer("${tag}a")
        val p2 = Peer("${tag}b")
        val f = open().console()

        f.search(" ")
        assertTrue(f.awaitFeedback("⚠ Type a username or email first") && f.feedbackIsError())
        f.search("zz$tag")
        assertTrue(f.awaitFeedback("No users match \"zz$tag\"") && f.feedbackIsError())

        f.search(tag)
        assertTrue(Host.waitFor { f.b.llSearchResults.childCount == 2 })
        // Clicking a row sets the target label at once, before the detail has loaded, and the
        // result list ends up empty.
        f.b.llSearchResults.row(p2.username)!!.performClick()
        assertEquals("Target: @${p2.username}", f.b.tvScoreTarget.text.toString())
        assertTrue(Host.waitFor { f.vm.detail.value?.id == p2.id && !f.vm.loading.value })
        assertEquals(View.VISIBLE, f.b.cardAdminUser.visibility)
        assertEquals(0, f.b.llSearchResults.childCount)

        // Restore drops the selection and brings back the lookup section.
        f.b.btnRestore.performClick()
        assertTrue(f.awaitFeedback("Restored to admin") && !f.feedbackIsError())
        assertNull(f.vm.selectedUser)
        assertEquals(View.VISIBLE, f.b.sectionLookup.visibility)
        assertEquals(View.GONE, f.b.cardAdminUser.visibility)

        // A single hit is selected at once, also when the same one is found again after a restore.
        repeat(2) {
            // Restoring at the start of each pass makes the second pass find the same user again
            // after a restore.
            f.b.btnRestore.performClick()
            f.pick(p1)
            assertEquals("Target: @${p1.username}", f.b.tvScoreTarget.text.toString())
            assertEquals(p1.username, f.b.etBanUsername.text.toString())
        }
        f.pick(p2) // and also while another target is selected

        f.b.btnRestore.performClick()
        // The admin account's own email must be refused without becoming the selection.
        f.search("admin@localhost.local")
        assertTrue(f.awaitFeedback("⚠ Can't clone into an admin account") && f.feedbackIsError())
        assertNull(f.vm.selectedUser)
    }

    @Test
    fun onlineListSortsAndTargetToolsReachTheServer() = with(AdminKit) {
        val a = Peer("onA")
        val b = Peer("onB")
        val c = Peer("onC")
        val f = open().console()
        // Positions: the admin is at (-40, -100), a is 0.5° of longitude away, b is 0.01° away and
        // c sets none. Sorted by distance that gives b, a, then c last, which is [1, 0, 2].
        Host.asMe("POST", "/api/users/location", JSONObject().put("lat", -40.0).put("lng", -100.0))
        a.call("POST", "/api/users/location", JSONObject().put("lat", -40.0).put("lng", -99.5))
        b.call("POST", "/api/users/location", JSONObject().put("lat", -40.0).put("lng", -99.99))
        // a reports the map as open, and the wait confirms the admin online list shows
        // is_viewing_map for a before the other peers connect.
        a.online().emit("map_opened", JSONObject())
        check(Host.waitFor { JSONArray(Host.asMe("GET", "/api/admin/online")).let { l ->
            (0 until l.length()).any { l.getJSONObject(it).run { getInt("id") == a.id && getInt("is_viewing_map") == 1 } } } })
        b.online()
        Thread.sleep(1100) // c's last_seen (whole seconds) must come after a's and b's
        c.online()

        val names = listOf(a, b, c).map { "@${it.username}" }
        // Maps each row title ending in a peer's @username to that peer's index (a 0, b 1, c 2)
        // and drops rows for other users.
        fun order() = f.b.llOnlineUsers.rowTitles().mapNotNull { t -> names.indexOfFirst { t.endsWith(it) }.takeIf { it >= 0 } }
        f.b.tabGlobal.performClick(); f.b.tabTargeted.performClick() // the picker reloads the online list
        assertTrue(Host.waitFor { order().size == 3 })
        // c connected last, so the activity sort puts it first.
        assertEquals(2, order().first())                               // activity: latest first
        f.b.chipSortDistance.performClick()
        assertEquals(listOf(1, 0, 2), order())                         // nearest first, no location last
        f.b.chipSortOnline.performClick()
        // a is viewing the map and leads; c then comes before b because its last_seen is later.
        assertEquals(listOf(0, 2, 1), order())                         // on the map first, then latest

        f.b.llOnlineUsers.row(b.username)!!.performClick()
        assertTrue(Host.waitFor { f.vm.detail.value?.id == b.id && !f.vm.loading.value })
        assertEquals("Target: @${b.username}", f.b.tvScoreTarget.text.toString())

        // Moving the slider enables apply; after a successful apply the button is disabled again.
        f.b.sliderScore.value = 8f
        assertTrue(f.b.btnApplyScore.isEnabled)
        f.b.btnApplyScore.performClick()
        assertTrue(f.awaitFeedback("✓ Score set to 8.0") && !f.feedbackIsError())
        // The score is read back as b sees itself through /api/users/me.
        assertEquals(8.0, JSONObject(b.call("GET", "/api/users/me")).getDouble("hidden_score"), 0.0)
        assertFalse(f.b.btnApplyScore.isEnabled)

        // Turning off map viewing and setting the clone range to 2–30 should show up in the detail
        // as 0, 2 and 30, and then b's own online-list request fails with 403.
        f.b.swViewMap.isChecked = false
        f.b.rangeSliderClone.values = listOf(2f, 30f)
        f.b.btnApplyPerms.performClick()
        assertTrue(f.awaitFeedback("✓ Rights & range updated"))
        f.vm.detail.value!!.run { assertEquals(listOf(0, 2, 30), listOf(canViewMap, forcedMinRadiusKm, forcedMaxRadiusKm)) }
        assertTrue(runCatching { b.call("GET", "/api/users/online") }.exceptionOrNull()!!.message!!.contains("403"))

        // b creates a group with a. Removing b from all groups leaves a as the only member, so the
        // feedback reports 0 groups emptied.
        val g = JSONObject(b.call("POST", "/api/groups", JSONObject().put("name", "adm group").put("memberIds", org.json.JSONArray().put(a.id))))
        f.b.btnLeaveAllGroups.performClick()
        Host.confirm()
        assertTrue(f.awaitFeedback("✓ Removed from 1 group(s) · 0 emptied"))
        assertEquals(1, JSONObject(a.call("GET", "/api/groups/${g.getInt("id")}")).getInt("memberCount"))

        // One button both bans and unbans; each way, its label, the status text, isBanned and
        // whether b can log in are checked together.
        f.b.btnTargetBan.performClick()
        assertTrue(Host.waitFor { f.b.btnTargetBan.text == "Unban this user" })
        assertEquals("⛔ BANNED", f.b.tvAdminStatus.text.toString())
        assertEquals(1, f.vm.selectedUser!!.isBanned)
        assertFalse(canLogin(b))
        f.b.btnTargetBan.performClick()
        assertTrue(Host.waitFor { f.b.btnTargetBan.text == "Ban this user" })
        assertEquals(0, f.vm.selectedUser!!.isBanned)
        assertTrue(canLogin(b))
    }

    /**
     * Covers bans by name from the global tab, then the global range clamp and the admin's own map
     * visibility, restoring the server state afterwards.
     */
    @Test
    fun globalTabBansByNameAndIpSetsRangeAndMyMapVisibility() = with(AdminKit) {
        val p = Peer("gban")
        val f = open().console()
        f.b.tabGlobal.performClick()
        assertEquals(View.VISIBLE, f.b.llGlobal.visibility)

        // An empty name and an unknown name fail with different error messages.
        f.b.etBanUsername.setText("")
        f.b.btnBanUser.performClick()
        assertTrue(f.awaitFeedback("⚠ Enter a username to ban") && f.feedbackIsError())
        f.b.etBanUsername.setText("zz${p.username}")
        f.b.btnBanUser.performClick()
        assertTrue(f.awaitFeedback("Ban failed (HTTP 404)") && f.feedbackIsError())
        f.b.etBanUsername.setText(p.username)
        // This ban carries an IP and a reason. Unbanning from the target tab must lift it
        // completely, which is proven by login succeeding again.
        f.b.etBanIp.setText("10.77.0.1")
        f.b.etBanReason.setText("spam")
        f.b.btnBanUser.performClick()
        assertTrue(f.awaitFeedback("✓ Banned: ${p.username}") && !f.feedbackIsError())
        assertFalse(canLogin(p))
        // The banned account is found with its ban, and unbanning it lifts the IP ban too.
        f.b.tabTargeted.performClick()
        f.pick(p)
        assertEquals("Unban this user", f.b.btnTargetBan.text.toString())
        f.b.btnTargetBan.performClick()
        assertTrue(f.awaitFeedback("✓ Unbanned"))
        assertTrue(canLogin(p))
        f.b.btnRestore.performClick()
        f.b.tabGlobal.performClick()

        // Both the settings and the admin's own profile must be loaded before the global controls
        // are used.
        assertTrue(Host.waitFor { f.vm.settings.value != null && f.vm.me.value != null })
        // The current settings and map visibility are saved first, so the finally block can put
        // them back even when an assertion fails.
        val settings = Host.asMe("GET", "/api/admin/settings")
        val shown = f.b.swAdminShowOnMap.isChecked
        try {
            // A 0 km minimum is raised to 1 km with a toast, while the 40 km maximum is stored as
            // given.
            f.b.rangeSliderGlobal.values = listOf(0f, 40f)
            assertEquals("All users: 0–40 km", f.b.tvGlobalRangeLabel.text.toString())
            f.b.btnApplyGlobalRange.performClick()
            assertTrue(ShadowToast.showedToast("Global minimum can't be 0 km (location privacy) — set to 1 km"))
            assertTrue(f.awaitFeedback("✓ Global range set to 1–40 km"))
            assertEquals(40, JSONObject(Host.asMe("GET", "/api/admin/settings")).getInt("global_max_range_km"))

            // Flipping the switch saves at once; the expected message and the showOnMap value both
            // depend on the starting state.
            f.b.swAdminShowOnMap.isChecked = !shown
            assertTrue(f.awaitFeedback(if (shown) "✓ You're now hidden from the map" else "✓ You're now shown on the map"))
            assertEquals(if (shown) 0 else 1, JSONObject(Host.asMe("GET", "/api/users/me")).getInt("showOnMap"))
        } finally {
            Host.asMe("PUT", "/api/admin/settings", JSONObject(settings))
            Host.asMe("PUT", "/api/users/me", JSONObject().put("show_on_map", shown))
        }
    }

    /**
     * A signed-in non-admin gets the forbidden error on its first search.
     */
    @Test
    fun nonAdminGetsTheRefusal() = with(AdminKit) {
        val f = open(admin = false).console()
        f.search("a")
        assertTrue(f.awaitFeedback("⚠ Forbidden — this account isn't an admin") && f.feedbackIsError())
    }
}
