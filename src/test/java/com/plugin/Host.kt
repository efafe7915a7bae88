package com.plugin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host's part that Robolectric leaves to the tests: the clock, and starting what the app asks for. */
object Host {
    /** Runs the main looper in step with real time until [done] holds or [seconds] pass. */
    fun waitFor(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The launcher activity of the manifest, started as Android starts it. */
    fun launch(): Activity =
        start(RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.plugin")!!)

    /** Waits for [from] to start another activity and starts it. */
    fun follow(from: Activity, seconds: Int = 15): Activity? {
        var next: Intent? = null
        waitFor(seconds) { next = shadowOf(from).nextStartedActivity; next != null }
        return next?.let { start(it) }
    }
}
