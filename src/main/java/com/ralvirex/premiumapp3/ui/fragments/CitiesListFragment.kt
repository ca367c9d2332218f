/*
 * Shows a list of cities whose adapter is rebuilt each time the view model publishes a new list,
 * and applies a top padding the view model also publishes. The view model is created lazily and
 * registered as a lifecycle observer in onCreateView, before onViewCreated attaches the LiveData
 * observers.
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
import com.ralvirex.premiumapp3.databinding.CitiesListScreenBinding
import com.ralvirex.premiumapp3.ui.adapters.CitiesListRecyclerAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.CitiesListViewModel

class CitiesListFragment : BaseFragment<CitiesListScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "CitiesListFragment"
    }

    /**
     * Created on first access, not at construction, so the parameters handed to the view model are
     * read only then; NONE skips locking because it is only touched on the main thread.
     */
    private val viewModel: CitiesListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[CitiesListViewModel::class.java].apply {
            parameters = this@CitiesListFragment.parameters
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CitiesListScreenBinding.inflate(inflater,container,false)
        // This is the first access to the lazy view model, so the fragment's parameters must
        // already be set by this point.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.citiesRecyclerView.layoutManager = LinearLayoutManager(context)
        // Tells the RecyclerView its own size does not depend on adapter contents, so item changes
        // need not relayout it.
        binding.citiesRecyclerView.setHasFixedSize(true)

        setUpObservers()
    }

    private fun setUpObservers(){
        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed and avoids
        // duplicate observers when the view is recreated.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { padding ->
            binding.root.setPadding(0, padding, 0, 0)
        }
        // Each emission installs a brand-new adapter rather than updating the existing one.
        viewModel.citiesLiveData.observe(viewLifecycleOwner) { list ->
            binding.citiesRecyclerView.adapter = CitiesListRecyclerAdapter(list)
        }    }


    override fun setupAnimations() {
        // The title slides in from the top over 350 ms while the list runs for 700 ms, so the list
        // finishes after the title.
        enterTransition = TransitionSet().apply {
            val slideTransition = Slide(Gravity.TOP).apply {
                duration = 350
                addTarget(R.id.igoTitle)
                interpolator = DecelerateInterpolator()
            }
            addTransition(slideTransition)

            val scaleTransition = ScaleAndFade().apply {
                duration = 700
                addTarget(R.id.citiesRecyclerView)
                interpolator = DecelerateInterpolator()
            }
            addTransition(scaleTransition)
        }

        // The same TransitionSet object is reused, so changing one also changes the other.
        reenterTransition = enterTransition

        // Exit shortens both parts to 350 ms, and the accelerating interpolators make views speed
        // up as they leave.
        exitTransition = TransitionSet().apply {
            val slideTransition = Slide(Gravity.TOP).apply {
                duration = 350
                addTarget(R.id.igoTitle)
                interpolator = AccelerateInterpolator()
            }
            addTransition(slideTransition)
            val scaleTransition = ScaleAndFade().apply {
                duration = 350
                addTarget(R.id.citiesRecyclerView)
                interpolator = AccelerateInterpolator()
            }
            addTransition(scaleTransition)
        }

        returnTransition = exitTransition
    }

    override val fragmentTag: String get() = FRAGMENT_TAG
}
