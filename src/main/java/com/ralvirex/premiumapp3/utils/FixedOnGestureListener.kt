package com.ralvirex.premiumapp3.utils

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Gesture listeners for one gesture each. The first event of a gesture may be null on newer
 * Android versions, so it is declared nullable and not handed on.
 */
object FixedOnGestureListener {
    class OnFling(private val onFling: (velocityX: Float, velocityY: Float) -> Boolean) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) =
            onFling(velocityX, velocityY)
    }

    class OnScroll(private val onScroll: (distanceX: Float, distanceY: Float) -> Boolean) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) =
            onScroll(distanceX, distanceY)
    }

    class OnSingleTapConfirmed(private val onTap: () -> Boolean) : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = onTap()
    }
}
