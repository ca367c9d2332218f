package com.ralvirex.premiumapp3.ui.adapters

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * Hides the rewards celebration once it has played through (or was cancelled), so the header is
 * left as it was before.
 */
class LottieAnimationListener(private val animation: LottieAnimationView) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        animation.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {
        animation.visibility = View.GONE
    }

    override fun onAnimationRepeat(animator: Animator) {}
}
