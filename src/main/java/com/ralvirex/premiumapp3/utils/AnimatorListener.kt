/*
 * Gives a no-op implementation of Animator.AnimatorListener, so subclasses override only the
 * callbacks they need. Four nested subclasses each wrap one lambda for a single event and leave
 * every other event empty, and any of them can be passed to Animator.addListener.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.Animator

open class AnimatorListener : Animator.AnimatorListener {
    /**********************************************************************************************/
    /* Animator listeners */
    /**********************************************************************************************/
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
    /**********************************************************************************************/
    /* Animator callbacks */
    /**********************************************************************************************/
    class OnAnimationCancel(val doOnCancel: (Animator) -> Unit) : AnimatorListener() {
        /**
         * Animator.cancel() calls onAnimationCancel and then onAnimationEnd, and this class
         * ignores the second call.
         */
        override fun onAnimationCancel(animation: Animator) = doOnCancel(animation)
    }
    /**********************************************************************************************/
    class OnAnimationEnd(val doOnEnd: (Animator) -> Unit) : AnimatorListener() {
        /**
         * This fires after both normal completion and cancellation, so doOnEnd runs in either
         * case.
         */
        override fun onAnimationEnd(animation: Animator) = doOnEnd(animation)
    }
    /**********************************************************************************************/
    class OnAnimationRepeat(val doOnRepeat: (Animator) -> Unit) : AnimatorListener() {
        /**
         * This is only reached when the animator's repeatCount is nonzero.
         */
        override fun onAnimationRepeat(animation: Animator) = doOnRepeat(animation)
    }
    /**********************************************************************************************/
    class OnAnimationStart(val doOnStart: (Animator) -> Unit) : AnimatorListener() {
        /**
         * This is called once per start, before the first frame is drawn.
         */
        override fun onAnimationStart(animation: Animator) = doOnStart(animation)
    }
    /**********************************************************************************************/
}
