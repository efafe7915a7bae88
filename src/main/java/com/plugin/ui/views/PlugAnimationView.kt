/*
 * Draws one filled circle whose radius follows a progress value from 0 to 1, driven by a
 * ValueAnimator. Each frame stores the animated value and invalidates, onDraw reads it, and the
 * end listener calls the stored callback. Both a new start and detaching from the window cancel
 * the current animator first.
 */
package com.plugin.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.plugin.R

/**
 * Placeholder art for the plug animation: one solid circle grows from the centre; when it is full
 * size the completion listener runs.
 */
class PlugAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Stays 0 until the first start, so the circle's radius is 0 until then.
     */
    private var progress = 0f
    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var onComplete: (() -> Unit)? = null
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.gp_plug) }

    fun setOnCompleteListener(listener: () -> Unit) { onComplete = listener }

    fun startAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // 1200 ms from nothing to full size.
            duration = 1200
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) { onComplete?.invoke() }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() { animator?.cancel(); super.onDetachedFromWindow() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Full radius is a quarter of the shorter side, so the finished circle spans half of it;
        // for example, a 200×100 view ends with radius 25 at (100, 50).
        canvas.drawCircle(width / 2f, height / 2f, progress * minOf(width, height) / 4f, paint)
    }
}
