/*
 * Draws the children first and then erases a circle from the result. The circle is centred in the
 * view, and its radius is revealValue times half the view's diagonal.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Custom [FrameLayout] that cuts a transparent circle out of the centre of its children,
 * with a radius scaled by [revealValue].
 */
class RevealLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint().also {
        it.isAntiAlias = true
        it.alpha = 0
        it.color = 0
        // SRC_OUT with a fully transparent source leaves transparent pixels wherever the circle is
        // drawn, erasing the children there.
        it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }

    private var size: Float? = null
    private var cx: Float? = null
    private var cy: Float? = null

    var revealValue = 0f
        set(value) {
            field = value
            invalidate()
        }

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        if (size == null) {
            // Half the diagonal reaches the corners: a 300 by 400 view gives 250, so revealValue
            // 0.5 yields radius 125 and 1.0 clears the whole view; the value is cached after the
            // first draw.
            size = (Math.hypot(width.toDouble(), height.toDouble()) / 2).toFloat()
        }

        val radius = size!! * revealValue

        if (radius <= 1)
            return

        if (cx == null) {
            cx = width / 2f
        }

        if (cy == null) {
            cy = height / 2f
        }

        canvas.drawCircle(cx!!, cy!!, radius, paint)
    }
}
