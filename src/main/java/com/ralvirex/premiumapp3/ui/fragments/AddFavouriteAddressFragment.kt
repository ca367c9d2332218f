/*
 * Runs a screen for finding an address to save as a favourite. Each edit of the address field goes
 * to AddFavouriteAddressViewModel, whose LiveData streams push query results, autocomplete results
 * and searching state into an AddressSearchAdapter that backs a RecyclerView. Adapter callbacks
 * and clicks on the set-on-map pin panel go straight back to the view model, so the fragment only
 * wires views to it and keeps no search state of its own. The adapter is built before the
 * observers are registered. A global layout listener repositions the pin panel while the fragment
 * is visible and is removed in onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.b_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddAddressScreenBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.AddFavouriteAddressViewModel
import com.ralvirex.premiumapp3.viewmodels.AddFavouriteAddressViewModel.UpdateType
import com.mikepenz.iconics.utils.setColorInt

/**
 * Favourite add address screen controller
 */
class AddFavouriteAddressFragment : BaseFragment<AddAddressScreenBinding>(), View.OnClickListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created on first use without synchronization, so it must only be read from one thread. The
     * apply block runs once per lazy instance, so the fragment's parameters are written onto
     * whatever instance ViewModelProvider returns, including one kept from an earlier fragment
     * instance.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddFavouriteAddressViewModel::class.java).apply {
            parameters = this@AddFavouriteAddressFragment.parameters
        }
    }

    /**
     * Nullable so onDestroyView can drop it; every use goes through ?. so updates that arrive
     * afterwards do nothing.
     */
    private var mAdapter: AddressSearchAdapter? = null

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddAddressScreenBinding.inflate(inflater, container, false).apply {
            // Registers the view model as an observer of the fragment's lifecycle so it gets its
            // lifecycle callbacks.
            lifecycle.addObserver(viewModel)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            locationPinLayout.visibility = View.VISIBLE
            locationPinText.setText(R.string.set_favourite_address_on_map)
            // Gives the keyboard a search action, which the editor-action listener set in
            // setUpListeners consumes.
            editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
            locationPinLayout.setOnClickListener(this@AddFavouriteAddressFragment)
            title.setText(R.string.favourite_find_address)
            editAddress.setHint(R.string.empty)
        }

        // The adapter is created first so list updates delivered to the observers find a non-null
        // mAdapter.
        setUpRecyclerView()
        setUpListeners()
        setUpObservers()
    }

    /**
     * Enter and reenter share one set, and exit and return share another. Each set runs b_2.g on
     * the card from the top, slides the pin panel from the bottom and applies ScaleAndFade to the
     * list, all over 350 ms. Entering decelerates and leaving accelerates.
     */
    override fun setupAnimations() {
        val enterSet = TransitionSet()

        val enterCard = b_2.g(
            Gravity.TOP,
            R.id.addAddressCard,
            350L
        ).apply {
            interpolator = DecelerateInterpolator()
        }
        enterSet.addTransition(enterCard)

        val enterSlide = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.locationPinLayout)
            duration = 350L
            interpolator = DecelerateInterpolator()
        }
        enterSet.addTransition(enterSlide)

        val enterFade = ScaleAndFade().apply {
            duration = 350L
            addTarget(R.id.addressRecyclerView)
            interpolator = DecelerateInterpolator()
        }
        enterSet.addTransition(enterFade)

        enterTransition = enterSet
        reenterTransition = enterSet

        val exitSet = TransitionSet()

        val exitCard = b_2.g(
            Gravity.TOP,
            R.id.addAddressCard,
            350L
        ).apply {
            interpolator = AccelerateInterpolator()
        }
        exitSet.addTransition(exitCard)

        val exitSlide = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.locationPinLayout)
            duration = 350L
            interpolator = AccelerateInterpolator()
        }
        exitSet.addTransition(exitSlide)

        val exitFade = ScaleAndFade().apply {
            duration = 350L
            addTarget(R.id.addressRecyclerView)
            interpolator = AccelerateInterpolator()
        }
        exitSet.addTransition(exitFade)

        exitTransition = exitSet
        returnTransition = exitSet
    }

    private fun setUpObservers() {
        viewModel.apply {
            // Only the top padding is set; the other three sides are reset to zero.
            topPaddingLiveData.observe(viewLifecycleOwner, { padding ->
                binding.bookingScreen.setPadding(0, padding!!, 0, 0)
            })

            hideKeyboardLiveData.observe(viewLifecycleOwner, { _binding.hideKeyboard() })

            secondaryColourLiveData.observe(viewLifecycleOwner, { colour ->
                binding.apply {
                    // One colour serves as both the map card background and the pin text colour.
                    setOnMapCard.setCardBackgroundColor(colour!!)

                    locationPinText.setTextColor(colour)
                }
            })

            secondaryContrastColourLiveData.observe(viewLifecycleOwner, { colour ->
                binding.apply {
                    setOnMapIcon.icon?.setColorInt(colour!!)
                }
            })

            queryItemsLiveData.observe(viewLifecycleOwner, { list ->
                mAdapter?.setCustomAddressList(list)
            })

            autoCompleteItemsLiveData.observe(viewLifecycleOwner, { list ->
                mAdapter?.setAutocompleteAddressList(list)
            })

            // UPDATE_MANAGER is forwarded as addressManagerUpdated, and the two searching states
            // toggle the adapter's searching flag on or off.
            searchUpdateLiveData.observe(viewLifecycleOwner, { update ->
                when (update!!) {
                    UpdateType.UPDATE_MANAGER -> mAdapter?.addressManagerUpdated()
                    UpdateType.SEARCHING -> mAdapter?.setSearching(true)
                    UpdateType.NOT_SEARCHING -> mAdapter?.setSearching(false)
                }
            })
        }
    }

    private fun setUpListeners() {
        binding.apply {
            editAddress.addTextChangedListener(object : TextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // Every edit, including one that empties the field, sends the whole current
                    // text rather than the change.
                    viewModel.onQueryTextChange(s.toString())
                }
            })

            // Only the search action is consumed, returning true after hiding the keyboard; other
            // actions return false so default handling still runs.
            editAddress.setOnEditorActionListener { view, i: Int, keyEvent ->
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()

                    true
                } else {
                    false
                }
            }

            // This same listener object is removed from the root's observer in onDestroyView.
            root.viewTreeObserver.addOnGlobalLayoutListener(this@AddFavouriteAddressFragment)
        }
    }

    private fun setUpRecyclerView() {
        // Each callback only forwards the clicked entry or category to the matching view model
        // method.
        mAdapter = AddressSearchAdapter(
            false,
            false,
            object : AddressSearchAdapter.ClickListener {
                override fun onAddAddress(entry: AppAddress) {
                    viewModel.onAddAddressClicked(entry)
                }

                override fun onAddFavourite(favouriteCategory: FavouriteAddress.Category?) {
                    viewModel.onAddFavoritesClicked(favouriteCategory)
                }

                override fun onShowFavouritesList() {
                    viewModel.onShowFavouritesListClicked()
                }

                override fun sendLookUp(autocompleteAddress: AutocompleteAddress) {
                    viewModel.onSendLookUpClicked(autocompleteAddress)
                }
            }
        ).apply {
            stageType = null
        }

        binding.apply {
            addressRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            addressRecyclerView.adapter = mAdapter
            // With no item animator, list changes show at once without animation.
            addressRecyclerView.itemAnimator = null
            // Any change of scroll state, including settling back to idle, hides the keyboard.
            addressRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    hideKeyboard()
                }
            })
        }
        // Requests the same adapter refresh as an UPDATE_MANAGER update, right after the adapter
        // is attached.
        mAdapter?.addressManagerUpdated()
    }

    override fun onBackKeyPressed() {
        // Passes the fragment's current visibility along with the back event.
        viewModel.onBackClicked(isVisible)
    }

    override fun onDestroyView() {
        // After this, LiveData deliveries still pending for the old view no longer touch an
        // adapter.
        mAdapter = null

        // Done before super.onDestroyView, using the same root view the listener was added to.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this@AddFavouriteAddressFragment)

        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Layout passes while the fragment is hidden or has no binding are ignored; otherwise the
        // pin panel's translation is recomputed from the root and the pin layout.
        _binding.takeIf { isVisible }?.run {
            updateSetOnMapTranslation(this.root, this.locationPinLayout)
        }
    }

    override fun onClick(v: View?) {
        // Copies _binding into a local so a destroyed view is checked once; only clicks on the pin
        // panel reach the view model.
        val binding = _binding
        if (binding != null && v == binding.locationPinLayout) {
            viewModel.onLocationPinClicked()
        }
    }

    companion object {
        const val FRAGMENT_TAG = "AddFavouriteAddressFragment"

        // Entry point of EditorActionListener, doing what the address field's own listener does.
        @JvmStatic
        fun handleEditorAction(binding: AddAddressScreenBinding, view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean =
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true marks the search action as handled; any other action id returns
                // false.
                binding.hideKeyboard()
                true
            } else {
                false
            }
    }
}
