package com.plugin.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.plugin.R

/**
 * A plug slides in from the left into a socket sliding in from the right; when they meet a short
 * spark flashes and the completion listener runs.
 */
class PlugAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0f
    private var onComplete: (() -> Unit)? = null
    private var animator: ValueAnimator? = null

    private val plugPaint   = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.gp_plug) }
    private val socketPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.gp_primary) }
    private val sparkPaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gp_electric); style = Paint.Style.STROKE
    }
    private val rect = RectF()

    fun setOnCompleteListener(listener: () -> Unit) { onComplete = listener }

    fun startAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1200
            interpolator = AccelerateDecelerateInterpolator()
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
        val cx = width / 2f
        val cy = height / 2f
        val u = minOf(width, height) / 10f
        if (u <= 0f) return
        // Both halves travel 80% of the way in, then meet at the centre.
        val gap = (1f - (progress / 0.8f).coerceAtMost(1f)) * width / 2f
        // Plug: body and two prongs pointing right.
        val plugRight = cx - gap
        rect.set(plugRight - 3 * u, cy - 1.5f * u, plugRight - u, cy + 1.5f * u)
        canvas.drawRoundRect(rect, u / 3, u / 3, plugPaint)
        rect.set(plugRight - u, cy - u, plugRight, cy - 0.5f * u); canvas.drawRect(rect, plugPaint)
        rect.set(plugRight - u, cy + 0.5f * u, plugRight, cy + u); canvas.drawRect(rect, plugPaint)
        // Socket: a block facing left.
        val socketLeft = cx + gap
        rect.set(socketLeft, cy - 1.5f * u, socketLeft + 3 * u, cy + 1.5f * u)
        canvas.drawRoundRect(rect, u / 3, u / 3, socketPaint)
        // Spark rings once they meet.
        if (progress > 0.8f) {
            val t = (progress - 0.8f) / 0.2f
            sparkPaint.strokeWidth = u / 4
            sparkPaint.alpha = ((1f - t) * 255).toInt()
            canvas.drawCircle(cx, cy, u * (1.5f + 3f * t), sparkPaint)
        }
    }
}
