/*
 * Draws an indeterminate progress image that spins one way while a colour sweep spins the other
 * way across its opaque pixels. start() starts the drawable's own vector animation and sets
 * isAnimating. The ValueAnimator built on attach feeds canvasRotation, which onDraw reads. Before
 * attach, start() only records the flag, and onAttachedToWindow starts the new animator then.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.SweepGradient
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.SettingsController

class PromoProgressBar @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private var valueAnimator: ValueAnimator? = null
    /**
     * Kept across attach and detach so that a start() made while detached is honoured by the
     * animator built in onAttachedToWindow.
     */
    private var isAnimating = false

    private var canvasRotation: Float = 0f

    private var currentCentreX: Float? = null
    private var currentCentreY: Float? = null

    private var maskingPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The first colour repeats at the end so the sweep gradient blends back into its start at 360
     * degrees with no hard seam.
     */
    private var colours = intArrayOf(
        SettingsController.loyaltyColour1,
        SettingsController.loyaltyColour2,
        SettingsController.loyaltyColour3,
        SettingsController.loyaltyColour1)

    init {
        // Gives the view its own layer, so the SRC_ATOP rectangle in onDraw only blends with what
        // this view drew.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        maskingPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        setImageResource(R.drawable.progress_indeterminate_anim)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        ValueAnimator.ofFloat(0f, 360f).also {
            it.addUpdateListener { animator ->
                canvasRotation = animator.animatedValue as Float
            }
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            // One full turn every 4444 ms; canvasRotation runs from 0 to 360 and then restarts.
            it.duration = 4444L
        }.also {
            if (isAnimating)
                it.start()
            valueAnimator = it
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        valueAnimator?.apply {
            if (isRunning)
                cancel()
            removeAllUpdateListeners()
        }

        valueAnimator = null
    }

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.saveCount

        canvas.save()

        val centreX = width / 2f
        val centreY = height / 2f

        // The shader is rebuilt only when the centre moves, for example after a size change,
        // because the gradient is fixed to those coordinates.
        if (centreX != currentCentreX || centreY != currentCentreY) {
            maskingPaint.shader = SweepGradient(centreX, centreY, colours, null)

            currentCentreX = centreX
            currentCentreY = centreY
        }

        canvas.rotate(-canvasRotation, centreX, centreY)

        val drawable = drawable

        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)

        // Net rotation is now +canvasRotation, so at 90 degrees the image is drawn at -90 and the
        // gradient at +90; SRC_ATOP paints the gradient only over the image's existing pixels,
        // tinting it.
        canvas.rotate(canvasRotation * 2f, centreX, centreY)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskingPaint)
        canvas.rotate(-canvasRotation, centreX, centreY)

        canvas.restoreToCount(saveCount)
    }

    fun start() {
        isAnimating = true

        drawable.also {
            when (it) {
                is AnimatedVectorDrawableCompat -> it.start()
                is AnimatedVectorDrawable -> it.start()
            }
        }

        valueAnimator?.start()
    }

    companion object {
        // Entry point of ViewAnimationUpdateListener (index 1): what the spin's update listener
        // in onAttachedToWindow does.
        @JvmStatic
        fun updateRotation(view: PromoProgressBar, animation: ValueAnimator) {
            view.canvasRotation = animation.animatedValue as Float
        }
    }
}
