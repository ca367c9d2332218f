/*
 * Wraps the AndroidX ViewPager so that an IllegalArgumentException thrown during touch
 * interception or handling is reported through CrashlyticsController instead of crashing.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ralvirex.premiumapp3.services.CrashlyticsController

class ViewPager : androidx.viewpager.widget.ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            CrashlyticsController.recordException(e)
            // Returning false treats the event as neither intercepted nor consumed.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            CrashlyticsController.recordException(e)
            // Same fallback as interception: the touch is reported as unhandled.
            false
        }
    }
}
