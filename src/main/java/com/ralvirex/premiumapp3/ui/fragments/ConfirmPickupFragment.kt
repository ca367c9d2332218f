/*
 * Shows a map pickup screen: a card with the resolved address, a confirm button, a search button
 * and a my-location button, over a Lottie pin that animates with map movement. LiveData from the
 * view model drives the view: colours, button states, address text, pin translation and the pin's
 * pulse and settle animation. Clicks and the card's layout height are passed back to the view
 * model. Observers are registered in onViewCreated against viewLifecycleOwner, and the layout
 * listener is added there and removed in onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ConfirmPickupScreenBinding
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.viewmodels.ConfirmPickupViewModel
import kotlin.LazyThreadSafetyMode

class ConfirmPickupFragment : BaseFragment<ConfirmPickupScreenBinding>(),
        ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    /**
     * Created on first access, which happens in onCreateView; the view model's parameters are
     * copied from this fragment when it is obtained.
     */
    private val viewModel: ConfirmPickupViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ConfirmPickupViewModel::class.java).apply {
            parameters = this@ConfirmPickupFragment.parameters
        }
    }

    private fun onAddressStateChangeObserver() {
        // While the address is missing or the map is moving, the spinner shows and old text is
        // cleared, except after a failed request, so the error text stays on screen during the
        // retry.
        viewModel.onAddressStateChangeLiveData.observe(viewLifecycleOwner) { state ->
            if (state.address == null || state.isMapMoving) {
                binding.loadingProgressBar.visibility = View.VISIBLE
                if (!state.failedAddressRequest) {
                    binding.addressTextView.text = ""
                    binding.subAddressTextView.text = ""
                }
            } else {
                binding.loadingProgressBar.visibility = View.GONE
                if (state.failedAddressRequest) {
                    binding.addressTextView.setText(R.string.error_no_address_found)
                    binding.subAddressTextView.text = ""
                } else {
                    // In this branch, address is known to be non-null, so its display lines are
                    // read directly.
                    binding.addressTextView.text = state.address.displayFirstLine
                    binding.subAddressTextView.text = state.address.displaySecondLine
                }
            }
        }
    }

    private fun onMapMoveObserver() {
        // The pair is (isMoving, isSettled). Only moving-and-unsettled starts the pulse loop, and
        // only stopped-and-settled plays the settle; the other two combinations leave the
        // animation alone.
        viewModel.onMapMovedLiveDataLiveData.observe(viewLifecycleOwner) { pair ->
            val isMoving = pair.first
            val isSettled = pair.second

            if (isMoving) {
                if (!isSettled) {
                    binding.apply {
                        var frame = currentLocationGraphic.frame
                        // A frame past 115 is mirrored back into the pulse range so the loop
                        // resumes near the same pose, e.g. frame 125 becomes 132 - 125 = 7.
                        frame = if (frame > 115) (132 - frame) else frame
                        currentLocationGraphic.repeatCount = LottieDrawable.INFINITE
                        currentLocationGraphic.setMinAndMaxFrame(frame, 115)
                        currentLocationGraphic.playAnimation()
                        setPinColour()
                        currentLocationGraphic.removeAllAnimatorListeners()
                        // The first loop starts from the mirrored frame; on each repeat the range
                        // is narrowed to 25..115, so later loops skip the opening frames.
                        currentLocationGraphic.addAnimatorListener(object : AnimatorListener() {
                            override fun onAnimationRepeat(animation: Animator) {
                                currentLocationGraphic.setMinAndMaxFrame(25, 115)
                            }
                        })
                    }
                }
            } else {
                if (isSettled) {
                    binding.apply {
                        val frame = currentLocationGraphic.frame
                        // Map the current pulse frame onto the settle segment (frames 115..129)
                        val countdown = if (frame < 70) {
                            (frame - 25).toFloat() / (70 - 25).toFloat()
                        } else {
                            // countdown rises from 0 at frame 25 to 1 at frame 70, then falls back
                            // to 0 at frame 115. For example, frame 50 gives 25/45 ≈ 0.56, and
                            // frame 92 gives 1 - 22/45 ≈ 0.51.
                            1 - ((frame - 70).toFloat() / ((115 - 70).toFloat()))
                        }
                        // The animation plays once from the chosen frame up to 132 and does not
                        // loop.
                        currentLocationGraphic.repeatCount = 0
                        currentLocationGraphic.setMinAndMaxFrame(25, 132)
                        (115 + (countdown * 14).toInt()).also {
                            currentLocationGraphic.frame = it
                        }
                        currentLocationGraphic.removeAllAnimatorListeners()
                        currentLocationGraphic.addAnimatorListener(object : AnimatorListener() {
                            // After the settle finishes, the minimum frame is reset to 0 and the
                            // pin is parked on frame 0.
                            override fun onAnimationEnd(animation: Animator) {
                                currentLocationGraphic.setMinFrame(0)
                                currentLocationGraphic.frame = 0
                            }
                        })
                    }
                }
            }
        }
    }

    private fun setPinColour() {
        binding.currentLocationGraphic.apply {
            // Each callback works on every sub-element of the named layer and supplies its colour
            // on each frame from the functions in the companion object.
            addValueCallback(
                    KeyPath("Shape Layer 2", "**"),
                    LottieProperty.STROKE_COLOR,
                    SimpleLottieValueCallback {
                        textHeaderColour(
                            this,
                            it
                        )
                    })
            addValueCallback(
                    KeyPath("Shape Layer 5", "**"),
                    LottieProperty.COLOR,
                    SimpleLottieValueCallback {
                        pinTextHeaderColour(
                            this,
                            it
                        )
                    })
            addValueCallback(
                    KeyPath("Shape Layer 8", "**"),
                    LottieProperty.COLOR,
                    SimpleLottieValueCallback {
                        pinHoleColour(
                            this,
                            it
                        )
                    })
        }
    }

    private fun setUpObservers() {
        viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner) { colourStateList ->
            binding.confirm.setCardBackgroundColor(colourStateList)
            // Marking the card selected makes the colour state list use its selected-state colour.
            binding.confirm.isSelected = true
        }
        viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner) { colour ->
            binding.confirmText.setTextColor(colour)
        }

        // The my-location button is shown or hidden using its own show/hide methods, not by
        // setting visibility.
        viewModel.canCenterOnUserLiveData.observe(viewLifecycleOwner) { canCenter ->
            if (canCenter) {
                binding.myLocation.show()
            } else {
                binding.myLocation.hide()
            }
        }

        viewModel.canSummitLiveData.observe(viewLifecycleOwner) { canSummit ->
            binding.confirm.isEnabled =  canSummit
        }

        // The pin is moved by the padding value so it stays centred in the part of the map that
        // the card does not cover.
        viewModel.onPaddingChangedLiveData.observe(viewLifecycleOwner) { padding ->
            binding.currentLocationGraphic.translationY = padding
        }

        onMapMoveObserver()
        onAddressStateChangeObserver()
    }

    override fun onClick(v: View?) {
         // Goes through the nullable binding, so a click that arrives after the view is destroyed
         // does nothing.
         _binding?.apply {
             if (v == myLocationIcon) {
                 viewModel.myLocationClicked()
             } else if (v == confirm) {
                 viewModel.onConfirmAddress()
             } else if (v == searchBtn) {
                 // The tag tells the view model which screen opened the search.
                 viewModel.onSearchClicked(FRAGMENT_TAG)
             }
         }
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun setupAnimations() {
        // On entry, the card and the location button slide up from the bottom while the pickup
        // marker fades in. Both wait 350 ms and then run for 350 ms with deceleration.
        this.enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.pickAddressCard)
                addTarget(R.id.myLocation)
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            })

            addTransition(Fade().apply {
                addTarget(R.id.pickupLocation)
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            })
        }

        this.reenterTransition = this.enterTransition

        // Exit runs the same slide and fade with no delay and with acceleration; returning uses
        // the same set.
        this.exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.pickAddressCard)
                addTarget(R.id.myLocation)
                duration = 350
                interpolator = AccelerateInterpolator()
            })

            addTransition(Fade().apply {
                addTarget(R.id.pickupLocation)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
        }
        this.returnTransition = this.exitTransition
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConfirmPickupScreenBinding.inflate(inflater, container, false)
        // Registering the view model as a lifecycle observer also creates it through the lazy
        // delegate.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            myLocationIcon.setOnClickListener(this@ConfirmPickupFragment)
            addressTextView.setHint(R.string.finding_location)
            confirm.setOnClickListener(this@ConfirmPickupFragment)
            searchBtn.setOnClickListener(this@ConfirmPickupFragment)
            // The fragment listens for every layout pass of the root view so it can report the
            // card's height.
            root.viewTreeObserver.addOnGlobalLayoutListener(this@ConfirmPickupFragment)
        }
        setUpObservers()
    }

    override fun onGlobalLayout() {
        // Layout callbacks can arrive while the fragment is hidden or after its view is gone;
        // those calls are ignored.
        if(_binding == null || !isVisible) return
        // The card's pixel height is passed on so the map padding follows the card's size.
        viewModel.mapPaddingChanged(binding.pickAddressCard.height)
    }

    override fun onDestroyView() {
        // Removes the layout listener before the base class handles view destruction, so layout
        // passes no longer call into this fragment.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this@ConfirmPickupFragment)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // On every resume, the full intro from frame 0 to 132 plays once, and then the pin colours
        // are applied.
        binding.currentLocationGraphic.apply {
            repeatCount = 0
            setMinAndMaxFrame(0, 132)
            playAnimation()
        }
        setPinColour()
    }

    companion object {
        const val FRAGMENT_TAG = "ConfirmPickupFragment"

        /**
         * Returns the same resource colour on every frame; the frame argument is not read. JvmName
         * gives Java callers a getter-style name.
         */
        @JvmStatic @JvmName("getTextHeaderColour") fun textHeaderColour(view: LottieAnimationView, frame: LottieFrameInfo<Int>) =
                ContextCompat.getColor(view.context, R.color.text_header)

        @JvmStatic @JvmName("getPinTextHeaderColour") fun pinTextHeaderColour(view: LottieAnimationView, frame: LottieFrameInfo<Int>) =
                ContextCompat.getColor(view.context, R.color.text_header)

        /**
         * Colours the pin hole from its own resource, separate from the header colour used by the
         * other two layers.
         */
        @JvmStatic @JvmName("getPinHoleColour") fun pinHoleColour(view: LottieAnimationView, frame: LottieFrameInfo<Int>) =
                ContextCompat.getColor(view.context, R.color.pin_hole)

    }
}
