/*
 * When an animation ends, stops and hides the fragment's loading animation, skipping both once the
 * fragment's binding is gone.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.view.View
import com.ralvirex.premiumapp3.utils.AnimatorListener

class FooterAnimationEndListener(
    private val fragment: CurrentLocationFragment
) : AnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        // The view may already be destroyed when the animation finishes
        if (fragment._binding != null) {
            fragment.binding.loadingAnim.cancelAnimation()
            // INVISIBLE, unlike GONE, keeps the view's layout space.
            fragment.binding.loadingAnim.visibility = View.INVISIBLE
        }
    }
}
