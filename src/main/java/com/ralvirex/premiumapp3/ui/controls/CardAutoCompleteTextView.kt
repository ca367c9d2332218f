/*
 * An autocomplete field whose suggestion list opens whenever it gains focus or the gesture
 * detector reports a tap, even when no text is typed. Every touch event goes to both the detector
 * and the base class, so cursor handling still works. A back press while the list is showing first
 * tries to hide the keyboard.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.ralvirex.premiumapp3.utils.FixedOnGestureListener

/**
 * CardAutoCompleteTextView is an autocomplete textview that shows its drop down on focus and on tap
 */

class CardAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatAutoCompleteTextView(
    context, attrs, defStyleAttr
) {
    private val gestureDetector: GestureDetector

    init {
        gestureDetector = GestureDetector(context, FixedOnGestureListener.OnSingleTapConfirmed {
            showDropDown()
            true
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // filter stays null until a filterable adapter is set, so the list only opens once there
        // is something to show.
        if (focused && filter != null) {
            showDropDown()
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
            val imm = context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // The call returns true only if a keyboard was actually hidden; otherwise the base
            // class handles back and closes the list.
            if (imm.hideSoftInputFromWindow(
                    findFocus().windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            ) {
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector's result is ignored so that the base class always sees the event.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Always true, so the list filters and shows even when the text is empty.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }
}
