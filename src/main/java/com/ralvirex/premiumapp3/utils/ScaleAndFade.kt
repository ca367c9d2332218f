/*
 * A visibility transition that pops views in and out: on appear, each view scales on both axes
 * from 0.9 to 1 while alpha rises from 0 to 1, and on disappear it shrinks to 0.9 and fades to 0.
 * Each hook builds three animators and plays them at once in one AnimatorSet, returning null when
 * the needed transition values are missing so that no animation runs.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionValues
import androidx.transition.Visibility

internal class ScaleAndFade : Visibility() {

    override fun onAppear(sceneRoot: ViewGroup?, view: View, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        if (endValues == null) {
            return null
        }else{
            val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f, 1f)
            val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f, 1f)
            val alphaAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)

            val scaleAndFadeAnimation = AnimatorSet()
            scaleAndFadeAnimation.playTogether(scaleY, scaleX, alphaAnimation)

            return scaleAndFadeAnimation
        }
    }

    override fun onDisappear(sceneRoot: ViewGroup?, view: View, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        if (startValues == null) {
            return null
        }else {
            // With a single target value the animator starts from the view's current scale, so a
            // view caught mid-animation shrinks from where it is rather than jumping.
            val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f)
            val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f)
            val alphaAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0f)

            val scaleAndFadeAnimation = AnimatorSet()
            scaleAndFadeAnimation.playTogether(scaleY, scaleX, alphaAnimation)

            return scaleAndFadeAnimation
        }
    }
}
