package com.ralvirex.premiumapp3.utils

import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Draws its character with a gap after it, the width of a space, without adding a character
 * (groups of a card number).
 */
class PaddingRightSpan : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fm?.let { paint.getFontMetricsInt(it) }
        return (paint.measureText(text, start, end) + paint.measureText(" ")).toInt()
    }

    override fun draw(
        canvas: android.graphics.Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
}
