/*
 * Runs a screen where the user picks a flight for pickup by typing a flight number into an
 * autocomplete field. Each text change goes to the view model, and its airline and flight-detail
 * LiveData refill the AirportsAdapter, which is then refiltered with the current text. Choosing a
 * suggestion passes it back to the view model, whose flightLiveData either fills the result card
 * and enables Confirm, or, when null, resets the field. Requests to show the drop-down are
 * deferred through the showDropDown flag while windowAttached is false. The runnable posted in
 * onResume sets windowAttached, and onPause clears it.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.materialdatetimepicker.date.DatePickerDialog
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectFlightPickupScreenBinding
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.ui.adapters.AirportsAdapter
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.showKeyboard
import com.ralvirex.premiumapp3.viewmodels.SelectFlightPickViewModel

/**
 * Listens for clicks on five views and for taps on autocomplete suggestions, sending most of them
 * to the view model.
 */
class SelectFlightPickupFragment : BaseFragment<SelectFlightPickupScreenBinding> (),
        View.OnClickListener, AdapterView.OnItemClickListener {

    companion object {
        const val FRAGMENT_TAG = "SelectFlightPickupFragment"

        /**
         * Delay in milliseconds before the drop-down opens after the field gains focus or the
         * flight row is tapped.
         */
        private const val DROP_DOWN_DELAY = 500L

        // Entry points of BaseFocusChangeListener and FragmentRunnableDispatcher, doing what the
        // flight number's focus listener and the runnable posted in onResume do.
        @JvmStatic
        fun handleFlightNumberFocus(fragment: SelectFlightPickupFragment, view: View, hasFocus: Boolean) = with(fragment) {
            // Acts only when focus is gained, refiltering first so the suggestions match the typed
            // text before the delayed drop-down opens.
            if (hasFocus) {
                airportsAdapter!!.filter.filter(binding.txtFlightNumber.text.toString())
                showDropDownWithDelay()
            }
        }

        @JvmStatic
        fun onResumeAttach(fragment: SelectFlightPickupFragment) = with(fragment) {
            // Set before the replay so showDropDown shows the list instead of deferring it again.
            windowAttached = true
            if (showDropDown) showDropDown()
        }
    }

    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * Created in onViewCreated, so the !! uses assume the view exists while the observers use safe
     * calls.
     */
    private var airportsAdapter: AirportsAdapter? = null
    /**
     * Pending request, true when showDropDown ran while the window was not attached.
     */
    private var showDropDown = false
    /**
     * True from onResume's posted runnable until onPause.
     */
    private var windowAttached = false

    /**
     * Built on first use with no locking, so it must be read on the main thread. The parameters
     * are set once per fragment instance, when the lazy value is first created.
     */
    internal val viewModel: SelectFlightPickViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(SelectFlightPickViewModel::class.java)
            .apply {
                parameters = this@SelectFlightPickupFragment.parameters
            }
    }

    /**
     * Forwards every text change to getAirlineDetails, and is detached in showFlightDetails while
     * the field is filled in from code.
     */
    private val watcher = SimpleTextWatcher { viewModel.getAirlineDetails(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.date.setOnClickListener(this)
        binding.flight.setOnClickListener(this)

        binding.txtFlightNumber.setOnClickListener(this)

        // Stays disabled until a flight is shown in the result card.
        binding.selectFlightConfirm.isEnabled = false
        binding.selectFlightConfirm.setOnClickListener(this)

        binding.orTimePickup.setOnClickListener(this)

        airportsAdapter = AirportsAdapter(context)
        binding.txtFlightNumber.setAdapter(airportsAdapter)
        binding.txtFlightNumber.onItemClickListener = this
        // Cleared before the focus listener below is attached, so this call cannot open the
        // drop-down.
        binding.txtFlightNumber.clearFocus()
        // Upper-cases input as it is entered, so typing "ba123" stores "BA123" and the watcher and
        // filter see upper case.
        binding.txtFlightNumber.filters = arrayOf(InputFilter.AllCaps())
        binding.txtFlightNumber.addTextChangedListener(watcher)

        binding.txtFlightNumber.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                airportsAdapter!!.filter.filter(binding.txtFlightNumber.text.toString())
                showDropDownWithDelay()
            }
        }

        // Observers are attached last, once the adapter exists, so airline and flight updates can
        // refilter it.
        setupObserver()
    }

    /**
     * On enter, the title, card and Confirm slide in from the top and the time-pickup views from
     * the bottom, each after 350 ms and over 350 ms. The exit set has no delay and accelerates,
     * and each set is reused for both transitions of its pair.
     */
    override fun setupAnimations() {
        val enterSet = TransitionSet()
        val transFromTop = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtSelectFlightTitleText)
            addTarget(R.id.addFlightCard)
            addTarget(R.id.selectFlightConfirm)
            startDelay = 350L
            duration = 350L
            interpolator = DecelerateInterpolator()
        }
        enterSet.addTransition(transFromTop)

        val transFromBottom = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.orTime)
            addTarget(R.id.orTimePickup)
            startDelay = 350L
            duration = 350L
            interpolator = DecelerateInterpolator()
        }
        enterSet.addTransition(transFromBottom)

        enterTransition = enterSet
        reenterTransition = enterSet

        val returnSet = TransitionSet()
        val returnFromTop = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtSelectFlightTitleText)
            addTarget(R.id.addFlightCard)
            addTarget(R.id.selectFlightConfirm)
            duration = 350L
            interpolator = AccelerateInterpolator()
        }
        returnSet.addTransition(returnFromTop)

        val returnFromBottom = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.orTime)
            addTarget(R.id.orTimePickup)
            duration = 350L
            interpolator = AccelerateInterpolator()
        }
        returnSet.addTransition(returnFromBottom)

        exitTransition = returnSet
        returnTransition = returnSet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SelectFlightPickupScreenBinding.inflate(inflater, container, false)
        // This first read also builds the lazy view model, copying parameters into it before it
        // observes the lifecycle.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onBackKeyPressed() {
        // Back handling is left to the view model, which is told whether the fragment is visible.
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(view: View?) {

        // After the binding is released, clicks are ignored, as is any view not matched below.
        _binding?.let {
            when (view) {
                // The flight row is handled here rather than in the view model, because it
                // switches the UI back to editing.
                it.flight -> showFlightResults()
                it.date -> viewModel.onShowDatePickerClicked()
                it.txtFlightNumber -> viewModel.onAirlineClicked()
                it.selectFlightConfirm -> viewModel.onConfirmFlightClicked()
                it.orTimePickup -> viewModel.onTimePickUpClicked()
            }
        }
    }

    /**
     * The scheduled call is not cancelled on pause; if it fires while detached, showDropDown only
     * records the request.
     */
    private fun showDropDownWithDelay() {
        Timer.schedule(DROP_DOWN_DELAY) {
            showDropDown()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Sends the item at the tapped position to the view model, which answers through
        // flightLiveData.
        viewModel.onFlightClicked(airportsAdapter!!.getItem(position))
    }

    private fun showFlightDetails(flightDetails: FlightDetails) {
        // The watcher is detached so that writing the chosen flight number does not start a new
        // lookup, and it is reattached at the end. Placing the cursor at the text's length puts it
        // after "BA123" at position 5.
        binding.txtFlightNumber.removeTextChangedListener(watcher)
        binding.txtFlightResult.txtAirline.text = flightDetails.flightAirline.name
        binding.txtFlightResult.txtFlightNum.text = flightDetails.flightCodeAndNumber
        binding.txtFlightResult.txtDepartureAirport.text = flightDetails.departureAirportCode
        binding.txtFlightResult.txtDepartureTime.text = flightDetails.departureTime
        binding.txtFlightResult.txtArrivalAirport.text = flightDetails.arrivalAirportCode
        binding.txtFlightResult.txtArrivalTime.text = flightDetails.arrivalTime
        binding.txtFlightResult.vUnderline.visibility = View.GONE;
        binding.txtFlightNumber.setText(flightDetails.flightCodeAndNumber)
        binding.txtFlightNumber.setSelection(binding.txtFlightNumber.length())
        binding.txtFlightResult.root.visibility = View.VISIBLE
        binding.flightArrow.visibility = View.GONE
        binding.txtFlightNumber.visibility = View.GONE
        binding.selectFlightConfirm.isEnabled = true
        //Removes focus from edit text
        binding.root.requestFocus()
        binding.txtFlightNumber.addTextChangedListener(watcher)
    }

    /**
     * Reverses the visibility changes of showFlightDetails but keeps the text, and disables
     * Confirm again.
     */
    private fun hideFlightDetails() {
        binding.txtFlightResult.root.visibility = View.GONE
        binding.flightArrow.visibility = View.VISIBLE
        binding.txtFlightNumber.visibility = View.VISIBLE
        binding.selectFlightConfirm.isEnabled = false
    }

    private fun setupObserver() {

        viewModel.run {
            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }

            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.selectFlightConfirm.setCardBackgroundColor(it)
                // Marked selected so any state-dependent styling on the button uses the supplied
                // colour state list.
                binding.selectFlightConfirm.isSelected = true
            }

            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.confirmFlightTxt.setTextColor(it)
            }

            secondaryColourLiveData.observe(viewLifecycleOwner) {
                binding.txtFlightResult.txtFlightNum.setTextColor(it)
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                _binding.hideKeyboard()
            }

            airlinesLiveData.observe(viewLifecycleOwner) {
                airportsAdapter?.setAirlines(it)
                // New airlines are filtered against the typed text right away, so the open list
                // reflects the current prefix.
                airportsAdapter?.filter?.filter(binding.txtFlightNumber.text.toString())
            }

            flightLiveData.observe(viewLifecycleOwner) {
                // A null flight means the selection was cleared, so the field and adapter are
                // reset.
                it?.let {
                    showFlightDetails(it)
                } ?: run {
                    resetFlightData()
                }
            }

            flightsDetailsLiveData.observe(viewLifecycleOwner) {
                airportsAdapter?.setFlightDetails(it)
                airportsAdapter?.filter?.filter(binding.txtFlightNumber.text.toString())
                // Shown without the delay used for focus and taps, and still deferred if detached.
                showDropDown()
            }

            showDateSelectorLiveData.observe(viewLifecycleOwner) {
                showDatePicker(it)
            }

            clearDataLiveData.observe(viewLifecycleOwner) {
                airportsAdapter?.clearData()
            }

            dateChangedLiveData.observe(viewLifecycleOwner) {
                binding.dateValue.text = it
            }

            showDropDownLiveData.observe(viewLifecycleOwner) {
                showDropDown()
            }
        }
    }

    private fun showFlightResults() {
        // When a flight is displayed, tapping the row returns to editing with focus, keyboard and
        // refreshed suggestions; in both cases the drop-down opens after the delay.
        if (binding.txtFlightResult.root.visibility == View.VISIBLE) {
            hideFlightDetails()
            binding.txtFlightNumber.requestFocus()
            binding.txtFlightNumber.showKeyboard()
            airportsAdapter!!.filter.filter(binding.txtFlightNumber.text.toString())
        }
        showDropDownWithDelay()
    }

    private fun resetFlightData() {
        // Unlike in showFlightDetails, the watcher stays attached while the text is cleared here.
        binding.txtFlightNumber.setText("")
        hideFlightDetails()
        airportsAdapter!!.clearData()
        // An empty filter resets the suggestion list to match the cleared field.
        airportsAdapter!!.filter.filter("")
    }

    private fun showDropDown() {
        // The drop-down needs an attached window. For example, if flight details arrive before
        // onResume, the flag is set and the posted runnable shows the list later.
        if (windowAttached) {
            showDropDown = false
            binding.txtFlightNumber.showDropDown()
        } else {
            showDropDown = true
        }
    }

    private fun showDatePicker(selectDate: SelectFlightPickViewModel.SelectDate) {
        // The picked date goes back to the view model, which publishes the text for dateValue.
        val callBack =  DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            viewModel.onDateClicked(year, monthOfYear, dayOfMonth)
        }

        // The dialog starts on the view model's date and is limited to its minimum and maximum
        // dates.
        presentationController.showDatePickerDialog(
                callBack,
                selectDate.year,
                selectDate.month,
                selectDate.day,
                selectDate.minDate,
                selectDate.maxDate
        )
    }

    override fun onResume() {
        super.onResume()

        // The drop down can only be shown once the view is attached to the window
        binding.root.post {
            windowAttached = true

            if (showDropDown) {
                showDropDown()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Any later drop-down request is held until the next resume.
        windowAttached = false
    }
}
