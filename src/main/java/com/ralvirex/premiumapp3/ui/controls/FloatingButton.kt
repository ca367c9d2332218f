/*
 * Hides and shows the card by animating alpha and both scales together between 0 and 1 over 150
 * ms, or by setting them directly when the view is not laid out or is in edit mode. isHidden,
 * isHiding and isShowing track the state so that repeated calls return early. The single
 * hideAnimationSet field holds whichever animation is running, so a new hide or show cancels it
 * first. The animated show makes the view VISIBLE when it starts, and the animated hide sets GONE
 * when it ends.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.google.android.material.card.MaterialCardView

/**
 * FloatingButton is a subclass of [MaterialCardView] that also provides scale animations in order to hide or show the component.
 */
class FloatingButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * True if this container is hidden.
     */
    private var isHidden = false

    /**
     * True from the start of an animated hide until its end listener runs.
     */
    private var isHiding: Boolean = false

    /**
     * True from the start of an animated show until its end listener runs.
     */
    private var isShowing: Boolean = false

    /**
     * The [AnimatorSet] instance used while hiding or showing this container.
     */
    private var hideAnimationSet: AnimatorSet? = null


    /**
     * Animation needs a laid-out view; before layout or in the layout editor, the end state is
     * applied instantly.
     */
    private fun shouldAnimateVisibilityChange(): Boolean {
        return ViewCompat.isLaidOut(this) && !this.isInEditMode
    }

    /**
     * Hides this container with a scale animation.
     */
    fun hide() {
        // Returns when a hide is already running, or when the view is hidden with no show in
        // progress. A view whose show animation is running can still be hidden.
        if (isHiding || (isHidden && !isShowing)) {
            return
        }

        // Cancelling the set runs its end listener, so a cancelled show first snaps to the fully
        // shown state before the hide begins.
        if (hideAnimationSet?.isRunning == true) {
            hideAnimationSet?.cancel()
        }

        // Without animation, only the flags and the three properties change; visibility is left as
        // it was.
        if (!shouldAnimateVisibilityChange()) {
            this.isShowing = false
            this.isHiding = false
            this.isHidden = true

            this.alpha = 0f
            this.scaleX = 0f
            this.scaleY = 0f
        } else {
            this.isHiding = true
            this.isShowing = false

            // Each animator runs from 1 to 0, matching the values a cancelled show's end listener
            // leaves behind.
            val alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f)
            val scaleXAnimator = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 0f)
            val scaleYAnimator = ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 0f)

            this.hideAnimationSet = AnimatorSet().apply {
                addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        isHiding = false
                        isShowing = false
                        isHidden = true
                        alpha = 0f
                        scaleX = 0f
                        scaleY = 0f
                        visibility = View.GONE
                    }
                })

                interpolator = FastOutLinearInInterpolator()
                duration = 150
                playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
                start()
            }
        }
    }

    /**
     * Shows this container with a scale animation; [shouldShow] forces it even when already shown or showing.
     */
    fun show(shouldShow: Boolean = false) {

        // Without shouldShow, this returns when a show is running, or when the view is visible and
        // not hiding. A view that is hiding can be shown again, which reverses the hide.
        if (!shouldShow && (isShowing || !isHidden && !isHiding)) {
            return
        }

        if (hideAnimationSet?.isRunning == true) {
            hideAnimationSet?.cancel()
        }

        if (!shouldAnimateVisibilityChange()) {
            this.isShowing = false
            this.isHiding = false
            this.isHidden = false

            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            // Unlike the instant hide, the instant show also sets visibility.
            visibility = View.VISIBLE

        } else {

            this.isShowing = true
            this.isHiding = false

            val alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f)
            val scaleXAnimator = ObjectAnimator.ofFloat(this, SCALE_X, 0f, 1f)
            val scaleYAnimator = ObjectAnimator.ofFloat(this, SCALE_Y, 0f, 1f)

            this.hideAnimationSet = AnimatorSet().apply {
                addListener(object : AnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // Set on start because an earlier animated hide left the view GONE.
                        visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isHiding = false
                        isShowing = false
                        isHidden = false
                        alpha = 1f
                        scaleX = 1f
                        scaleY = 1f
                    }
                })

                interpolator = FastOutLinearInInterpolator()
                duration = 150
                playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
                start()
            }
        }
    }

}
