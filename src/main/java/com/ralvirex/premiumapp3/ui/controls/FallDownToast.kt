/*
 * Shows a toast card that slides down from above its own top edge and stays until a timeout, the
 * dismiss button, or an upward drag or fling, then slides back up. show(event) fills in the title,
 * description and card colour, posts handleAnimation to build the show and hide
 * TranslateAnimations from the current height, and schedules dismissRunnable when the event has a
 * timeout. An event that arrives while the toast is visible is queued in nextEvents and the
 * current toast is dismissed; the hide animation's end listener then shows the first queued event.
 * Touches go through onTouch, which drags the view and then springs it back to y 0 or dismisses
 * it, and the flags isAnimPlaying, dragging and shouldDismiss are shared between these paths.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FallDownToastBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.AnimationListener
import com.ralvirex.premiumapp3.utils.FixedOnGestureListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FallDownToast @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener, KoinComponent {

    companion object {
        /**
         * Threshold for an upward fling in pixels per second. It is negative because upward motion
         * has a negative y velocity, so only a fling faster than 5000 px/s upward starts the fling
         * animation.
         */
        private const val MIN_REQUIRED_VELOCITY = -5000
        private const val DISMISS_DURATION = 350
        private const val SHOW_DURATION = 500
        /**
         * Divisor for dragging below the resting position: a newY of 100 moves the view only to y
         * 10, so the toast resists being pulled down.
         */
        private const val DAMPENING = 10

        // Entry points of FallDownClickListener, FallDownRunnable and
        // FallDownAnimationEndListener; each does what the matching listener or runnable here does.
        @JvmStatic
        fun onDismissButtonClick(toast: FallDownToast, view: View) = toast.dismiss(true)

        @JvmStatic
        fun runShowAction(toast: FallDownToast) = toast.handleAnimation()

        @JvmStatic
        fun runDismissAction(toast: FallDownToast) = toast.dismiss(true)

        @JvmStatic
        fun onFlingEnd(toast: FallDownToast, animation: DynamicAnimation<*>, canceled: Boolean, value: Float, velocity: Float) {
            // Applies the same rule as the fling end listener in onAttachedToWindow. If the view
            // stopped with part of it still on screen (y above -height), it springs back;
            // otherwise it is reset as hidden.
            if (value > -toast.height) toast.dragEnded() else toast.clear()
        }

        @JvmStatic
        fun onDragSpringEnd(toast: FallDownToast, animation: DynamicAnimation<*>, canceled: Boolean, value: Float, velocity: Float) {
            // Only a spring that ran to its end releases the drag. A canceled spring, such as one
            // cancelled by a new ACTION_DOWN, leaves dragging unchanged.
            if (!canceled) {
                toast.dragging = false
                if (toast.shouldDismiss) {
                    toast.shouldDismiss = false
                    toast.dismiss(true)
                }
            }
        }
    }

    private var interpolationShow: Interpolator? = null
    private var interpolationHide: Interpolator? = null
    private var transitionShow: TranslateAnimation? = null
    private var transitionHide: TranslateAnimation? = null

    private val presentationController: PresentationController by inject()

    private var isAnimPlaying: Boolean = false
    private var dragging: Boolean = false
    /**
     * Offset between the view's y and the finger's raw y, captured on ACTION_DOWN so that the grab
     * point stays under the finger while moving.
     */
    private var dY: Float = 0.toFloat()
    private var gestureDetector: GestureDetector? = null
    private var shouldDismiss = false
    internal val fling = FlingAnimation(this, DynamicAnimation.Y)
    private val spring = SpringAnimation(this, DynamicAnimation.Y)
    /**
     * The spring targets y 0, the resting position. Very low stiffness with medium bouncy damping
     * gives a slow, bouncing return.
     */
    private val springForce = SpringForce(0f).setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY).setStiffness(SpringForce.STIFFNESS_VERY_LOW)

    /**
     * Events waiting while a toast is visible. Only index 0 is shown next, and show(event) removes
     * the event once it is displayed.
     */
    private val nextEvents = ArrayList<EVENT_UI_SHOW_TOAST>()

    /**
     * Kept as one instance so that removeCallbacks can cancel a pending timeout before a new one
     * is posted.
     */
    private val dismissRunnable = Runnable { dismiss(true) }
    private val baseView = FallDownToastBinding.inflate(LayoutInflater.from(context), this, true)

    private var onShown: AnimationListener? = null
    private var onHidden: AnimationListener? = null

    init {
        baseView.dismissButton.setOnClickListener { dismiss(true) }

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.FallDownToast)
            // title and description attributes of the FallDownToast styleable
            ta.getString(4)?.let(baseView.title::setText)
            ta.getString(2)?.let(baseView.description::setText)
            ta.recycle()
        }

        interpolationShow = OvershootInterpolator()
        interpolationHide = AccelerateInterpolator()

        onShown = object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                isAnimPlaying = false

                // An event queued while the show animation ran is handled here, because dismiss
                // does nothing while isAnimPlaying is true.
                if (nextEvents.isNotEmpty())
                    dismiss(true)
            }

            override fun onAnimationStart(animation: Animation) {
                super.onAnimationStart(animation)
                // Made visible at the start so that the slide-in is drawn. Until the end,
                // isAnimPlaying blocks show, dismiss and the start of a drag.
                visibility = View.VISIBLE
                isAnimPlaying = true
            }
        }

        onHidden = object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                // clear sets the view GONE and resets the flags, so the following show(event)
                // takes its not-visible branch and displays the queued event instead of queuing it
                // again.
                clear()

                if (nextEvents.isNotEmpty())
                    show(nextEvents[0])
            }

            override fun onAnimationStart(animation: Animation) {
                super.onAnimationStart(animation)
                isAnimPlaying = true
            }
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Created together with setting the touch listener, and cleared together with removing it
        // in onDetachedFromWindow, so onTouch runs only while the detector exists.
        gestureDetector = GestureDetector(context, FixedOnGestureListener.OnFling { velocityX, velocityY ->
            // fast fling detection
            if (velocityY!! < MIN_REQUIRED_VELOCITY) {
                // A fast upward fling hands the view to a FlingAnimation on Y, starting at the
                // finger's velocity. Returning true makes onTouch skip its own drag handling for
                // that event.
                fling.setStartVelocity(velocityY)
                // Once the view has moved more than its own height upward it is fully off screen,
                // so the fling is stopped and the view is reset.
                fling.addUpdateListener { animation, value, velocity ->
                    if (value < -height) {
                        fling.cancel()
                        clear()
                    }
                }
                fling.addEndListener { animation, canceled, value, velocity ->
                    if (value > -height)
                        dragEnded()
                    else
                        clear()
                }
                fling.start()
                return@OnFling true
            }

            return@OnFling false
        })

        setOnTouchListener(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gestureDetector = null
        setOnTouchListener(null)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The gesture detector sees each event first, and a handled fast fling consumes it.
        if (gestureDetector!!.onTouchEvent(event)) {
            return true
        } else {
            // newY is the view's y with the grab offset kept. For example, a view at y 0 grabbed
            // at rawY 40 gives dY -40, and moving the finger to rawY 10 gives newY -30.
            val newY = event.rawY + dY

            when (event.action) {
                // A drag starts only when no show or hide animation is running. Any spring still
                // returning the view is cancelled so that the finger takes over.
                MotionEvent.ACTION_DOWN -> if (!isAnimPlaying) {
                    dragging = true
                    spring.cancel()
                    dY = view.y - event.rawY
                }
                MotionEvent.ACTION_MOVE -> if (dragging) {
                    // Positions above the resting point follow the finger directly; positions
                    // below it are divided by DAMPENING.
                    if (newY <= 0) {
                        view.animate().y(newY).setDuration(0).start()
                    } else {
                        view.animate().y(newY/DAMPENING).setDuration(0).start()
                    }
                }
                else -> {
                    // Any other action, such as up or cancel, ends the drag. Releasing with more
                    // than half the height above the top (for example newY -60 for a 100 px toast)
                    // marks the toast for dismissal, and returning false leaves the event
                    // unconsumed.
                    if (dragging && newY < -height * 0.5) {
                        shouldDismiss = true
                    }
                    dragEnded()
                    return false
                }
            }
        }


        return true
    }

    /**
     * Runs when the finger lifts or a fling stops on screen. A pending dismiss hides the toast at
     * once; otherwise the view springs back to y 0, and the spring's end listener applies any
     * dismiss requested during the return, since dismiss while dragging only sets shouldDismiss.
     */
    internal fun dragEnded() {
        if (dragging) {
            if (shouldDismiss) {
                shouldDismiss = false
                dragging = false
                dismiss(true)
            } else {
                spring.setSpring(springForce)
                spring.addEndListener { animation, canceled, value, velocity ->
                    if (!canceled) {
                        dragging = false
                        if (shouldDismiss) {
                            shouldDismiss = false
                            dismiss(true)
                        }
                    }
                }
                spring.start()
            }
        }
    }

    private fun handleAnimation() {
        // Nothing is shown until the inflated content has a measured height.
        if (getChildAt(0).height <= 0) return

        // Slides in from -height to 0 with overshoot over 500 ms. It is built on each call because
        // the distance depends on the current height.
        transitionShow = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, -height.toFloat(), Animation.ABSOLUTE, 0f)
        transitionShow?.apply {
            interpolator = interpolationShow
            duration = SHOW_DURATION.toLong()
            setAnimationListener(onShown)
        }

        // Slides out from 0 to -height with acceleration over 350 ms.
        transitionHide = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -height.toFloat())
        transitionHide?.apply {
            interpolator = interpolationHide
            duration = DISMISS_DURATION.toLong()
            setAnimationListener(onHidden)
        }

        show()
    }

    /**
     * Leaves the view hidden at y 0 with every flag reset. It is used after the hide animation
     * ends and when a fling carries the view off screen.
     */
    internal fun clear() {
        visibility = View.GONE
        y = 0F
        dragging = false
        shouldDismiss = false
        isAnimPlaying = false
    }

    /**
     * While dragging, this only records the request for dragEnded or the spring end listener to
     * act on. Otherwise it either sets INVISIBLE directly, or starts the hide only when the view
     * is visible and idle, and ignores the call in every other case.
     */
    fun dismiss(withAnimation: Boolean) {
        if (!dragging) {
            if (!withAnimation)
                visibility = View.INVISIBLE //TODO check or GONE?
            else if (!isAnimPlaying && visibility == View.VISIBLE)
                startAnimation(transitionHide)
        } else
            shouldDismiss = true
    }

    /**
     * Starts transitionShow only while the view is not visible and no animation plays.
     * handleAnimation calls it after building the transitions.
     */
    fun show() {
        if (!isAnimPlaying && visibility != View.VISIBLE)
            startAnimation(transitionShow)
    }

    /**
     * If the toast is visible, the event is queued and the current toast is hidden, after which
     * the hide listener calls this again with nextEvents[0]. Otherwise the event is displayed and
     * removed from the queue.
     */
    fun show(event: EVENT_UI_SHOW_TOAST) {
        if (visibility == View.VISIBLE) {
            nextEvents.add(event)

            // Cancels the pending timeout so that it does not fire against the toast shown next.
            handler.removeCallbacks(dismissRunnable)
            dismiss(true)
        } else {
            nextEvents.remove(event)

            baseView.title.text = event.title
            baseView.description.text = event.message
            baseView.card.setCardBackgroundColor(event.color)

            handler.post { handleAnimation() }

            handler.removeCallbacks(dismissRunnable)

            if (event.hasTimeout())
                // The 500 ms added to the timeout covers the 500 ms show animation, so a 3000 ms
                // timeout dismisses after 3500 ms.
                handler.postDelayed(dismissRunnable, event.timeout!! + 500L) //including anim time

            val vibrator = presentationController.vibratorService
            if (vibrator != null) {
                // VibrationEffect is used from API 26 (O) onward; older versions use the
                // millisecond overload. Both vibrate for 225 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    vibrator.vibrate(VibrationEffect.createOneShot(225, VibrationEffect.DEFAULT_AMPLITUDE))
                else
                    vibrator.vibrate(225)
            }
        }
    }
}
