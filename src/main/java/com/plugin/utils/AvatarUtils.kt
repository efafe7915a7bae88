package com.plugin.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/** Letter avatars for users and groups without a picture. */
object AvatarUtils {

    /**
     * textColor picks from these by name hash. Reordering or adding a colour changes everyone's
     * colour, and floorMod keeps negative hash codes in range.
     */
    private val COLORS = intArrayOf(
        0xFF84C584.toInt(), 0xFFC8A84A.toInt(), 0xFF52C752.toInt(),
        0xFF6FB7C8.toInt(), 0xFFC48452.toInt(), 0xFFA884C8.toInt(),
    )

    /** Up to two letters from the first two words, e.g. "Ana Ruiz" → "AR"; "?" for a blank name. */
    fun initials(name: String?): String {
        // A leading "@" is dropped, and names split on whitespace, "_", "." and "-". "@ana_ruiz"
        // gives "AR", "bob" gives "B".
        val words = name.orEmpty().trim().removePrefix("@").split(Regex("[\\s_.-]+")).filter { it.isNotEmpty() }
        // Takes the first character of each word. If no words are left, the result is "?".
        return words.take(2).joinToString("") { it.take(1) }.uppercase().ifEmpty { "?" }
    }

    /** A stable colour per name, so the same person keeps the same letter colour. */
    fun textColor(name: String?): Int = COLORS[Math.floorMod(name.orEmpty().hashCode(), COLORS.size)]

    /** A round tile with the name's initials, sized to whatever bounds it is given. */
    fun letterDrawable(context: Context, name: String?): Drawable = object : Drawable() {
        private val text = initials(name)
        private val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1A2A1A.toInt() }
        private val fg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor(name); textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD
        }

        override fun draw(canvas: Canvas) {
            val r = bounds
            val size = minOf(r.width(), r.height()).toFloat()
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), size / 2f, bg)
            // Text is 38% of the diameter. A 96 px tile gets 36.48 px text.
            fg.textSize = size * 0.38f
            // Shifting by half of descent plus ascent centres the glyphs vertically on the tile's
            // centre.
            canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (fg.descent() + fg.ascent()) / 2f, fg)
        }

        // 48 dp, so 144 px at density 3; used when no bounds are set.
        override fun getIntrinsicWidth() = (48 * context.resources.displayMetrics.density).toInt()
        override fun getIntrinsicHeight() = intrinsicWidth
        // Alpha and filter go to both paints, so the circle and letters fade together.
        override fun setAlpha(alpha: Int) { bg.alpha = alpha; fg.alpha = alpha }
        override fun setColorFilter(cf: ColorFilter?) { bg.colorFilter = cf; fg.colorFilter = cf }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
