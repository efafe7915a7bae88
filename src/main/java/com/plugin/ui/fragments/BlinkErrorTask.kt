/*
 * Flashes a view's background tint between red and the original, reposting itself on the handler
 * every 180 ms; the toggle and the counter live in shared Ref holders.
 */
package com.plugin.ui.fragments

import android.content.res.ColorStateList
import android.os.Handler
import android.view.View
import kotlin.jvm.internal.Ref

internal class BlinkErrorTask(
    private val on: Ref.BooleanRef,
    private val view: View,
    private val red: ColorStateList,
    private val original: ColorStateList,
    private val count: Ref.IntRef,
    private val handler: Handler,
) : Runnable {
    override fun run() {
        on.element = !on.element
        view.backgroundTintList = if (on.element) red else original
        // The check uses the old count: from 0, runs 0 to 4 repost, and the sixth run restores the
        // original tint.
        if (count.element++ < 5) {
            handler.postDelayed(this, 180L)
        } else {
            view.backgroundTintList = original
        }
    }
}
