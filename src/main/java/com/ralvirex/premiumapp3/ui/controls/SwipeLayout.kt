/*
 * A FrameLayout that lets a card child be dragged sideways to reveal a background on the left or
 * right, and reports a finished swipe to a listener. onInterceptTouchEvent and onTouchEvent pass
 * touches to a ViewDragHelper only when the touch's screen Y lies within the card. The helper's
 * callback clamps the card, switches which background is visible, scales the icons and vibrates at
 * the trigger distance. On release the card settles open or back to 0, with computeScroll driving
 * each frame. Child views are looked up by id in onFinishInflate, so touches, close and wobble
 * need them present in the inflated layout.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.VibrationEffect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.AnimationListener
import com.ralvirex.premiumapp3.utils.FixedOnGestureListener
import com.ralvirex.premiumapp3.utils.UiUtility

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SwipeLayout : FrameLayout, KoinComponent {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        this.attrs = attrs
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Resolved lazily through Koin; in this class it is read only by vibrate, for the vibrator
     * service.
     */
    private val presentationController: PresentationController by inject()

    /**
     * disallow intercepting touch event if
     * a view group throws request disallow parent intercept touch event
     */
    private var disallowIntercept = false

    /**
     * detect some gesture on touch event
     */
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * A scroll seen while this layout handles touches asks the ancestors not to intercept, so a
     * scrolling ancestor can't take over the horizontal drag; returning false leaves the event
     * unconsumed by the detector.
     */
    private val gestureDetectorCallBack = FixedOnGestureListener.OnScroll { _, _ ->
        parent?.requestDisallowInterceptTouchEvent(true)
        /**
         * we just want ignore on scroll touch event,
         * so we return false
         */
        false
    }

    /**
     * handle drag view and drag event
     */
    private var dragHelper: ViewDragHelper? = null
    private val dragHelperCallback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Capture is decided by id, so only a child carrying the dragCard id is dragged.
            return child.id == draggedView!!.id
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // With swipe disabled every move is clamped to 0, so the card stays in place while the
            // helper still tracks the gesture.
            return if (!isEnabledSwipe) {
                0
            } else clampHorizontalViewPosition(left)
        }

        // A non-zero range lets ViewDragHelper count a horizontal move past touch slop as a drag,
        // which its intercept check needs; the value is the layout width taken in onSizeChanged.
        override fun getViewHorizontalDragRange(child: View): Int {
            return horizontalWidth
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state == currentDraggingState) {
                return
            }
            // isIdleAfterMoving reads the previous state from currentDraggingState, so this check
            // must come before the field is overwritten.
            if (isIdleAfterMoving(state)) {
                updateState()
            }
            currentDraggingState = state
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            // Crossings are found by comparing the new left with the previous one in
            // draggingViewLeft. With a trigger of 240px, going from 230 to 250 enlarges leftIcon
            // and vibrates, and going back resets it and vibrates. At exactly 240 neither branch
            // runs, and negative lefts fall into the reset branch.
            if (left > triggerDistance && isLeftEnabled) {
                leftIcon!!.setScaleX(1.5f)
                leftIcon!!.setScaleY(1.5f)
                if (draggingViewLeft <= triggerDistance) {
                    vibrate()
                }
            } else if (left < triggerDistance && isLeftEnabled) {
                leftIcon!!.setScaleX(1f)
                leftIcon!!.setScaleY(1f)
                if (draggingViewLeft >= triggerDistance) {
                    vibrate()
                }
            }
            // Mirror of the left case against -triggerDistance, enlarging rightIcon once the card
            // passes the trigger to the left.
            if (left > -triggerDistance && isRightEnabled) {
                rightIcon!!.setScaleX(1f)
                rightIcon!!.setScaleY(1f)
                if (draggingViewLeft <= -triggerDistance) {
                    vibrate()
                }
            } else if (left < -triggerDistance && isRightEnabled) {
                rightIcon!!.setScaleX(1.5f)
                rightIcon!!.setScaleY(1.5f)
                if (draggingViewLeft >= -triggerDistance) {
                    vibrate()
                }
            }
            // Last reported position; isClosed, isLeftViewOpen and isRightViewOpen are all derived
            // from it.
            draggingViewLeft = left
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            var finalLeft = 0
            // Uses the child's x (left plus translation) and ignores fling velocity. Past 80dp
            // toward an enabled side the card settles fully open; otherwise it returns to 0.
            if (releasedChild.x > UiUtility.getDPToPixels(80) && isLeftEnabled) {
                finalLeft = swipeWidth
            } else if (releasedChild.x < -UiUtility.getDPToPixels(80) && isRightEnabled) {
                finalLeft = -swipeWidth
            }
            // Settling only starts here; postInvalidateOnAnimation schedules the frame whose
            // computeScroll keeps it moving.
            if (dragHelper!!.settleCapturedViewAt(finalLeft, draggedView!!.top)) {
                ViewCompat.postInvalidateOnAnimation(this@SwipeLayout)
            }
        }
    }
    val attrs: AttributeSet?

    private var actionsListener: (swipeAction: Int) -> Unit = {}

    private var leftView: View? = null
    private var rightView: View? = null
    private var draggedView: View? = null
    private var leftIcon: View? = null
    private var rightIcon: View? = null

    /**
     * horizontal distance of dragging.
     */
    private var draggingViewLeft = 0

    /**
     * Current dragging state.
     */
    private var currentDraggingState =
        ViewDragHelper.STATE_IDLE

    /**
     * Horizontal scrollable width.
     */
    private var horizontalWidth = 0
    /**
     * Open means exactly swipeWidth, where onViewReleased settles; a card stopped midway is
     * neither open nor closed.
     */
    private val isLeftViewOpen: Boolean
        get() = draggingViewLeft == swipeWidth

    private val isRightViewOpen: Boolean
        get() = draggingViewLeft == -swipeWidth

    /**
     * Besides clamping, the sign picks the visible background; 0 counts as the right side. With
     * swipeWidth 900, left 1200 becomes 900 and left -1200 becomes -900.
     */
    internal fun clampHorizontalViewPosition(left: Int): Int {
        return if (left > 0) {
            leftView!!.visibility = VISIBLE
            rightView!!.visibility = GONE
            Math.min(left, swipeWidth)
        } else {
            leftView!!.visibility = GONE
            rightView!!.visibility = VISIBLE
            Math.max(left, -swipeWidth)
        }
    }

    override fun onFinishInflate() {
        draggedView = findViewById(R.id.dragCard)
        leftView = findViewById(R.id.defaultBackground)
        rightView = findViewById(R.id.removeBackground)
        leftIcon = findViewById(R.id.defaultBtn)
        rightIcon = findViewById(R.id.removeBtn)
        // Sensitivity 1f keeps ViewDragHelper's normal touch slop; the later !! uses of these
        // fields assume the ids were found here.
        dragHelper = ViewDragHelper.create(this, 1f, dragHelperCallback)
        gestureDetector = GestureDetectorCompat(context, gestureDetectorCallBack)
        super.onFinishInflate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        horizontalWidth = w
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * continueSettling(true) moves the card one step and returns true while more frames are
     * needed.
     */
    override fun computeScroll() {
        if (dragHelper!!.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // If a descendant asked not to be intercepted, the touch is left to the first intercepting
        // group inside the card when the point falls in that group's left/top/right/bottom.
        if (disallowIntercept && isViewGroup(draggedView)) {
            val deepTouchView = getNeededTouchView(ev, draggedView as ViewGroup)
            val point = Point(ev.x.toInt(), ev.y.toInt())
            if (deepTouchView != null && isViewTouchTarget(
                    deepTouchView,
                    point
                )
            ) return false
        }
        // Otherwise steal the gesture only for touches on the card's vertical band and once the
        // helper sees a drag start.
        return isSwipeViewTarget(ev) && dragHelper!!.shouldInterceptTouchEvent(ev)
    }

    /**
     * iterate all views and found deepest children is touch event
     *
     * @param rootView parent view
     * @return the deepest touch view
     */
    private fun getNeededTouchView(ev: MotionEvent, rootView: ViewGroup): View? {
        // rootView is tested before its children, so the search returns the first intercepting
        // group found top-down, skipping non-ViewGroup children, or null when none intercepts.
        if (rootView.onInterceptTouchEvent(ev)) return rootView
        for (i in 0 until rootView.childCount) {
            val child = rootView.getChildAt(i)
            if (isViewGroup(child)) {
                val touchView = getNeededTouchView(ev, child as ViewGroup)
                if (touchView != null) return touchView
            }
        }
        return null
    }

    private fun isViewTouchTarget(view: View, point: Point): Boolean {
        // Half-open bounds: a point on the right or bottom edge is outside.
        return point.y >= view.top && point.y < view.bottom
                && point.x >= view.left && point.x < view.right
    }

    private fun isViewGroup(view: View?): Boolean {
        return view is ViewGroup
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // isMoving keeps feeding the helper after the finger leaves the card's band, so a drag or
        // settle in progress isn't cut off.
        return if (!isSwipeViewTarget(event) && !isMoving) {
            super.onTouchEvent(event)
        } else {
            gestureDetector!!.onTouchEvent(event)
            dragHelper!!.processTouchEvent(event)
            true
        }
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
        // Stored so onInterceptTouchEvent can honour a child's request.
        this.disallowIntercept = disallowIntercept
    }

    private fun isSwipeViewTarget(motionEvent: MotionEvent): Boolean {
        val bounds = IntArray(2)
        draggedView!!.getLocationOnScreen(bounds)
        val lower = bounds[1]
        val upper = bounds[1] + draggedView!!.measuredHeight
        val eventY = motionEvent.rawY.toInt()
        // Screen coordinates on both sides; the range skips the top row and the bottom edge. Card
        // top 300 and height 200 accept rawY 301 to 499.
        return eventY in lower + 1 until upper
    }

    fun close() {
        // Slides back to 0 at the same top; when the helper then goes idle, updateState sees
        // isClosed and reports nothing.
        dragHelper!!.smoothSlideViewTo(draggedView!!, 0, draggedView!!.top)
        ViewCompat.postInvalidateOnAnimation(this@SwipeLayout)
    }

    internal val swipeWidth: Int
        get() = (findViewById<View>(R.id.card)!!.width - UiUtility.getDPToPixels(15)).toInt()

    val isClosed: Boolean
        get() = draggingViewLeft == 0

    private val isMoving: Boolean
        get() = currentDraggingState == ViewDragHelper.STATE_DRAGGING ||
                currentDraggingState == ViewDragHelper.STATE_SETTLING

    /**
     * True only on the move-to-idle transition, relying on currentDraggingState still holding the
     * earlier state.
     */
    internal fun isIdleAfterMoving(state: Int): Boolean {
        return (currentDraggingState == ViewDragHelper.STATE_DRAGGING
                || currentDraggingState == ViewDragHelper.STATE_SETTLING
                ) && state == ViewDragHelper.STATE_IDLE
    }

    /**
     * The listener receives LEFT or RIGHT; until set, reports go to a no-op.
     */
    fun setOnActionsListener(actionsListener: (swipeAction: Int) -> Unit) {
        this.actionsListener = actionsListener
    }

    /**
     * These gate icon feedback and opening on release but not clamping, so the card can still be
     * dragged toward a disabled side and then snaps back to 0.
     */
    private var isLeftEnabled = true
    private var isRightEnabled = true

    fun setLeftEnabled(enabled: Boolean) {
        isLeftEnabled = enabled
    }

    fun setRightEnabled(enabled: Boolean) {
        isRightEnabled = enabled
    }

    var isEnabledSwipe = true

    /**
     * Notify ui state after idle.
     */
    internal fun updateState() {
        // Reports only exact open positions, so a settle that ends elsewhere produces no callback.
        if (!isClosed) {
            if (isLeftViewOpen) {
                actionsListener(LEFT)
            } else if (isRightViewOpen) {
                actionsListener(RIGHT)
            }
        }
    }

    /**
     * Hint animation run only when closed: four chained 200ms TranslateAnimations move the card
     * 50dp right and back with the left background shown, then 50dp left and back with the right
     * one. They move only the drawing, so draggingViewLeft and the drag helper are untouched, and
     * rightView stays visible afterwards.
     */
    fun wobble() {
        if (isClosed) {
            val wobbleWidth = UiUtility.getDPToPixels(50)
            val transitionWobble1 = TranslateAnimation(0f, wobbleWidth, 0f, 0f)
            val transitionWobble2 =
                TranslateAnimation(wobbleWidth, 0f, 0f, 0f)
            val transitionWobble3 =
                TranslateAnimation(0f, -wobbleWidth, 0f, 0f)
            val transitionWobble4 =
                TranslateAnimation(-wobbleWidth, 0f, 0f, 0f)
            leftView!!.visibility = View.VISIBLE
            rightView!!.visibility = View.GONE
            transitionWobble1.interpolator = AccelerateDecelerateInterpolator()
            transitionWobble1.duration = 200
            transitionWobble1.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    draggedView!!.startAnimation(transitionWobble2)
                }
            })
            transitionWobble2.interpolator = AccelerateInterpolator()
            transitionWobble2.duration = 200
            transitionWobble2.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    leftView!!.visibility = View.GONE
                    rightView!!.visibility = View.VISIBLE
                    draggedView!!.startAnimation(transitionWobble3)
                }
            })
            transitionWobble3.interpolator = DecelerateInterpolator()
            transitionWobble3.duration = 200
            transitionWobble3.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    draggedView!!.startAnimation(transitionWobble4)
                }
            })
            transitionWobble4.interpolator = AccelerateDecelerateInterpolator()
            transitionWobble4.duration = 200
            draggedView!!.startAnimation(transitionWobble1)
        }
    }

    internal fun vibrate() {
        // Runs only during an active finger drag, so settling across the trigger stays silent;
        // nothing happens when vibratorService is null.
        if (currentDraggingState == ViewDragHelper.STATE_DRAGGING) {
            presentationController.vibratorService?.let { vibrator ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                    vibrator.vibrate(effect)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(effect)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(50)
                }
            }
        }
    }

    companion object {
        /**
         * Codes passed to the actions listener by updateState.
         */
        const val LEFT = 1
        const val RIGHT = 2
        private const val CLOSE_POSITION = 0
        /**
         * Computed in pixels once when the class is initialised and used for icon feedback;
         * onViewReleased recomputes the same 80dp on its own.
         */
        val triggerDistance = UiUtility.getDPToPixels(80)
    }
}
