/*
 * Shows the account's travel programs in a vertical list and sends item clicks back to
 * TravelProgramViewModel. onCreateView inflates the binding and registers the view model as a
 * lifecycle observer, which is the first read of the lazy view model. onViewCreated then sets the
 * layout manager, fires the action-bar and map events, and subscribes to LiveData. From then on,
 * top padding and the program list flow from the view model into the views. Enter and exit
 * transitions slide the title and cover from the top and scale-and-fade the list, each over 350
 * ms.
 */
package com.ralvirex.premiumapp3.ui.fragments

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
import com.ralvirex.premiumapp3.databinding.TravelProgramScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.ui.adapters.TravelProgramsRecyclerAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.TravelProgramViewModel
import kotlin.LazyThreadSafetyMode

class TravelProgramFragment : BaseFragment<TravelProgramScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "TravelProgramFragment"
    }

    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read must not race across threads.
     * ViewModelProvider(this) scopes the view model to this fragment, and parameters is assigned
     * when this fragment instance first reads the property.
     */
    private val viewModel: TravelProgramViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(TravelProgramViewModel::class.java).apply {
            parameters = this@TravelProgramFragment.parameters
        }
    }

    /**
     * Observing with viewLifecycleOwner ties the subscriptions to the view, so they stop when the
     * view is destroyed. This must run after _binding is set, because the callbacks touch binding.
     */
    private fun setUpObservers() {
        // Update root padding
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner, {
            // Only the top inset comes from the view model; left, right and bottom are reset to 0
            // on every emission.
            binding.root.setPadding(0, it, 0, 0)
        })

        // Each emission builds a fresh adapter and replaces the previous one, so the whole list is
        // rebound rather than diffed.
        viewModel.accountTravelProgramsLiveData.observe(viewLifecycleOwner, { accountPrograms ->

            // Show the account's travel programs; clicks go to the view model
            binding.travelProgramRecyclerView.adapter =
                    TravelProgramsRecyclerAdapter(accountPrograms) { content ->
                        viewModel.onAccountTravelProgramClicked(content)
                    }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Assign the view bindings.
        _binding = TravelProgramScreenBinding.inflate(inflater, container, false)
        // Add our view model to the lifecycle so it's notified of lifecycle changes
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before any adapter arrives; without one the RecyclerView lays
        // out no items.
        binding.travelProgramRecyclerView.layoutManager = LinearLayoutManager(context)
        // The action bar switches to back-arrow navigation, and the map is hidden while this
        // screen is shown.
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // Subscribing last ensures the layout manager is in place before the first list emission
        // builds an adapter.
        setUpObservers()
    }

    /**
     * Add Transaction Transition from fall down and fade in to fall down and fade out.
     */
    override fun setupAnimations() {
        // Setup enter transition on first creation of the fragment.
        TransitionSet().apply {
            Slide(Gravity.TOP).apply {
                addTarget(R.id.txtTravelProgramTitleText)
                addTarget(R.id.whiteCoverTravelProgram)
                duration = 350
                interpolator = DecelerateInterpolator()
            }.also { addTransition(it) }

            ScaleAndFade().apply {
                addTarget(R.id.travelProgramRecyclerView)
                duration = 350
                interpolator = DecelerateInterpolator()
            }.also { addTransition(it) }
        }.also {
            // The same TransitionSet instance serves both the first entry and re-entry after
            // popping back.
            enterTransition = it
            reenterTransition = it
        }
        TransitionSet().apply {
            Slide(Gravity.TOP).apply {
                addTarget(R.id.txtTravelProgramTitleText)
                addTarget(R.id.whiteCoverTravelProgram)
                duration = 350
                // Exit uses AccelerateInterpolator so the header speeds up as it leaves, while the
                // list keeps the decelerating scale-and-fade.
                interpolator = AccelerateInterpolator()
            }.also { addTransition(it) }

            ScaleAndFade().apply {
                addTarget(R.id.travelProgramRecyclerView)
                duration = 350
                interpolator = DecelerateInterpolator()
            }.also { addTransition(it) }
        }.also {
            exitTransition = it
            returnTransition = it
        }
    }
}
