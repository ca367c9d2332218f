/*
 * Shows one vehicle's details by filling a view binding from LiveData values published by a view
 * model. The view model is built lazily with this fragment's parameters. onCreateView inflates the
 * binding, registers the view model as a lifecycle observer and gives the car image its
 * shared-element transition name. onViewCreated then ties every observer to viewLifecycleOwner, so
 * updates stop when the view is destroyed. Name, image and quote fields switch between a loader
 * and a text view depending on which value arrives, and setupAnimations sets the shared-element
 * and fade transitions.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.VehicleDetailsFragmentBinding
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.DetailsTransition
import com.ralvirex.premiumapp3.viewmodels.VehicleDetailViewModel
import com.mikepenz.iconics.utils.setColorInt

class VehicleDetailsFragment : BaseFragment<VehicleDetailsFragmentBinding>() {
  /**
   * No locking is used, so first access should come from one thread; parameters are assigned only
   * once, when the view model is first fetched.
   */
  private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(this)[VehicleDetailViewModel::class.java].apply {
      parameters = this@VehicleDetailsFragment.parameters
    }
  }

  override fun onBackKeyPressed() {
    // Passing isVisible lets the view model tell whether this screen is on display when back is
    // pressed.
    viewModel.onBackClicked(isVisible)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = VehicleDetailsFragmentBinding.inflate(inflater, container, false)
    // The view model follows the fragment's lifecycle, not the shorter lifecycle of its view.
    lifecycle.addObserver(viewModel)
    // The name is set before the view is returned so the shared-element enter transition can match
    // this image.
    ViewCompat.setTransitionName(binding.carImage, viewModel.transitionName)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUpObservers()
  }

  private fun setUpObservers() {
    viewModel.run {
      initialVehicleSpecificationSetLiveData.observe(viewLifecycleOwner) {
        val (initialVehicleSpecification, specification) = it

        // Without a specification yet, the name stays hidden behind its loader until
        // vehicleSpecificationLiveData supplies one.
        if (specification != null) {
          binding.carTypeText.text = specification.name ?: initialVehicleSpecification.name
        } else {
          binding.carTypeText.visibility = View.GONE
          binding.carTypeTextLoader.visibility = View.VISIBLE
        }
      }

      primaryColourLiveData.observe(viewLifecycleOwner) {
        // The !! throws if a null colour is posted.
        binding.passengerCard.setCardBackgroundColor(it!!)
      }

      primaryContrastColourLiveData.observe(viewLifecycleOwner) {
        binding.apply {
          passengerIcon.icon?.setColorInt(it!!)
          passengerText.setTextColor(it!!)
          passengerValue.setTextColor(it)
          luggageIcon.icon?.setColorInt(it)
          luggageText.setTextColor(it)
          luggageValue.setTextColor(it)
        }
      }

      onVehicleSetLiveData.observe(viewLifecycleOwner) {
        binding.apply {
          carTypeText.text = it.name
          vehicleDescription.text = it.description
          passengerValue.text = it.passengerCount.toString()
          luggageValue.text = it.luggageCount.toString()
          originalQuoteText.paintFlags = originalQuoteText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
      }

      vehicleSpecificationLiveData.observe(viewLifecycleOwner) {
        // Falls back to the second value when the first is null or has a null name; for example, a
        // null first and "Sedan" as second shows "Sedan".
        binding.carTypeText.text = it.first?.name ?: it.second
        AnimationUtility.animateCapViews(arrayListOf(binding.carTypeText), arrayListOf(binding.carTypeTextLoader))
      }

      vendorIdLiveData.observe(viewLifecycleOwner) {
        binding.vendorId.apply {
          text = it
          visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
      }

      onVehicleBitmapLoadedLiveData.observe(viewLifecycleOwner) {
        binding.carImage.run {
          setImageBitmap(it)
          // A non-null bitmap shows the image and hides its loader; a null bitmap hides the image
          // and keeps the loader visible.
          visibility = it?.let { View.VISIBLE } ?: View.GONE
        }
        binding.carImageLoader.visibility = it?.let { View.GONE } ?: View.VISIBLE
      }

      vehicleInfoUpdatedLiveData.observe(viewLifecycleOwner) {
        binding.vehicleInfo.text = it
      }

      // Each quote observer clears the animation and sets the visibility of quoteText, its loader
      // and originalQuoteText, so whichever of the three fires last decides what shows.
      quoteAmountHideQuoteLiveData.observe(viewLifecycleOwner) {
        viewModel.apply {
          binding.quoteText.clearAnimation()
          binding.quoteText.visibility = View.VISIBLE
          binding.quoteTextLoader.visibility = View.GONE
          binding.quoteText.text = getString(R.string.quote_not_applicable)
          binding.originalQuoteText.text = ""
          binding.originalQuoteText.visibility = View.GONE
        }
      }

      quoteAmountQuoteKnownLiveData.observe(viewLifecycleOwner) {
        binding.quoteText.clearAnimation()
        binding.quoteText.visibility = View.VISIBLE
        binding.quoteTextLoader.visibility = View.GONE
        binding.originalQuoteText.text = it.first
        // An empty first string hides the struck-through original price.
        binding.originalQuoteText.visibility = if (it.first.isNotEmpty()) View.VISIBLE else View.GONE
        binding.quoteText.text = it.second
      }

      quoteAmountQuoteLoadingLiveData.observe(viewLifecycleOwner) {
        binding.quoteText.clearAnimation()
        binding.quoteText.visibility = View.GONE
        // The loader shows only for CALCULATING; any other state hides both the loader and the
        // quote text.
        binding.quoteTextLoader.visibility = if (it == BookingController.QuoteState.CALCULATING) View.VISIBLE else View.GONE
        binding.quoteText.text = ""
        binding.originalQuoteText.text = ""
        binding.originalQuoteText.visibility = View.GONE
      }

      pickUpEtaSetLiveData.observe(viewLifecycleOwner) {
        binding.pickupText.visibility = if ((it.first)) View.VISIBLE else View.GONE
        binding.pickupText.text = it.second
      }
    }
  }

  override val fragmentTag: String get() = FRAGMENT_TAG

  override fun setupAnimations() {
    sharedElementEnterTransition = DetailsTransition()
    sharedElementReturnTransition = DetailsTransition()

    val fade = Fade()
    // One Fade object serves both enter and reenter: 350 ms, decelerating in, while leaving uses
    // an accelerating fade of the same length.
    fade.duration = 350
    fade.interpolator = DecelerateInterpolator()
    enterTransition = fade
    reenterTransition = fade

    val fadeOut = Fade()
    fadeOut.duration = 350
    fadeOut.interpolator = AccelerateInterpolator()
    exitTransition = fadeOut
    returnTransition = fadeOut
  }

  companion object {
    /**
     * Returned by fragmentTag.
     */
    const val FRAGMENT_TAG = "VehicleDetailsFragment"
  }
}
