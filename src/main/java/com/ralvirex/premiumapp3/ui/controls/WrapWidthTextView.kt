package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

/**
 * A text view whose width follows its longest line: a text that wraps onto several lines does
 * not keep the whole width it was offered, so a background or a neighbour stays close to the
 * words.
 */
class WrapWidthTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        if (layout.lineCount < 2) return
        val widest = (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }
        val width = ceil(widest).toInt() + compoundPaddingLeft + compoundPaddingRight
        if (width < measuredWidth) setMeasuredDimension(width, measuredHeight)
    }
}
