package com.plugin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream

object ImageUtils {

    /**
     * Decodes the image at uri scaled so its longest side is at most maxSidePx and returns it as
     * JPEG bytes at the given quality, or null if it cannot be read.
     */
    fun compressImage(ctx: Context, uri: Uri, maxSidePx: Int = 1024, quality: Int = 85): ByteArray? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the size. The stream is opened again below because decoding
        // consumes it.
        ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Halves while the next halving still leaves the long side at least maxSidePx. At 4000 px
        // and max 1024, sample becomes 2, giving 2000 px.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSidePx) sample *= 2
        val decoded = ctx.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
        decoded?.let { bmp ->
            val scale = maxSidePx.toFloat() / maxOf(bmp.width, bmp.height)
            // Exact downscale to maxSidePx, e.g. 2000 to 1024. Smaller images keep their size.
            val out = if (scale < 1f)
                Bitmap.createScaledBitmap(bmp, (bmp.width * scale).toInt().coerceAtLeast(1), (bmp.height * scale).toInt().coerceAtLeast(1), true)
            else bmp
            // quality runs from 0 to 100.
            ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
        }
    } catch (e: Exception) { null }
}
