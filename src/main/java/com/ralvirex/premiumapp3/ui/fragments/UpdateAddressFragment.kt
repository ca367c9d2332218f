/*
 * Lets the user change a booking's pickup and destination addresses by typing into two fields and
 * picking from a suggestion list. Text typed into either field goes through one shared watcher to
 * UpdateAddressViewModel as a query. The view model sends results back through LiveData, which the
 * fragment passes to AddressSearchAdapter. Adapter clicks, edit icons and the map pin are
 * forwarded to the view model, and it decides what happens next. Focus on a field tells the view
 * model which stage, PICKUP or DROP_OFF, is active. The stage decides which field is highlighted
 * and which one receives the address the view model supplies.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.UpdateAddressScreenBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType.DROP_OFF
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType.PICKUP
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress.Category.Custom
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress.Category.Home
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress.Category.Work
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.showKeyboard
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.UpdateAddressViewModel
import com.ralvirex.premiumapp3.viewmodels.UpdateAddressViewModel.StageState
import com.ralvirex.premiumapp3.viewmodels.UpdateAddressViewModel.UpdateType
import com.mikepenz.iconics.utils.setColorInt

class UpdateAddressFragment : BaseFragment<UpdateAddressScreenBinding>(), View.OnClickListener,
    ViewTreeObserver.OnGlobalLayoutListener, AnalyticsScreenReporter {

    /**
     * Nullable because it is dropped in onDestroyView, so every later use goes through a safe
     * call.
     */
    private var mAdapter: AddressSearchAdapter? = null
    /**
     * A single watcher instance is attached to both fields, so it can be detached from either
     * field by reference, as addressSetLiveData and the EditText.setText helper do.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Created on first access, which is lifecycle.addObserver in onCreateView, and handed the
     * fragment's parameters before any caller sees it. NONE does no locking, so the first access
     * must happen on a single thread.
     */
    internal val viewModel: UpdateAddressViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(UpdateAddressViewModel::class.java).apply {
            parameters = this@UpdateAddressFragment.parameters
        }
    }

    /**
     * Lambdas rather than values, so the reporter reads flow and screen name when it logs.
     */
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }
    override val screenName: () -> String = { "UpdateAddress" }
    override val className: String = "UpdateAddressFragment"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UpdateAddressScreenBinding.inflate(inflater, container, false)
        // The fragment lifecycle, not the view lifecycle, is observed. LifecycleRegistry ignores a
        // repeated add of the same observer, so calling this again on view re-creation does not
        // register it twice.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.addPickup.title.setText(R.string.pickup_title)
        binding.addDestination.title.setText(R.string.dropoff_title)

        binding.addPickup.editAddress.setHint(R.string.where_are_you)
        binding.addDestination.editAddress.setHint(R.string.where_are_we_going)

        // The adapter only reports clicks. Each callback logs an analytics action and then hands
        // the choice to the view model.
        mAdapter = AddressSearchAdapter(false, true, object : AddressSearchAdapter.ClickListener {
            override fun onAddAddress(entry: AppAddress) {
                // The first match wins, so an airport logs "Airport" even if it is also a
                // favourite. An entry that matches no branch logs nothing but is still forwarded.
                when {
                    entry.isAirport -> logAction("Airport")
                    entry.favouriteCategory == Home -> logAction("Home")
                    entry.favouriteCategory == Work -> logAction("Work")
                    entry.favouriteCategory == Custom -> logAction("Custom")
                    entry.isRecent -> logAction("Recent")
                }
                viewModel.onAddAddressClicked(entry)
            }

            override fun onAddFavourite(favouriteCategory: FavouriteAddress.Category?) {
                // Any category other than Home, including null, is logged as "AddWork".
                if (Home == favouriteCategory) {
                    logAction("AddHome")
                } else {
                    logAction("AddWork")
                }
                viewModel.onAddFavouritesClicked(favouriteCategory)
            }

            override fun onShowFavouritesList() {
                logAction("MyFavourites")
                viewModel.onShowFavouritesListClicked()
            }

            override fun sendLookUp(autocompleteAddress: AutocompleteAddress) {
                logAction("Autocomplete")
                viewModel.onSendLookUpClicked(autocompleteAddress)
            }
        })

        binding.updateRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.updateRecyclerView.adapter = mAdapter
        // With no item animator, list contents are replaced at once when results change.
        binding.updateRecyclerView.itemAnimator = null
        binding.updateRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Every scroll state change is reported, whatever newState is.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                viewModel.onScrollStateChanged()
            }
        })

        binding.addPickup.moveIcon.visibility = View.GONE
        binding.addPickup.addViaIcon.visibility = View.GONE
        binding.addDestination.moveIcon.visibility = View.GONE
        binding.addDestination.dottedLine.visibility = View.GONE
        binding.addDestination.div.visibility = View.GONE
        binding.addDestination.addViaIcon.setOnClickListener(this)

        textWatcher = object : TextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.onQueryChange(s.toString())
            }
        }.also {
            // Both fields share the watcher. The view model knows which field the query came from
            // only through the stage set by the focus listeners.
            binding.addPickup.editAddress.addTextChangedListener(it)
            binding.addDestination.editAddress.addTextChangedListener(it)
        }

        setUpOnForceChangeListener()

        binding.addPickup.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.addDestination.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.locationPinLayout.setOnClickListener(this)

        // Every layout pass calls onGlobalLayout, so the pin translation is recalculated whenever
        // the layout changes.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        setUpEditAddressAction()
        setUpObservers()
    }

    /**
     * Enter and reenter share one set, and exit and return share another. Each runs for 350 ms:
     * the card slides from the top, the pin slides from the bottom and the list scales and fades.
     * Enter sets decelerate and exit sets accelerate.
     */
    override fun setupAnimations() {
        val enterSet = TransitionSet()
        enterSet.addTransition(Slide(Gravity.TOP).apply {
            addTarget(R.id.updateAddressCard)
            duration = 350
            interpolator = DecelerateInterpolator()
        })

        enterSet.addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.locationPinLayout)
            duration = 350
            interpolator = DecelerateInterpolator()
        })

        enterSet.addTransition(ScaleAndFade().apply {
            duration = 350
            addTarget(R.id.updateRecyclerView)
            interpolator = DecelerateInterpolator()
        })

        enterTransition = enterSet
        reenterTransition = enterSet

        val exitSet = TransitionSet()
        exitSet.addTransition(Slide(Gravity.TOP).apply {
            addTarget(R.id.updateAddressCard)
            duration = 350
            interpolator = AccelerateInterpolator()
        })

        exitSet.addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.locationPinLayout)
            duration = 350
            interpolator = AccelerateInterpolator()
        })

        exitSet.addTransition(ScaleAndFade().apply {
            duration = 350
            addTarget(R.id.updateRecyclerView)
            interpolator = AccelerateInterpolator()
        })

        exitTransition = exitSet
        returnTransition = exitSet
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    override fun onBackKeyPressed() {
        // Search results are cleared before the view model decides where back leads. isVisible is
        // passed along so it can tell whether this screen is currently shown.
        mAdapter?.clearSearchResults()
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(v: View?) {
        // Uses _binding, so a click that arrives after the view has been destroyed is ignored.
        _binding?.let {
            when (v) {
                // The fragment's class simple name is passed as a plain string.
                it.addPickup.editIcon -> viewModel.onEditPickUpClicked(CurrentLocationFragment::class.java.simpleName)
                it.addDestination.editIcon -> viewModel.onEditDestinationClicked(CurrentLocationFragment::class.java.simpleName)
                it.addDestination.addViaIcon -> viewModel.onAddViaClicked()
                it.locationPinLayout -> viewModel.onAddLocationClicked(BookingFragment::class.java.simpleName)
            }
        }
    }

    override fun onDestroyView() {
        binding.hideKeyboard()
        binding.addPickup.editAddress.addTextChangedListener(textWatcher)
        binding.addDestination.editAddress.addTextChangedListener(textWatcher)
        textWatcher = null
        mAdapter = null
        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Layout callbacks can still arrive while the view is torn down or hidden, so both
        // conditions are checked before the binding is read.
        if (_binding != null && isVisible) {
            val rootView = binding.root
            val pinView = binding.locationPinLayout
            updateSetOnMapTranslation(rootView, pinView)
        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again by the next onViewCreated.
     */
    private fun setUpObservers() {
        viewModel.apply {
            topPaddingLiveData.observe(viewLifecycleOwner) { topPadding ->
                binding.root.setPadding(0, topPadding, 0, 0)
            }

            stageLiveData.observe(viewLifecycleOwner) { stageState ->
                mAdapter?.stageType = stageState.stage
                // The adapter learns the stage before the fields are restyled, and the pin label
                // follows the same stage.
                highlightAddress(stageState)
                binding.locationPinText.setText(if (stageState.stage == StageType.PICKUP) R.string.set_pickup_on_map else R.string.set_destination_on_map)
            }

            secondaryColourLiveData.observe(viewLifecycleOwner) { colour ->
                binding.setOnMapCard.setCardBackgroundColor(colour)
                binding.locationPinText.setTextColor(colour)
                binding.addPickup.selected.setColour(colour)
                binding.addDestination.selected.setColour(colour)
                val pickUpBackground = binding.addPickup.selectedBox.background
                // SRC_IN keeps the drawable's shape and paints it entirely in the given colour.
                // The drawable is then assigned back to the box.
                pickUpBackground.colorFilter = PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN)
                binding.addPickup.selectedBox.background = pickUpBackground

                val destinationBackground = binding.addDestination.selectedBox.background
                destinationBackground.colorFilter =
                    PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN)
                binding.addDestination.selectedBox.background = destinationBackground
            }

            secondaryContrastColourLiveData.observe(viewLifecycleOwner) { colour ->
                binding.setOnMapIcon.icon?.setColorInt(colour)
            }

            allowViasLiveData.observe(viewLifecycleOwner) { shouldShow ->
                binding.addDestination.addViaIcon.visibility =
                    if (shouldShow) View.VISIBLE else View.GONE
            }

            canEditAddressLiveData.observe(viewLifecycleOwner) { canEdit ->
                binding.addDestination.editIcon.visibility =
                    if (canEdit) View.VISIBLE else View.GONE
                // Both edit icons follow the same flag.
                binding.addPickup.editIcon.visibility = if (!canEdit) View.GONE else View.VISIBLE
            }

            pickUpLiveData.observe(viewLifecycleOwner) { pickup ->
                binding.addPickup.editAddress.setText(pickup)
            }

            destinationLiveData.observe(viewLifecycleOwner) { destination ->
                binding.addDestination.editAddress.setText(destination)
            }

            queryItemsLiveData.observe(viewLifecycleOwner) { addresses ->
                mAdapter?.setCustomAddressList(addresses)
            }

            autoCompleteItemsLiveData.observe(viewLifecycleOwner) { autocompleteAddresses ->
                mAdapter?.setAutocompleteAddressList(autocompleteAddresses)
            }

            searchUpdateLiveData.observe(viewLifecycleOwner) { type ->
                when (type) {
                    UpdateType.UPDATE_MANAGER -> mAdapter?.addressManagerUpdated()
                    UpdateType.SEARCHING -> mAdapter?.setSearching(true)
                    UpdateType.NOT_SEARCHING -> mAdapter?.setSearching(false)
                    else -> {}
                }
            }

            // Once an address is chosen, the watcher is removed from both fields, so text set
            // afterwards does not start new searches.
            addressSetLiveData.observe(viewLifecycleOwner) {
                binding.let {
                    it.addPickup.editAddress.removeTextChangedListener(textWatcher)
                    it.addDestination.editAddress.removeTextChangedListener(textWatcher)
                }
                mAdapter?.clearSearchResults()
            }

            showKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.showKeyboard()
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.hideKeyboard()
            }
        }
    }

    /**
     * Shows the selected or unselected marker for each field and runs the ripple only on the
     * active one. A stage of PICKUP highlights pickup, and any other stage takes the else branch.
     * For example, with stage PICKUP and address "A", pickup ripples and the destination field is
     * given "A" without triggering a query.
     */
    private fun highlightAddress(stageState: StageState) {
        val pickUpHighlighted = stageState.stage == PICKUP
        val destinationHighlighted = stageState.stage == DROP_OFF

        binding.addPickup.selected.visibility =
            if (pickUpHighlighted) View.VISIBLE else View.INVISIBLE
        binding.addPickup.unselected.visibility =
            if (pickUpHighlighted) View.INVISIBLE else View.VISIBLE

        binding.addDestination.selected.visibility =
            if (destinationHighlighted) View.VISIBLE else View.INVISIBLE
        binding.addDestination.unselected.visibility =
            if (destinationHighlighted) View.INVISIBLE else View.VISIBLE

        if (pickUpHighlighted) {
            binding.addPickup.selected.startRippleAnimation()
            binding.addDestination.selected.stopRippleAnimation()

            stageState.address?.let {
                // The address from the stage state goes into the other, non-active field, through
                // the helper that keeps the watcher from firing.
                binding.addDestination.editAddress.setText(it, textWatcher)
            }
        } else {
            binding.addDestination.selected.startRippleAnimation()
            binding.addPickup.selected.stopRippleAnimation()

            stageState.address?.let {
                binding.addPickup.editAddress.setText(it, textWatcher)
            }
        }
    }

    private fun setUpEditAddressAction() {
        binding.let {
            it.addDestination.editIcon.setOnClickListener(this)
            it.addPickup.editIcon.setOnClickListener(this)
        }
    }

    // Sets the text without letting the watcher turn it into a new query
    private fun EditText.setText(
        text: String,
        textWatcher: TextWatcher?
    ) {
        // also returns the non-null watcher, so the elvis branch runs only when the watcher is
        // null and the text is then set without any detaching.
        textWatcher?.also {
            removeTextChangedListener(textWatcher)
            setText(text)
            addTextChangedListener(textWatcher)
        } ?: setText(text)
    }

    /**
     * Each field claims its stage when it gains focus. It then re-sends its current text as a
     * query, so the results shown match the field now being edited. Losing focus does nothing.
     */
    private fun setUpOnForceChangeListener() {
        binding.addPickup.editAddress.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        viewModel.stageSelected(PICKUP)
                        viewModel.onQueryChange(binding.addPickup.editAddress.text.toString())
                    }
                }
            setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    binding.hideKeyboard()
                    true
                } else {
                    false
                }
            }
        }

        binding.addDestination.editAddress.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        viewModel.stageSelected(DROP_OFF)
                        viewModel.onQueryChange(binding.addDestination.editAddress.text.toString())
                    }
                }

            setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    binding.hideKeyboard()
                    true
                } else {
                    false
                }
            }
        }
    }

    companion object {
        /**
         * Returned by fragmentTag.
         */
        const val FRAGMENT_TAG = "UpdateAddressFragment"
    }
}
