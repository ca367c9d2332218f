/*
 * An abstract screen for picking an address by moving the map under a fixed pin. It shows the
 * address found for the map centre and lets the user edit that text before confirming. Subclasses
 * supply the title, the confirm label, the stage, the starting address and what confirming does.
 * Control arrives mostly through event-bus handlers: EVENT_MAP_MOVE clears the address, asks for a
 * lookup once the map stops and drives the pin animation, and EVENT_ADDRESS_FOUND, filtered by
 * stage, brings results back. handleAddress redraws the card from the shared flags address,
 * isEditing, isMapMoving and isCentreOnMe.
 */
package com.ralvirex.premiumapp3.ui.fragments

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
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import com.ralvirex.premiumapp3.databinding.LocationPickerScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_FOUND
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.EmptyAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.GeoUtility
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.containsDigits
import com.ralvirex.premiumapp3.utils.doOnEnd
import com.ralvirex.premiumapp3.utils.doOnRepeat
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.showKeyboard
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.utils.setSize
import org.greenrobot.eventbus.Subscribe

/**
 * Listens to global layout to size the map padding, to clicks on the card's buttons, and to the
 * IME action of the edit field.
 */
abstract class LocationPickerFragment : BaseFragment<LocationPickerScreenBinding>(), ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, TextView.OnEditorActionListener {

    private val hasLocationPermission: Boolean
        get() = PermissionsController.hasModulePermission(PermissionsController.Modules.Location)

    /**
     * A null address counts as editable, so only a favourite address or the setting turns editing
     * off.
     */
    private val allowEditing: Boolean
        get() = SettingsController.isAllowAddressEdit && (address == null || !address!!.isFavourite)

    /**
     * When set, the screen opens already editing, and both the close button and back leave the
     * screen instead of just ending editing.
     */
    private val editAddressMode: Boolean
        get() = parameters.getBoolean(PARAM_EDIT_MODE)

    /**
     * Null while a lookup is pending or the map is moving, unless editing is on.
     * LocationController.FAILED_ADDRESS marks a lookup that found nothing.
     */
    var address: AppAddress? = null

    private var isEditing: Boolean = false
    /**
     * True between a moving EVENT_MAP_MOVE and the next stopped one; blocks confirmation and
     * address results.
     */
    private var isMapMoving: Boolean = false
    /**
     * While true the my-location button is hidden; only a gesture drag or a fresh view without
     * permission clears it.
     */
    private var isCentreOnMe: Boolean = false

    abstract val title: String

    abstract val confirmText: String

    /**
     * Passed to every address request and matched against EVENT_ADDRESS_FOUND, so results for
     * another stage are ignored.
     */
    abstract val stage: BookingContent.StageType?

    abstract fun getOriginalAddress(savedInstanceState: Bundle?): AppAddress?

    abstract fun confirmAddress()

    /**
     * Chooses displayAddress over displayFullAddress everywhere the address text is shown or
     * compared.
     */
    abstract fun showFavouriteNames(): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LocationPickerScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly with the default null event so insets already known are applied before
        // any EVENT_INSETS arrives.
        handleEventInset()

        binding.myLocationIcon.setOnClickListener(this)

        binding.title.setText(title)
        binding.locationPickerConfirmTxt.setText(confirmText)
        binding.locationPickerConfirm.setCardBackgroundColor(SettingsController.primaryColourStateList)
        binding.locationPickerConfirm.setSelected(true)
        binding.locationPickerConfirm.setOnClickListener(this)
        binding.locationPickerConfirmTxt.setTextColor(SettingsController.primaryContrastColour)
        binding.editAddress.setImeOptions(EditorInfo.IME_ACTION_DONE)
        binding.editAddress.setOnEditorActionListener(this)
        binding.editBtn.setOnClickListener(this)

        // onGlobalLayout runs on every layout pass from here until onDestroyView removes the
        // listener.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        // Arguments give the starting flags; a saved bundle then overrides both, so a recreated
        // screen keeps its editing and centring state.
        address = getOriginalAddress(savedInstanceState)
        isEditing = editAddressMode
        isCentreOnMe = !editAddressMode && hasLocationPermission
        if (savedInstanceState != null) {
            isEditing = savedInstanceState.getBoolean(EDITING)
            isCentreOnMe = savedInstanceState.getBoolean(CENTRE_ON_ME)
        }

        AddressController.setPickupFromGPS(false)

        // Both branches end in handleAddress, so the card is drawn for the starting state right
        // away.
        if (isEditing) {
            startEditingAddress()
        } else {
            stopEditingAddress()
        }

        // When isNullIsland holds for the address the map opens at LocationController.bestLatLng;
        // otherwise it opens at the address's own position.
        val bookLatLng = if (address.isNullIsland()) LocationController.bestLatLng else address!!.latLng
        // Only a missing address triggers a lookup here; a present one is shown as it is.
        if (address == null) {
            AddressController.requestAddress(bookLatLng, stage, false)
        }

        // Puts the map into address-setting mode, jumps it to the start position and shows the map
        // and navigation button.
        EVENT_MAP_CONFIG(MapViewModel.STATE.SET_ADDRESS)
        EVENT_MOVE_MAP_POSITION(bookLatLng, false)
        EVENT_SET_ACTION_BAR_TITLE(false)
        EVENT_SHOW_MAP(true)
        EVENT_SHOW_NAVIGATION_FAB(true)
    }

    /**
     * Entering slides the card down from the top and the confirm button up from the bottom while
     * the pin fades in; leaving runs the same moves with accelerating interpolators. The reenter
     * and return transitions reuse these sets.
     */
    override fun setupAnimations() {
        val enterSet = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.pickAddressCard)
                addTarget(R.id.backgroundLayout)
                setDuration(350L)
                setInterpolator(DecelerateInterpolator())
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.locationPickerConfirm)
                setDuration(350L)
                setInterpolator(DecelerateInterpolator())
            })
            addTransition(Fade().apply {
                addTarget(R.id.pickupLocation)
                setDuration(350L)
                setInterpolator(AccelerateInterpolator(2f))
            })
        }
        setEnterTransition(enterSet)
        setReenterTransition(enterSet)

        val exitSet = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.pickAddressCard)
                addTarget(R.id.backgroundLayout)
                setDuration(350L)
                setInterpolator(AccelerateInterpolator())
            })
            addTransition(Fade().apply {
                addTarget(R.id.pickupLocation)
                setDuration(350L)
                setInterpolator(AccelerateInterpolator())
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.locationPickerConfirm)
                setDuration(350L)
                setInterpolator(AccelerateInterpolator())
            })
        }
        setExitTransition(exitSet)
        setReturnTransition(exitSet)
    }

    override fun onGlobalLayout() {
        if (_binding != null && isVisible) {
            // Keep the map clear of the address card and the confirm button, and centre the pin in the space left.
            val topInset = presentationController.topInset
            // For example, with 61dp = 122px, a 200px card and a 48px inset, topPadding is 370;
            // with 10dp = 20px and a 150px button, bottomPadding is 170.
            val topPadding = (UiUtility.getDPToPixels(61) + binding.pickAddressCard.height.toFloat() + topInset).toInt()
            val bottomPadding = (UiUtility.getDPToPixels(10) + binding.locationPickerConfirm.height.toFloat()).toInt()
            EVENT_UI_UPDATE_MAP_PADDING(0, topPadding, 0, bottomPadding)
            // Each half is taken with integer division: 370/2 - 170/2 = 185 - 85 = 100, so on a
            // 1600px root the pin sits at translationY 800 - 100 = 700.
            val offset = topPadding / 2 - bottomPadding / 2
            binding.currentLocationGraphic.translationY = (binding.root.height / 2).toFloat() - offset
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The Done key confirms just as the confirm button does, but only when editing is allowed.
        // Returning false leaves the key event unconsumed, so the default IME handling still runs.
        if (allowEditing &&
                actionId == EditorInfo.IME_ACTION_DONE &&
                !isMapMoving &&
                address != null &&
                address !== LocationController.FAILED_ADDRESS) {
            handleEditedAddress()
            confirmAddress()
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // getOriginalAddress receives this same bundle on recreation, so the address survives
        // along with the two flags.
        outState.putSerializable(ADDRESS, address)
        outState.putBoolean(EDITING, isEditing)
        outState.putBoolean(CENTRE_ON_ME, isCentreOnMe)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Plays frames 0 to 132 once each time the screen resumes; the colour callbacks are then
        // applied again.
        with(binding.currentLocationGraphic) {
            setRepeatCount(0)
            setMinAndMaxFrame(0, 132)
            playAnimation()
        }
        setPinColour()
    }

    override fun onDestroyView() {
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // Clicks arriving after the view is destroyed are dropped.
        if (_binding == null) {
            return
        }
        when (v) {
            binding.myLocationIcon -> {
                logAction("CentreOnMe")

                // Uses the current GPS fix, not the best-known position used when the screen
                // opens.
                val gps = LocationController.currentLatLng
                // Set before the map moves; the EVENT_MAP_MOVE that follows is not a gesture, so
                // it keeps this flag true and the button stays hidden.
                isCentreOnMe = true
                binding.myLocation.hide()
                AddressController.requestAddress(gps, stage, false)
                EVENT_MOVE_MAP_POSITION(gps)
            }
            binding.locationPickerConfirm -> {
                // Ignored while the map moves or with no usable address; handleAddress also keeps
                // the button disabled in those states.
                if (!isMapMoving) {
                    if (address != null && address !== LocationController.FAILED_ADDRESS) {
                        logAction("Confirm")
                        handleEditedAddress()
                        confirmAddress()
                    }
                }
            }
            binding.editBtn -> {
                if (!allowEditing) {
                    return
                }
                // In ordinary editing the close icon ends editing; in edit mode it leaves the
                // screen; otherwise the pencil starts editing.
                if (isEditing && !editAddressMode) {
                    logAction("Clear")
                    stopEditingAddress()
                } else if (isEditing && editAddressMode) {
                    logAction(AnalyticsController.ACTION.CLOSE)
                    binding.hideKeyboard()
                    presentationController.popBackStack()
                } else {
                    logAction("Edit")
                    startEditingAddress()
                }
            }
        }
    }

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS? = null) {
        if (_binding != null && presentationController.hasInsets) {
            binding.backgroundView.layoutParams = (binding.backgroundView.layoutParams).apply {
                height = (UiUtility.getDPToPixels(61) + presentationController.topInset).toInt()
            }
            binding.locationScreen.setPadding(0, presentationController.topInset, 0, 0)
        }
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_FOUND) {
        // Results that arrive while paused, for another stage or during a drag are dropped; a
        // later stop asks for a fresh lookup anyway.
        if (isResumed) {
            if (event.stageType == stage && !isMapMoving) {
                address = event.address
                handleAddress()
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {
        val mapCentre = event.centre
        // Cancels any pending lookup so a result for an old centre cannot replace the new one.
        AddressController.cancelCurrentAddressByLatLong()
        // While editing, an empty address at the new centre keeps a target for the typed text;
        // otherwise null shows the spinner.
        address = if (isEditing && mapCentre != null) AppAddress(EmptyAddress(mapCentre)) else null

        if (!event.isMoving) {
            // A lookup is requested only when the map has stopped.
            AddressController.requestAddress(mapCentre, stage, false)
        }

        // The previous flag detects transitions: the loop starts only on stopped-to-moving and the
        // settle plays only on moving-to-stopped.
        val wasMoving = isMapMoving
        isMapMoving = event.isMoving

        if (isMapMoving) {
            logAction("Drag")

            // Programmatic moves, such as centring on the user, leave isCentreOnMe as it was.
            if (event.isGesture) {
                isCentreOnMe = false
            }

            if (!wasMoving) {
                // We might be pressed in the middle of an existing animation so pick up from where we were, or restart once past the last looping frame.
                val start: Int = binding.currentLocationGraphic.frame.let { if (it <= 115) it else 0 }

                with(binding.currentLocationGraphic) {
                    repeatCount = LottieDrawable.INFINITE
                    setMinAndMaxFrame(start, 115)
                    playAnimation()
                }
                setPinColour()

                // Clears listeners from an earlier settle so its doOnEnd cannot reset frames in
                // the middle of this loop.
                binding.currentLocationGraphic.removeAllAnimatorListeners()
                binding.currentLocationGraphic.doOnRepeat {
                    // We've finished looping, set the graphic to the specific point to loop over, essentially the beginning of the animation.
                    binding.currentLocationGraphic.setMinAndMaxFrame(25, 115)
                }
            }
        } else {
            if (wasMoving) {
                // Jump into the settling part of the animation at a point matching how far through the loop the pin was.
                val currentFrame = binding.currentLocationGraphic.frame
                // Maps the loop position to a 0 to 1 step: frame 45 gives 15/30 = 0.5 and a start
                // frame of 4 + 120 = 124; frame 100 gives 1 - 20/35 ≈ 0.43 and frame 123; frames
                // 60 to 79 give 129.
                val step = when {
                    currentFrame < 30 -> 0f
                    currentFrame < 60 -> (currentFrame - 30) / 30f
                    currentFrame < 80 -> 1f
                    else -> 1 - ((currentFrame - 80) / 35f)
                }

                with(binding.currentLocationGraphic) {
                    repeatCount = 0
                    // Plays once from a start frame between 120 and 129 up to 132; the end
                    // listener then resets the range and frame to 0 for the next play.
                    setMinAndMaxFrame(25, 132)
                    setFrame((step * 9).toInt() + 120)
                }

                binding.currentLocationGraphic.removeAllAnimatorListeners()
                binding.currentLocationGraphic.doOnEnd {
                    binding.currentLocationGraphic.setMinFrame(0)
                    binding.currentLocationGraphic.setFrame(0)
                }
            }
        }

        // Runs on every move event so the spinner, edit button and confirm state follow the drag.
        handleAddress()
    }

    /**
     * Each KeyPath names a layer with "**" matching all its children. The callbacks read the
     * colour from the view's context whenever Lottie asks for the value.
     */
    private fun setPinColour() {
        binding.currentLocationGraphic.apply {
            addValueCallback(KeyPath("Shape Layer 2", "**"), LottieProperty.STROKE_COLOR, SimpleLottieValueCallback<Int> { ContextCompat.getColor(context, R.color.text_header) })

            addValueCallback(KeyPath("Shape Layer 5", "**"), LottieProperty.COLOR, SimpleLottieValueCallback<Int> { ContextCompat.getColor(context, R.color.text_header) })

            addValueCallback(KeyPath("Shape Layer 8", "**"), LottieProperty.COLOR, SimpleLottieValueCallback<Int> { ContextCompat.getColor(context, R.color.pin_hole) })
        }
    }

    /**
     * Swaps the pencil for a 16dp close icon and shows the edit field in place of the address
     * text.
     */
    private fun startEditingAddress() {
        isEditing = true
        binding.editBtn.icon?.icon = RalvirexIcons.Icon.aci_close
        binding.editBtn.icon?.setSize(IconicsSize.dp(16f))
        binding.txtAddress.visibility = View.GONE
        binding.editAddress.visibility = View.VISIBLE
        handleAddress()

        // With no address the field starts empty; otherwise it holds the same text the card shows.
        val editText = if (address == null) "" else if (showFavouriteNames()) address!!.displayAddress else address!!.displayFullAddress

        binding.editAddress.showKeyboard()

        // Text with digits gets the range from GeoUtility.findFirstAndLastDigit selected so the
        // number can be typed over. Text without spaces, including an empty string, gets a leading
        // space with the cursor at 0.
        if (editText.containsDigits()) {
            val (indexOfFirst, indexOfLast) = GeoUtility.findFirstAndLastDigit(editText)
            binding.editAddress.setText(editText)
            binding.editAddress.setSelection(indexOfFirst, indexOfLast)
        } else if (!editText.contains(" ")) {
            binding.editAddress.setText(" $editText")
            binding.editAddress.setSelection(0)
        } else {
            binding.editAddress.setText(editText)
            binding.editAddress.setSelection(0)
        }
    }

    /**
     * Restores the 20dp pencil and the read-only text, then hides the keyboard.
     */
    private fun stopEditingAddress() {
        isEditing = false
        binding.txtAddress.visibility = View.VISIBLE
        binding.editAddress.visibility = View.GONE
        binding.editBtn.icon?.icon = RalvirexIcons.Icon.aci_pencil
        binding.editBtn.icon?.setSize(IconicsSize.dp(20f))
        handleAddress()
        binding.hideKeyboard()
    }

    private fun handleAddress() {
        if (_binding == null) {
            return
        }

        // Without location permission the my-location button is left as it is.
        if (hasLocationPermission) {
            if (isCentreOnMe) {
                binding.myLocation.hide()
            } else {
                binding.myLocation.show()
            }
        }

        // After a failed lookup the error text shows, and the edit button keeps its space but
        // stays hidden when editing is allowed.
        if (address == LocationController.FAILED_ADDRESS) {
            binding.editBtn.visibility = if (allowEditing) View.INVISIBLE else View.GONE
            binding.loadingProgressBar.visibility = View.GONE
            binding.txtAddress.setText(R.string.error_no_address_found)
        } else if (address == null || isMapMoving) {
            // Without an address or during a drag, the card shows a spinner unless the user is
            // editing, in which case it keeps any text it has.
            if (!isEditing) {
                binding.editBtn.visibility = if (allowEditing) View.INVISIBLE else View.GONE
                binding.loadingProgressBar.visibility = View.VISIBLE
                binding.txtAddress.setText("")
            } else {
                binding.editBtn.visibility = if (allowEditing) View.VISIBLE else View.GONE
                binding.loadingProgressBar.visibility = View.GONE
                binding.txtAddress.setText(if (address == null) "" else if (showFavouriteNames()) address!!.displayAddress else address!!.displayFullAddress)
            }
        } else {
            binding.editBtn.visibility = if (allowEditing) View.VISIBLE else View.GONE
            binding.loadingProgressBar.visibility = View.GONE
            binding.txtAddress.setText(if (address == null) "" else if (showFavouriteNames()) address!!.displayAddress else address!!.displayFullAddress)
        }

        // Confirmation needs a still map and an address that is present and not the failed one.
        binding.locationPickerConfirm.setEnabled(!isMapMoving &&
                address != LocationController.FAILED_ADDRESS &&
                address != null)
    }

    /**
     * Callers check for a usable address first, so the non-null assertions rely on that.
     */
    private fun handleEditedAddress() {
        if (!isEditing) {
            return
        }

        val editedAddress = binding.editAddress.text.toString().trim()
        val savedAddress = if (showFavouriteNames()) address!!.displayAddress else address!!.displayFullAddress
        // The trimmed text is saved only if it is non-empty and differs from the shown text. A
        // prefilled " Main" trims to "Main" and, matching an unchanged display "Main", leaves the
        // address untouched.
        if (editedAddress.isNotEmpty() && editedAddress != savedAddress) {
            // Marks the address as no longer coming from GPS before storing the typed lines.
            address!!.isGPS = false
            address!!.setEditedAddressLines(editedAddress)
        }
    }

    /**
     * Back presses while the screen is hidden are ignored.
     */
    override fun onBackKeyPressed() {
        if (!isVisible) {
            return
        }
        // Back leaves the screen unless the picker is in ordinary editing, where it only ends
        // editing, as the close button does.
        if (!isEditing || editAddressMode) {
            logAction(AnalyticsController.ACTION.BACK)
            binding.hideKeyboard()
            presentationController.popBackStack()
        } else {
            logAction("Clear")
            stopEditingAddress()
        }
    }

    companion object {
        /**
         * Bundle keys for the saved address and flags and for the edit-mode argument.
         */
        const val ADDRESS = "ADDRESS"
        const val EDITING = "EDITING"
        const val CENTRE_ON_ME = "CENTRE_ON_ME"
        const val PARAM_EDIT_MODE = "PARAM_EDIT_MODE"
        const val POP_TO_TAG = "POP_TO_TAG"

        // Value callbacks of LocationLottieValueCallback: the colours setPinColour gives the pin's
        // layers.
        @JvmStatic
        fun textHeaderColour(view: LottieAnimationView, frame: LottieFrameInfo<Int>?) =
            ContextCompat.getColor(view.context, R.color.text_header)

        @JvmStatic
        fun textHeaderColourSecond(view: LottieAnimationView, frame: LottieFrameInfo<Int>?) =
            ContextCompat.getColor(view.context, R.color.text_header)

        @JvmStatic
        fun pinHoleColour(view: LottieAnimationView, frame: LottieFrameInfo<Int>?) =
            ContextCompat.getColor(view.context, R.color.pin_hole)
    }
}
