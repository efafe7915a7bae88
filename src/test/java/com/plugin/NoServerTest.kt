/*
 * Checks how the app behaves when the server cannot be reached: the splash screen's error with its
 * retry, and a profile save that fails with a network-error toast. The second test saves a made-up
 * session straight into TokenManager, so MainActivity opens without signing in.
 */
package com.plugin

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.plugin.PlugKit.screen
import com.plugin.PlugKit.v
import com.plugin.data.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Run by its own surefire execution, with the server address pointing where nothing listens. */
@RunWith(RobolectricTestRunner::class)
class NoServerTest {
    @Test
    fun splashShowsCannotReachServerAndRetries() {
        val splash = Host.launch()
        val status = splash.findViewById<TextView>(R.id.tvStatus)
        val retry = splash.findViewById<View>(R.id.btnRetry)
        assertTrue(Host.waitFor { status.text == "Cannot reach server" })
        assertEquals(View.VISIBLE, retry.visibility)
        // Cleared first, so the wait below sees the text set again by the retry rather than the
        // old one.
        status.text = ""
        retry.performClick()
        assertTrue(Host.waitFor { status.text == "Cannot reach server" && retry.visibility == View.VISIBLE })
    }

    @Test
    fun profileSaveThatCannotReachTheServerSaysSo() {
        // Made-up tokens are enough, since opening MainActivity needs only a saved session.
        TokenManager.saveSession("access", "refresh", 1, "me", null, null, 0)
        val main = Host.startMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.profileFragment
        val save = main.screen().v<View>(R.id.btnSave)
        // The save button is polled until enabled, as clicking it earlier would do nothing.
        assertTrue(Host.waitFor { save.isEnabled })
        save.performClick()
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == "Network error" })
    }
}
