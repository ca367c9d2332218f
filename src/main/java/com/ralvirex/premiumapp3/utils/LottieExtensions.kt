package com.ralvirex.premiumapp3.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.airbnb.lottie.LottieAnimationView

/**
 * Runs [action] when the animation ends (once per end).
 */
fun LottieAnimationView.doOnEnd(action: (Animator) -> Unit) = addAnimatorListener(object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) = action(animation)
})

/**
 * Runs [action] each time the animation starts a new loop.
 */
fun LottieAnimationView.doOnRepeat(action: (Animator) -> Unit) = addAnimatorListener(object : AnimatorListenerAdapter() {
    override fun onAnimationRepeat(animation: Animator) = action(animation)
})
