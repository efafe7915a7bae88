package com.plugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.plugin.utils.AvatarUtils
import com.plugin.utils.ImageUtils
import com.plugin.utils.TimeUtils
import com.plugin.utils.penaltyLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsTest {
    /** The server's UTC stamp for now + [secs]. */
    private fun stamp(secs: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis() + secs * 1000)

    @Test
    fun penaltyLabelShowsTimeLeft() {
        assertEquals(listOf("2h 5m", "12m", "0s", "soon", ""),
            listOf(penaltyLabel(stamp(7530)), penaltyLabel(stamp(750)), penaltyLabel(stamp(-60)), penaltyLabel("soon"), penaltyLabel(null)))
    }

    @Test
    fun timeUtilsReadServerStamps() {
        assertEquals(listOf("just now", "5m ago", "3h ago", "2d ago", "?"),
            listOf(10L, 300, 3 * 3600, 2 * 86400).map { TimeUtils.formatRelative(stamp(-it - 1)) } + TimeUtils.formatRelative("?"))
        assertEquals(listOf("Today", "Yesterday"), listOf(0L, 86400).map { TimeUtils.formatDate(stamp(-it)) })
        val local = SimpleDateFormat("HH:mm", Locale.getDefault()).format(TimeUtils.parse("2024-03-04T10:20:30.123Z")!!)
        assertEquals(local, TimeUtils.formatTime("2024-03-04T10:20:30"))
    }

    @Test
    fun avatarInitials() {
        assertEquals(listOf("AR", "BS", "Z", "?"), listOf("Ana Ruiz", "bob_smith", "@zed", " ").map { AvatarUtils.initials(it) })
        assertEquals(AvatarUtils.textColor("ana"), AvatarUtils.textColor("ana"))
    }

    @Test
    fun compressImageScalesDownToJpegAndFailsSoftly() {
        val ctx = RuntimeEnvironment.getApplication()
        fun png(w: Int, h: Int) = ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        fun size(w: Int, h: Int, max: Int): Pair<Int, Int> {
            val uri = Uri.parse("content://com.plugin.test/$w")
            shadowOf(ctx.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png(w, h)) }
            val jpeg = ImageUtils.compressImage(ctx, uri, max, 80)!!
            assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).let { it.width to it.height }
        }
        assertEquals(listOf(300 to 600, 120 to 60), listOf(size(1200, 2400, 600), size(120, 60, 600)))
        assertNull(ImageUtils.compressImage(ctx, Uri.parse("content://com.plugin.test/none"), 600, 80))
    }
}
