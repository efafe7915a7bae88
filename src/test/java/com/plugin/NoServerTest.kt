package com.plugin

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        status.text = ""
        retry.performClick()
        assertTrue(Host.waitFor { status.text == "Cannot reach server" && retry.visibility == View.VISIBLE })
    }
}
