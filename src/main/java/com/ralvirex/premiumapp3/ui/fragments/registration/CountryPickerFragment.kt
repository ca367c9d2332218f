package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CountryPickerScreenBinding
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.ui.adapters.CountryPickerAdapter
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.viewmodels.registration.CountryPickerViewModel

/**
 * Full screen picker which allows the user to select a country from a filterable list
 */
class CountryPickerFragment : BaseFragment<CountryPickerScreenBinding>() {
    companion object {
        const val FRAGMENT_TAG = "CountryPickerFragment"
    }

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    /** The list adapter */
    private lateinit var countryPickerAdapter: CountryPickerAdapter

    /** The view model which manages the country picker's state */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Parameters are pushed on first access of the lazy property, so every later use sees a
        // view model that already has them.
        ViewModelProvider(this)[CountryPickerViewModel::class.java].apply {
            parameters = this@CountryPickerFragment.parameters
        }
    }

    /**
     * Sets up a series of LiveData listeners that respond to changes in the [viewModel]
     */
    private fun setUpObservers() {
        viewModel.apply {
            topPaddingLiveData.observe(viewLifecycleOwner) {
                // Only the top padding is set; the other sides are reset to zero.
                binding.root.setPadding(0, it, 0, 0)
            }

            titleTextLiveData.observe(viewLifecycleOwner) {
                binding.countryPickerTitle.setText(it)
            }

            isDialingLiveData.observe(viewLifecycleOwner) {
                // A fresh adapter replaces the old one on every isDialing emission, so any filter
                // applied before then is only kept if adapterLiveData emits again.
                countryPickerAdapter = CountryPickerAdapter(
                    dialing = it,
                    listener = { viewModelEntry: CountryEntry -> viewModel.getEntry(viewModelEntry) }
                )
                binding.countryPickerCountries.apply {
                    adapter = countryPickerAdapter
                    layoutManager = LinearLayoutManager(this@CountryPickerFragment.context)
                } // the adapter is created here as it depends on whether dialing codes are shown
            }

            adapterLiveData.observe(viewLifecycleOwner) {
                // Relies on isDialingLiveData having emitted first, since the lateinit adapter is
                // created in that observer; a filter value arriving earlier would throw.
                countryPickerAdapter.filter(it)
            }
        }
    }

    /** System back has been pressed (device or on screen), so pass it on to the view model */
    override fun onBackKeyPressed() {
        // The current visibility is passed so the view model can decide whether the back press
        // applies to this screen.
        viewModel.onBackPressed(isVisible)
    }

    /**
     * When creating the view, add the viewmodel as a lifecycle observer
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CountryPickerScreenBinding.inflate(inflater, container, false)
        // Accessing viewModel here creates it and attaches it to the fragment lifecycle, not the
        // view lifecycle, so it keeps receiving events across view recreation.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    /**
     * After the view has been created, setup the livedata observers and a callback for when the
     * filter box text changes
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservers()

        // Each text change is forwarded to the view model, which drives the list through
        // adapterLiveData rather than filtering the adapter directly.
        binding.countryPickerFilter.setCustomTextWatcher(SimpleTextWatcher { viewModel.onQueryChanged(it) })
    }

    /**
     * Add a slide and a scale+fade transition to the enter and reenter transitions, and a scale+fade
     * to the exit and return ones
     */
    override fun setupAnimations() {
        TransitionSet().apply {
            setDuration(350)
            setInterpolator(DecelerateInterpolator())
            // The same set serves both enter and reenter, so the slide and scale+fade also replay
            // when returning to this screen.
            enterTransition = this
            reenterTransition = this
            Slide(Gravity.TOP).apply {
                addTarget(R.id.countryPickerTitle)
                addTarget(R.id.countryPickerFilter)
            }.also { addTransition(it) }
            ScaleAndFade().apply {
                addTarget(R.id.countryPickerCountries)
            }.also { addTransition(it) }
        }
        TransitionSet().apply {
            setDuration(350)
            setInterpolator(AccelerateInterpolator())
            exitTransition = this
            returnTransition = this
            ScaleAndFade().apply {
                addTarget(R.id.countryPickerBackground)
            }.also { addTransition(it) }
        }
    }
}
