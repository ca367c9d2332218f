/*
 * Clears isWobblePaymentStarted when the payment wobble animation ends. An Android Animator also
 * calls onAnimationEnd after a cancel, so the flag resets either way and a new wobble can start.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator

private class PaymentWobbleEndListener(private val fragment: BookingFragment) : Animator.AnimatorListener {
  override fun onAnimationRepeat(animator: Animator) { }

  override fun onAnimationEnd(animator: Animator) {
    fragment.isWobblePaymentStarted = false
  }

  override fun onAnimationCancel(animator: Animator) {

  }

  override fun onAnimationStart(animator: Animator) {

  }
}
