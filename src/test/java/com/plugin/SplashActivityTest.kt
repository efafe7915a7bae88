/*
 * Checks the launcher flow. The first activity is the splash screen, and its status line must
 * reach "Connected" once the server answers. Following its next start then leads to the login
 * screen.
 */
package com.plugin

import com.plugin.ui.LoginActivity
import com.plugin.ui.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun launcherChecksServerThenOpensLogin() {
        val splash = Host.launch()
        assertTrue(splash is SplashActivity)
        val status = splash.findViewById<android.widget.TextView>(R.id.tvStatus)
        assertTrue(Host.waitFor { status.text == "Connected" })
        assertTrue(Host.follow(splash) is LoginActivity)
    }
}
