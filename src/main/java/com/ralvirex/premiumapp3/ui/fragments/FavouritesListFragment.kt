/*
 * Shows the user's favourite addresses in a list with a button to add one. The view model is
 * created on first use, given this fragment's parameters and registered as a lifecycle observer
 * when the view is inflated. It supplies LiveData for top padding, favourites, style and colours,
 * which are observed against the view lifecycle. The list adapter exists only once a style has
 * arrived, and taps on items or on the add button go back to the view model. The adapter reference
 * is dropped when the view is destroyed.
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
import com.ralvirex.premiumapp3.databinding.FavouritesListScreenBinding
import com.ralvirex.premiumapp3.ui.adapters.FavouritesListRecyclerAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.FavouritesListViewModel
import com.mikepenz.iconics.utils.colorInt

class FavouritesListFragment : BaseFragment<FavouritesListScreenBinding>(), View.OnClickListener {
    companion object {
        const val FRAGMENT_TAG = "FavouritesListFragment"
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    //private variables
    private val viewModel: FavouritesListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(FavouritesListViewModel::class.java).apply { parameters = this@FavouritesListFragment.parameters }
    }

    /**
     * This stays null until the first style emission and is reset in onDestroyView, so no adapter
     * outlives its view.
     */
    private var adapter: FavouritesListRecyclerAdapter? = null

    //public methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FavouritesListScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.favouritesRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.favouritesRecyclerView.setHasFixedSize(true)
        binding.addFavourite.setOnClickListener(this)
        setUpObservers()
    }

    override fun onClick(v: View?) {
        // Clicks are ignored once the binding is gone, for example when one is delivered after the
        // view is destroyed.
        if (_binding != null) {
            if (v == binding.addFavourite) {
                viewModel.onAddFavouriteClicked()
            }
        }
    }

    //setup the animations
    override fun setupAnimations() {
        // On entry the title slides from the top and the add button slides from the bottom over
        // 350 ms, while the list scales and fades over 700 ms. The same set also serves as the
        // reenter transition.
        val enterSet = TransitionSet()
        var slide = Slide(Gravity.TOP)
        slide.duration = 350L
        slide.addTarget(R.id.favouritesTitle)
        slide.interpolator = DecelerateInterpolator()
        enterSet.addTransition(slide)
        val fade = ScaleAndFade()
        fade.duration = 700L
        fade.addTarget(R.id.favouritesRecyclerView)
        fade.interpolator = DecelerateInterpolator()
        enterSet.addTransition(fade)
        slide = Slide(Gravity.BOTTOM)
        slide.addTarget(R.id.addFavourite)
        slide.duration = 350L
        slide.interpolator = DecelerateInterpolator()
        enterSet.addTransition(slide)
        enterTransition = enterSet
        reenterTransition = enterSet

        // The exit set mirrors the entry with accelerating motion, and the list fade is shortened
        // to 350 ms. The same set also serves as the return transition.
        val exitSet = TransitionSet()
        slide = Slide(Gravity.TOP)
        slide.duration = 350L
        slide.addTarget(R.id.favouritesTitle)
        slide.interpolator = AccelerateInterpolator()
        exitSet.addTransition(slide)
        val fade2 = ScaleAndFade()
        fade2.duration = 350L
        fade2.addTarget(R.id.favouritesRecyclerView)
        fade2.interpolator = AccelerateInterpolator()
        exitSet.addTransition(fade2)
        slide = Slide(Gravity.BOTTOM)
        slide.addTarget(R.id.addFavourite)
        slide.duration = 350L
        slide.interpolator = AccelerateInterpolator()
        exitSet.addTransition(slide)
        exitTransition = exitSet
        returnTransition = exitSet
    }


    //private methods
    private fun setUpObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner, {
            binding.root.setPadding(0, it, 0, 0)
        })
        // Favourites that arrive before a style has been delivered wait in the view model until
        // the style observer builds an adapter.
        viewModel.favouritesLiveData.observe(viewLifecycleOwner, {
            // If no adapter exists yet, the list is not lost: the style observer replays it later.
            adapter?.setFavourites(it)
        })
        viewModel.styleLiveData.observe(viewLifecycleOwner, {
            // Every style emission builds a fresh adapter and swaps it in. The !! assumes the
            // secondary colour already has a value when a style arrives, and it throws otherwise.
            adapter = FavouritesListRecyclerAdapter(viewModel.secondaryColourLiveData.value!!, it, { address, separate ->
                viewModel.onFavouritesClicked(address, separate)
            })
            binding.favouritesRecyclerView.adapter = adapter
            // The current favourites are pushed into the new adapter, because earlier emissions
            // may have reached a null adapter or the replaced one.
            viewModel.favouritesLiveData.value?.let { favourites -> adapter?.setFavourites(favourites) }
        })
        viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner, {
            binding.addFavourite.setCardBackgroundColor(it)
            // The card is marked selected so its colour state list shows the selected-state
            // colour.
            binding.addFavourite.isSelected = true
        })
        viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner, {
            // If the icon is null, no tint is applied.
            binding.addFavouriteIcon.icon?.colorInt = it
        })
    }
}
