package com.ralvirex.premiumapp3.utils

import android.view.animation.Animation

/**
 * View animation listener whose callbacks are all empty, so a subclass overrides only the event
 * it needs (the Animation counterpart of AnimatorListener).
 */
open class AnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
