/*
 * Crops a Picasso image to a centered square and paints it as an anti-aliased circle: the square
 * feeds a clamped BitmapShader, and a circle of half its side is drawn onto a new bitmap of the
 * same config.
 */
package com.ralvirex.premiumapp3.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.media.ThumbnailUtils
import com.squareup.picasso.Transformation

class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        // The side is the smallest of width, height and the cap; e.g. 800×600 with a 500 cap gives
        // 500.
        val size: Int = listOf(source.getWidth(), source.height, UiUtility.getDPToPixels(250).toInt()).minOrNull()!!
        val config: Bitmap.Config = source.config
        val squaredBitmap: Bitmap =
            ThumbnailUtils.extractThumbnail(source, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        val paint = Paint()
        paint.shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val radius = size / 2f
        val output = Bitmap.createBitmap(size, size, config)
        Canvas(output).drawCircle(radius, radius, radius, paint)
        // Safe to free once drawn, since output holds its own pixels.
        squaredBitmap.recycle()
        return output
    }

    override fun key(): String {
        return "circle"
    }
}
