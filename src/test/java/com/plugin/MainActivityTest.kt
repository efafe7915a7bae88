/*
 * Tests MainActivity with a session saved by Host.signUp: reaching it from the launcher, bottom
 * navigation, opening a direct chat, keeping a single socket and signing out. Tests watch
 * SocketManager's onConnected and onDisconnected callbacks to see connection events. The teardown
 * clears both callbacks before disconnecting, so one test's lambdas never run during its own
 * cleanup or the next test.
 */
package com.plugin

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.ui.LoginActivity
import com.plugin.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun closeSocket() {
        // Cleared before disconnect() so this test's callbacks are not called by the teardown
        // itself.
        SocketManager.onConnected = null
        SocketManager.onDisconnected = null
        SocketManager.disconnect()
    }

    /**
     * The callback is set before launching, so the first connection the app opens is not missed;
     * the saved session makes the launcher activity go on to MainActivity.
     */
    private fun startWithSavedSession(): MainActivity {
        Host.signUp()
        var connected = false
        SocketManager.onConnected = { connected = true }
        val main = Host.follow(Host.launch()) as MainActivity
        assertTrue(Host.waitFor { connected })
        return main
    }

    private val MainActivity.nav
        get() = navHost().navController

    @Test
    fun savedSessionOpensMainWithBottomNavigationAndSocket() {
        val main = startWithSavedSession()
        // The map is the destination the graph opens on.
        assertEquals(R.id.mapFragment, main.nav.currentDestination!!.id)
        val bottom = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Ends on mapFragment, so the walk returns to the start; each switch may take up to 3
        // seconds.
        for (id in listOf(R.id.plugsFragment, R.id.messagesFragment, R.id.profileFragment, R.id.mapFragment)) {
            bottom.selectedItemId = id
            assertTrue(Host.waitFor(3) { main.nav.currentDestination?.id == id })
        }
        val peer = Peer()
        // The username is passed on as chatFragment's contactUsername argument, checked below.
        main.openDirectChat(peer.id, peer.username)
        assertTrue(Host.waitFor(3) { main.nav.currentDestination?.id == R.id.chatFragment })
        assertEquals(peer.username, main.nav.currentBackStackEntry!!.arguments!!.getString("contactUsername"))
    }

    @Test
    fun connectingAgainWhileTheFirstSocketIsStillConnectingKeepsOneSocket() {
        Host.signUp()
        val connects = java.util.concurrent.atomic.AtomicInteger()
        SocketManager.onConnected = { connects.incrementAndGet() }
        // The second call comes while the first socket is still connecting; exactly one
        // onConnected must follow.
        SocketManager.connect()
        SocketManager.connect()
        assertTrue(Host.waitFor { connects.get() == 1 })
        // waitFor returns false when 2 more seconds pass without a second connect.
        assertFalse(Host.waitFor(2) { connects.get() > 1 })
    }

    @Test
    fun signOutEndsTheSessionClosesTheSocketAndReturnsToLogin() {
        val main = startWithSavedSession()
        // Kept to check after sign-out that the server no longer accepts it.
        val token = TokenManager.accessToken
        var disconnected = false
        SocketManager.onDisconnected = { disconnected = true }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.profileFragment
        // The profile view is built after the navigation, so the logout button is polled for.
        Host.waitFor(3) { main.findViewById<android.view.View>(R.id.btnLogout) != null }
        main.findViewById<android.view.View>(R.id.btnLogout).performClick()
        // Sign-out asks for confirmation in a dialog first.
        Host.confirm()
        assertTrue(Host.follow(main) is LoginActivity)
        assertFalse(TokenManager.isLoggedIn())
        assertTrue(Host.waitFor { disconnected })
        // Peer.send throws on a non-2xx answer, so a failure means the server refuses the old
        // access token.
        assertFalse(runCatching { Peer.send("GET", "/api/users/me", null, token) }.isSuccess)
    }
}
