package com.ralvirex.premiumapp3.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * Like CircleTransform, but the picture is drawn in shades of grey. The source stays usable
 * (ImageController shows the same picture as the login logo); CircleTransform recycles its input,
 * so it gets a copy.
 */
class CircleTransformGrey {
    fun transform(source: Bitmap): Bitmap {
        val circle = CircleTransform().transform(source.copy(source.config ?: Bitmap.Config.ARGB_8888, false))
        val grey = Bitmap.createBitmap(circle.width, circle.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            isAntiAlias = true
            colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }
        Canvas(grey).drawBitmap(circle, 0f, 0f, paint)
        circle.recycle()
        return grey
    }
}
