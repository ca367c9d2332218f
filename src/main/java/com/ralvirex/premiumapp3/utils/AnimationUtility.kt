/*
 * Builds short fade and slide animations for screens: sequential crossfades that hide one group of
 * views while revealing another, a check of the device animation scales, and slide transitions for
 * fragments. Both crossfades follow one pattern. A fading-out float animator hides its views when
 * it ends, and a fading-in one shows its views when it starts. An AnimatorSet then plays the two
 * one after the other, with the shared duration applied to each. The static helpers repeat the
 * per-frame alpha step for Java callers.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Rect
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView

/**************************************************************************************************/
object AnimationUtility {
    /**********************************************************************************************/
    /* Defines */
    /**********************************************************************************************/
    private const val ANIMATION_DURATION = 350L

    /**********************************************************************************************/
    /* Global functions */
    /**********************************************************************************************/
    /* Animate data-capped views */
    fun animateCapViews(textViews: ArrayList<TextView>, loaderViews: ArrayList<SkeletonLoadingView>) {
        /* Animate out loader */
        val loaderAlpha = ValueAnimator.ofFloat(1F, 0F).apply {
            // Accelerating the fade-out keeps the loaders near full opacity early and drops them
            // quickly at the end, and the decelerating fade-in below mirrors that.
            interpolator = AccelerateInterpolator()
            addUpdateListener { loaderViews.forEach { view -> view.alpha = it.animatedValue as Float } }
            // isVisible = false sets the loaders to GONE, so once the fade ends they stop taking
            // layout space instead of merely being transparent.
            doOnEnd { loaderViews.forEach { it.isVisible = false } }
        }
        /* Animate in text */
        val textAlpha = ValueAnimator.ofFloat(0F, 1F).apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener { textViews.forEach { view -> view.alpha = it.animatedValue as Float } }
            // The text is made visible only when its own animator starts, which under
            // playSequentially is after the loaders have finished fading.
            doOnStart { textViews.forEach { it.isVisible = true } }
        }
        /* Process animations in the correct order */
        AnimatorSet().apply {
            // The set's duration overrides each child's duration, so each fade lasts 350 ms and
            // the whole sequence takes about 700 ms.
            duration = ANIMATION_DURATION
            // The order matters: the text fade starts only after the loader fade ends, so the two
            // groups are never shown together.
            playSequentially(loaderAlpha, textAlpha)
            start()
        }
    }

    /* The update listeners above in the form the Java AnimationListListener and ViewAnimatorListener run them */
    @JvmStatic
    fun updateListAction0(views: ArrayList<out View>, animator: ValueAnimator) = views.forEach { it.alpha = animator.animatedValue as Float }

    /**
     * This has the same per-view alpha step as updateListAction0. The cast only succeeds for float
     * animators such as those made by ofFloat, and any other kind throws ClassCastException.
     */
    @JvmStatic
    fun updateListAction1(views: ArrayList<out View>, animator: ValueAnimator) = views.forEach { it.alpha = animator.animatedValue as Float }

    /**
     * This is the single-view form of the alpha step, taking the animator first, with the same
     * float-only cast.
     */
    @JvmStatic
    fun updateViewAction0(animator: ValueAnimator, view: View) { view.alpha = animator.animatedValue as Float }

    /**
     * This is identical in effect to updateViewAction0.
     */
    @JvmStatic
    fun updateViewAction1(animator: ValueAnimator, view: View) { view.alpha = animator.animatedValue as Float }

    /**********************************************************************************************/
    /* Are system animations enabled */
    fun areSystemAnimationsEnabled(): Boolean {
        // The default is enabled, and only a zero scale below turns it off.
        var enableAnimations = true
        /* Disable animations if system requires it */
        val durationScale = Settings.Global.getFloat(
                ApplicationInstance.context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE, 1F
        )
        // Both reads default to 1F when the setting is absent, so a missing setting counts as
        // animations enabled.
        val transitionScale = Settings.Global.getFloat(
                ApplicationInstance.context.contentResolver,
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1F
        )
        // Either scale alone at 0 disables animations. For example, a duration scale of 0.5 with a
        // transition scale of 1 still returns true.
        if (durationScale == 0F || transitionScale == 0F) enableAnimations = false
        return enableAnimations
    }

    /**********************************************************************************************/
    /* Crossfade views */
    fun fadeOutInViews(fadeOutView: View, fadeInView: View) {
        /* Animate out view */
        val fadeOutAlpha = ValueAnimator.ofFloat(1F, 0F).apply {
            // This uses the same accelerate-out and decelerate-in pairing as animateCapViews, but
            // for a single view on each side.
            interpolator = AccelerateInterpolator()
            addUpdateListener { fadeOutView.alpha = it.animatedValue as Float }
            // Making the view GONE at the end frees its layout space before the other view
            // appears.
            doOnEnd { fadeOutView.isVisible = false }
        }
        /* Animate in view */
        val fadeInAlpha = ValueAnimator.ofFloat(0F, 1F).apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener { fadeInView.alpha = it.animatedValue as Float }
            doOnStart { fadeInView.isVisible = true }
        }
        /* Process animations in the correct order */
        AnimatorSet().apply {
            duration = ANIMATION_DURATION
            // fadeInView becomes visible only after fadeOutView is gone, about 700 ms in total at
            // 350 ms per fade.
            playSequentially(fadeOutAlpha, fadeInAlpha)
            start()
        }
    }

    /**********************************************************************************************/
    /* Setup register animations */
    fun setupRegisterAnimations(fragment: Fragment, @IdRes background: Int, @IdRes vararg targets: Int) {
        /* Make sure UI elements become visible in correct order */
        val enterTransition = Slide(Gravity.END).apply {
            // The targets slide in from the end edge after a 350 ms delay, so they start moving
            // once a background exit of the same length (no delay) has finished.
            targets.forEach { addTarget(it) }
            startDelay = ANIMATION_DURATION
            duration = ANIMATION_DURATION
            // Every Slide here supplies an empty Rect as its epicenter rather than one derived
            // from a view.
            epicenterCallback = object : Transition.EpicenterCallback() {
                override fun onGetEpicenter(transition: Transition): Rect = Rect()
            }
        }
        val returnTransition = Slide(Gravity.END).apply {
            // The return and exit transitions move only the background view, so when this fragment
            // leaves, its background slides as one block while the individual targets are not
            // animated.
            addTarget(background)
            duration = ANIMATION_DURATION
            epicenterCallback = object : Transition.EpicenterCallback() {
                override fun onGetEpicenter(transition: Transition): Rect = Rect()
            }
        }
        // Reenter uses the start edge, the opposite side from enter, with the same delay and
        // duration.
        val reenterTransition = Slide(Gravity.START).apply {
            targets.forEach { addTarget(it) }
            startDelay = ANIMATION_DURATION
            duration = ANIMATION_DURATION
            epicenterCallback = object : Transition.EpicenterCallback() {
                override fun onGetEpicenter(transition: Transition): Rect = Rect()
            }
        }
        // Exit slides the background toward the start edge immediately, with no delay.
        val exitTransition = Slide(Gravity.START).apply {
            addTarget(background)
            duration = ANIMATION_DURATION
            epicenterCallback = object : Transition.EpicenterCallback() {
                override fun onGetEpicenter(transition: Transition): Rect = Rect()
            }
        }
        /* Add enter transition to the enter transition */
        fragment.enterTransition = TransitionSet().apply { addTransition(enterTransition) }
        fragment.returnTransition = TransitionSet().apply { addTransition(returnTransition) }
        fragment.reenterTransition = TransitionSet().apply { addTransition(reenterTransition) }
        fragment.exitTransition = TransitionSet().apply { addTransition(exitTransition) }
    }
    /**********************************************************************************************/
}
/**************************************************************************************************/
