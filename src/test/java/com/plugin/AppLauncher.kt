/*
 * Starts the app from its manifest, follows each activity it moves on to until none follows, lets
 * the screen settle, then prints the final activity's class name and every visible, non-blank text
 * in its window.
 */
package com.plugin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Launches the app from its manifest in Robolectric and prints the screen it reaches (tools/start.sh). */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        var activity = Host.launch()
        // Host.follow returns the next activity, or null when there is none, and null ends the
        // loop.
        while (true) activity = Host.follow(activity, 12) ?: break
        // A condition that is never true makes waitFor run its whole timeout, which gives the last
        // screen time to settle.
        Host.waitFor(3) { false }
        println("Screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * Skips an invisible view together with its whole subtree, and collects texts depth-first in
     * child order.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
