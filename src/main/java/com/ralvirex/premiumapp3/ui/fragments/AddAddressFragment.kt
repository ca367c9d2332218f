/*
 * A screen for choosing an address for one stage of a booking, either by typing a search or by
 * setting a pin on the map. The view model drives almost everything: setUpObservers binds its
 * LiveData to the views. The fragment sends typed text, list taps, clicks and the back key back to
 * it. The list adapter is only built once the stage LiveData emits, so until then mAdapter is null
 * and all adapter calls are skipped. A global layout listener keeps the set-on-map pin positioned
 * while the screen is showing.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddAddressScreenBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.AddAddressViewModel
import com.ralvirex.premiumapp3.viewmodels.AddAddressViewModel.UpdateType
import com.mikepenz.iconics.utils.colorInt

class AddAddressFragment : BaseFragment<AddAddressScreenBinding>(), View.OnClickListener,
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Rebuilt on every stage emission and dropped in onDestroyView so it does not outlive the
     * view; every use goes through ?. so updates arriving while it is null are silently ignored.
     */
    private var mAdapter: AddressSearchAdapter? = null
    /**
     * NONE skips locking, so first access must stay on one thread; the also block runs once per
     * fragment instance and reassigns parameters even when ViewModelProvider hands back a retained
     * view model.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddAddressViewModel::class.java).also { it.parameters = parameters }
    }

    override fun setupAnimations() {
        // Enter and reenter share one set: the card slides from the top, the pin layout from the
        // bottom and the list scales and fades, all over 350 ms with deceleration.
        with(TransitionSet()) {
            addTransition(
                Slide(Gravity.TOP).also { slide ->
                    slide.addTarget(R.id.addAddressCard)
                    slide.duration = 350L
                    slide.interpolator = DecelerateInterpolator()
                }
            )
            addTransition(
                Slide(Gravity.BOTTOM).also { slide ->
                    slide.duration = 350L
                    slide.addTarget(R.id.locationPinLayout)
                    slide.interpolator = DecelerateInterpolator()
                }
            )
            addTransition(
                ScaleAndFade().also { scale ->
                    scale.duration = 350L
                    scale.addTarget(R.id.addressRecyclerView)
                    scale.interpolator = DecelerateInterpolator()
                }
            )
            enterTransition = this
            reenterTransition = this
        }
        // Exit and return mirror the enter set with the same targets and duration, but accelerate
        // so the views speed up as they leave.
        with(TransitionSet()) {
            addTransition(
                Slide(Gravity.TOP).also { slide ->
                    slide.addTarget(R.id.addAddressCard)
                    slide.duration = 350L
                    slide.interpolator = AccelerateInterpolator()
                }
            )
            addTransition(
                Slide(Gravity.BOTTOM).also { slide ->
                    slide.duration = 350L
                    slide.addTarget(R.id.locationPinLayout)
                    slide.interpolator = AccelerateInterpolator()
                }
            )
            addTransition(
                ScaleAndFade().also { scale ->
                    scale.duration = 350L
                    scale.addTarget(R.id.addressRecyclerView)
                    scale.interpolator = AccelerateInterpolator()
                }
            )
            exitTransition = this
            returnTransition = this
        }
    }

    override fun onBackKeyPressed() {
        // Passes whether the fragment is currently visible; what the back press does is decided in
        // the view model.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AddAddressScreenBinding.inflate(inflater, container, false)
        // Registered on the fragment lifecycle rather than viewLifecycleOwner, so it stays
        // attached across view re-creation; LifecycleRegistry ignores a repeated add of the same
        // observer.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        // Released before the base class tears down the view.
        mAdapter = null
        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Layout callbacks can still arrive after the binding is cleared or while the fragment is
        // hidden, so both are checked before touching views.
        if (_binding != null && isVisible) {
            updateSetOnMapTranslation(binding.root, binding.locationPinLayout)
        }
    }

    internal fun onQueryTextChange(newText: Editable) {
        val query = newText.toString()
        // An empty query takes the adapter out of search mode, e.g. clearing the field to "" sets
        // searching false, yet "" is still sent to the view model.
        mAdapter?.setSearching(query.isNotEmpty())
        viewModel.onQueryChange(query)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addressRecyclerView.layoutManager = LinearLayoutManager(context)
        // No item animator, so lists replaced on every keystroke redraw at once without change
        // animations.
        binding.addressRecyclerView.itemAnimator = null
        binding.addressRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any scroll state change, including the start of a drag, hides the keyboard.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                binding.hideKeyboard()
            }
        })
        // afterTextChanged also fires for text set by code, such as the address LiveData below, so
        // that text reaches onQueryChange too.
        binding.editAddress.addTextChangedListener(object : TextWatcher() {
            override fun afterTextChanged(s: Editable) {
                onQueryTextChange(s)
            }
        })
        binding.editAddress.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Returning true consumes the search key after hiding the keyboard; no search is
                // started here, since queries are driven by the text watcher. Other actions return
                // false and keep default handling.
                EditorInfo.IME_ACTION_SEARCH -> binding.hideKeyboard().let { true }
                else -> false
            }
        }
        // Makes the keyboard show a search key, so the listener above receives IME_ACTION_SEARCH.
        binding.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.locationPinLayout.setOnClickListener(this)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        setUpObservers()
    }

    private fun setUpAdapter(stageType: BookingContent.StageType?) {
        // PICKUP gets the pickup label, VIA_1 and VIA_2 the stop label, and any other stage, null
        // included, the destination label.
        when (stageType) {
            BookingContent.StageType.PICKUP -> binding.locationPinText.setText(R.string.set_pickup_on_map)
            BookingContent.StageType.VIA_1,
            BookingContent.StageType.VIA_2 -> binding.locationPinText.setText(R.string.set_stop_on_map)
            else -> binding.locationPinText.setText(R.string.set_destination_on_map)
        }
        // A fresh adapter replaces the previous one on every stage emission, so list state from an
        // earlier stage is discarded.
        mAdapter = AddressSearchAdapter(
            false, true,
            object : AddressSearchAdapter.ClickListener {
                override fun onAddAddress(address: AppAddress) {
                    // Only the first matching branch logs, so an airport that is also a favourite
                    // logs "Airport"; an address matching none logs nothing but is still passed
                    // on.
                    when {
                        address.isAirport -> logAction("Airport")
                        address.favouriteCategory === FavouriteAddress.Category.Home -> logAction("Home")
                        address.favouriteCategory === FavouriteAddress.Category.Work -> logAction("Work")
                        address.favouriteCategory === FavouriteAddress.Category.Custom -> logAction("Custom")
                        address.isRecent -> logAction("Recent")
                    }
                    viewModel.addAddressClicked(address)
                }

                override fun onAddFavourite(category: FavouriteAddress.Category?) {
                    when (category) {
                        // Any category other than Home, null and Custom included, is logged as
                        // "AddWork".
                        FavouriteAddress.Category.Home -> logAction("AddHome")
                        else -> logAction("AddWork")
                    }
                    viewModel.addFavouriteClicked(category)
                }

                override fun onShowFavouritesList() {
                    logAction("MyFavourites")
                    viewModel.showFavouriteClicked()
                }

                override fun sendLookUp(autocompleteAddress: AutocompleteAddress) {
                    viewModel.addressLookUpClicked(autocompleteAddress)
                }
            }).apply {
            this.stageType = stageType
        }
        binding.addressRecyclerView.adapter = mAdapter
        // Fills the new adapter from current data straight away instead of waiting for an
        // UPDATE_MANAGER event.
        mAdapter?.addressManagerUpdated()
    }

    /**
     * Every observer uses viewLifecycleOwner, so they stop with the view and are registered again
     * on each new view; this needs the binding to exist already.
     */
    private fun setUpObservers() = with(viewModel) {
        topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.bookingScreen.setPadding(0, it, 0, 0)
        }
        getTitleResLiveData().observe(viewLifecycleOwner) { res ->
            binding.title.setText(res)
        }
        getHintResLiveData().observe(viewLifecycleOwner) { res ->
            binding.editAddress.hint = getString(res)
        }
        getStageLiveData().observe(viewLifecycleOwner) { stageType ->
            setUpAdapter(stageType)
        }
        getAllowLocationPinLiveData().observe(viewLifecycleOwner) { allow ->
            binding.locationPinLayout.visibility = if (allow) View.VISIBLE else View.GONE
        }
        // Setting the text fires the watcher, so a pushed address also runs onQueryTextChange.
        getAddressLiveData().observe(viewLifecycleOwner) { address ->
            binding.editAddress.setText(address)
        }
        getClearSearchLiveData().observe(viewLifecycleOwner) {
            mAdapter?.clearSearchResults()
        }
        hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }
        secondaryColourLiveData.observe(viewLifecycleOwner) { colour ->
            binding.setOnMapCard.setCardBackgroundColor(colour)
            binding.locationPinText.setTextColor(colour)
        }
        secondaryContrastColourLiveData.observe(viewLifecycleOwner) { colour ->
            binding.setOnMapIcon.icon?.colorInt = colour
        }
        // The text check happens only when this LiveData emits and is not repeated when the field
        // changes later; allowed == true treats null as not allowed.
        isAllowedEditAddressLiveData().observe(viewLifecycleOwner) { allowed ->
            // The edit icon only appears when editing is allowed and the field already has text;
            // otherwise the icon is hidden.
            if (allowed == true && binding.editAddress.text.isNotEmpty()) {
                binding.editIcon.visibility = View.VISIBLE
                binding.editIcon.setOnClickListener(this@AddAddressFragment)
            } else {
                binding.editIcon.visibility = View.GONE
            }
        }
        getClearAddressesLiveData().observe(viewLifecycleOwner) {
            // Unlike the clear-search event, this also takes the adapter out of search mode.
            mAdapter?.setSearching(false)
            mAdapter?.clearSearchResults()
        }
        getAddressUpdateLiveData().observe(viewLifecycleOwner) { update ->
            when (update.updateType) {
                UpdateType.UPDATE_MANAGER -> mAdapter?.addressManagerUpdated()
                UpdateType.ADDRESS_BY_QUERY -> mAdapter?.setCustomAddressList(update.popularAddresses)
                UpdateType.AUTOCOMPLETE_AVAILABLE -> mAdapter?.setAutocompleteAddressList(update.autocompleteAddress)
                else -> {
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // Clicks arriving after the view is destroyed are dropped because _binding is null; views
        // are matched by reference.
        _binding?.let { binding ->
            when (view) {
                binding.locationPinLayout -> viewModel.locationPinClicked()
                binding.editIcon -> viewModel.editClicked()
                else -> {
                }
            }
        }
    }

    override val fragmentTag get() = FRAGMENT_TAG

    companion object {
        /**
         * Returned through fragmentTag.
         */
        const val FRAGMENT_TAG = "AddAddressFragment"

        // Entry point of EditorActionListener, doing what the address field's own listener does.
        @JvmStatic
        fun handleEditorAction(fragment: AddAddressFragment, view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean =
            when (actionId) {
                // Mirrors the address field's listener, but reads fragment.binding, so it must
                // only be called while the fragment has a view.
                EditorInfo.IME_ACTION_SEARCH -> fragment.binding.hideKeyboard().let { true }
                else -> false
            }
    }
}
