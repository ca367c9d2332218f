package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.ralvirex.premiumapp3.R

/**
 * DottedLine is a vertical dotted line
 */

class DottedLine @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mPaint = Paint()
    private var size = 0
    private var gap = 0

    override fun onDraw(canvas: Canvas) {
        // trim the line so that it ends on a whole dot
        val height2 = height - paddingTop
        // Height left over after whole dot and gap steps is cut from the end. For example 100 px
        // with size 4 and gap 6 leaves 0; 105 px leaves 5, so the line stops at 100.
        val adjust = height2 % (size + gap)
        canvas.drawLine(
            width / 2.toFloat(),
            (paddingTop + gap).toFloat(), width / 2.toFloat(),
            height2 - adjust.toFloat(),
            mPaint
        )
    }

    /**
     * Set the colour of paint
     * @param colour for line
     */
    fun setColour(colour: Int) {
        mPaint.color = colour
        invalidate()
    }

    init { // each dot is a circle stamped along the line by a path effect
        mPaint.color = ContextCompat.getColor(context, R.color.dots)
        size = resources.getDimensionPixelSize(R.dimen.divider_size_vert)
        gap = resources.getDimensionPixelSize(R.dimen.divider_gap_vert)
        mPaint.style = Paint.Style.FILL_AND_STROKE
        val p = Path()
        p.addCircle(0f, 0f, size.toFloat(), Path.Direction.CW)
        // Each circle is stamped every gap pixels from the start of the line, which is drawn down
        // the horizontal centre.
        mPaint.pathEffect = PathDashPathEffect(p, gap.toFloat(), 0f, PathDashPathEffect.Style.TRANSLATE)
        // Path effects on lines are drawn in software, so the layer is forced to software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
}
