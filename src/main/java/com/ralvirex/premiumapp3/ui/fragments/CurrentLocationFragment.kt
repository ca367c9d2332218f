/*
 * Runs the home booking screen: a bottom sheet over the map that collapses to a greeting with two
 * suggested addresses and expands to pickup and destination fields above a search list. Bus events
 * from the address, location, permission and booking services reach the @Subscribe handlers, which
 * refresh views through updateUI and its parts. Typing in either field goes through one shared
 * text watcher to onQueryTextChange, and query responses come back into the AddressSearchAdapter.
 * Footer and map padding changes are debounced through changeFooterHeight and take effect only
 * after showFooterAnimation sets shownFooter. Most view work first checks for a live binding,
 * because timers, animators and events can arrive after onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionSet
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding
import com.ralvirex.premiumapp3.databinding.CurrentLocationBinding
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_AVAILABLE
import com.ralvirex.premiumapp3.events.EVENT_CURRENT_LOCATION_READY
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_NEW_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_FOR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_UP_SIDE_MENU
import com.ralvirex.premiumapp3.events.EVENT_SHOW_FOOTER
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.BookingScreen
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.ui.controls.HighlightView
import com.ralvirex.premiumapp3.utils.AnimationListener
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.getText
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.utils.bookingDateFormat
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mikepenz.iconics.utils.colorInt
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CurrentLocationFragment : BaseFragment<CurrentLocationBinding>(), View.OnClickListener, View.OnLayoutChangeListener, AnalyticsScreenReporter {
    // region Analytics
    override val className get() = "CurrentLocationFragment"
    /**
     * The lambda is evaluated each time the screen is logged, so the name follows the sheet state
     * at that moment: "ExpandedHome" only while currentState is STATE_EXPANDED, and "Home" for
     * collapsed, dragging or any other state.
     */
    override val screenName: () -> String = {
        when (currentState) {
            BottomSheetBehavior.STATE_EXPANDED -> "ExpandedHome"
            else -> "Home"
        }
    }
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }
    // endregion

    private var shownFooter: Boolean = false
    /**
     * Created in onViewCreated from bottomSheetLayout and nulled in onDestroyView. The many
     * non-null assertions on it assume calls happen between those two points.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    private var addressAdapter: AddressSearchAdapter? = null
    /**
     * Typed Any? because updateRecentUI fills it with a recent AppAddress, a favourites value from
     * AddressController or the AddressSearchAdapter.GO_TO_FAVOURITES marker. setSuggestedAddresses
     * treats anything that is not an AppAddress as the "view favourites" row.
     */
    private var suggestionAddress1: Any? = null
    private var suggestionAddress2: Any? = null
    /**
     * One watcher instance is attached to both address fields. setText detaches it around
     * programmatic updates so they do not start a search.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Captured in showFooterAnimation from BookingListController.latestCompletedBooking and read
     * by showRatingDialog and onRatingDialogRun.
     */
    private var completedBooking: BookingContent? = null
    private var basketHighlightView: HighlightView? = null
    private var viaHighlightView: HighlightView? = null
    /**
     * The pending debounced footer update. changeFooterHeight cancels it before scheduling a new
     * one, so only the last request inside a 250 ms window runs.
     */
    private var footerHeightTimer: TimerTask? = null
    /**
     * Which field is being edited. Map-pin taps, search queries and the "view favourites" row use
     * it, and highlightAddress is its only writer. It survives recreation through
     * onSaveInstanceState.
     */
    private var stageType: StageType? = StageType.DROP_OFF
    /**
     * The last settled sheet state seen by the callback (expanded or collapsed, never dragging).
     * It picks the analytics screen name and the transition set in onResume, and is saved across
     * recreation.
     */
    private var currentState = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Target peek height of the peek animation now running, or -1 when none is running. It stops
     * updateFooterHeight from starting a second animation toward the same height; the animation's
     * end listener puts it back to -1.
     */
    private var oldPeak: Int = -1
    /**
     * Filled only from saved state in onViewCreated, with the pickup and destination presence
     * recorded at save time. onResume compares them with the live booking to pick which field to
     * highlight.
     */
    private var hadPickup: Boolean = false
    private var hadDestination: Boolean = false

    companion object {
        const val FRAGMENT_TAG = "CurrentLocationFragment"

        private const val STAGE_TYPE = "STAGE_TYPE"
        private const val HAD_PICKUP = "HAD_PICKUP"
        private const val HAD_DESTINATION = "HAD_DESTINATION"
        private const val CURRENT_STATE = "CURRENT_STATE"

        // Entry points of the Java listeners (CurrentLocationClickListener, BaseFocusChangeListener,
        // CurrentLocationEditorActionListener, CurrentLocationLayoutListener,
        // CameraSheetOrLocationClickListener, FragmentRunnableDispatcher and
        // PayAtEndRewardAnimatorListener); each does what this fragment's own listener does.
        @JvmStatic fun onPickupClicked(fragment: CurrentLocationFragment, view: View) = fragment.logAction("Pickup")
        /**
         * Logs the tap only. The view argument is not used.
         */
        @JvmStatic fun onDestinationClicked(fragment: CurrentLocationFragment, view: View) = fragment.logAction("Destination")

        @JvmStatic
        fun onPickupFocusChanged(fragment: CurrentLocationFragment, view: View, has: Boolean) = fragment.onPickupFocusChanged(view, has)

        @JvmStatic
        fun onDestinationFocusChanged(fragment: CurrentLocationFragment, view: View, has: Boolean) =
            fragment.onDestinationFocusChanged(view, has)

        @JvmStatic
        fun onPickupEditorAction(fragment: CurrentLocationFragment, view: TextView, actionId: Int, event: KeyEvent?) =
            fragment.onPickupEditorAction(view, actionId, event)

        @JvmStatic
        fun onDestinationEditorAction(fragment: CurrentLocationFragment, view: TextView, actionId: Int, event: KeyEvent?) =
            fragment.onDestinationEditorAction(view, actionId, event)

        @JvmStatic fun onFirstLayoutReady(fragment: CurrentLocationFragment) = fragment.onFirstGlobalLayout()
        @JvmStatic fun onMapLayoutChanged(fragment: CurrentLocationFragment) = fragment.onSetOnMapGlobalLayout()

        @JvmStatic
        fun onFooterFadeUpdate(fragment: CurrentLocationFragment, animator: ValueAnimator) {
            // The fade can outlive the view, so the update is dropped once the binding is gone.
            if (fragment._binding != null) fragment.binding.footer.alpha = animator.animatedValue as Float
        }

        @JvmStatic
        fun onRatingDialogRun(fragment: CurrentLocationFragment) =
            fragment.presentationController.showBookingCompleteRatingDialogs(fragment.completedBooking!!.bookingId)

        @JvmStatic
        fun onSuggestedAddressClicked(listItemBinding: AddressSearchListItemBinding, address: Any?, fragment: CurrentLocationFragment, view: View) =
            with(fragment) {
                listItemBinding.addressItemView.tag?.let { logAction(it as String) }
                if (address !is AppAddress) {
                    presentationController.showFavouritesListFragment(true, stageType, FRAGMENT_TAG)
                } else if (address.isEmptyFavourite) {
                    presentationController.showAddFavouriteAddressFragment(address.favouriteCategory, null, FRAGMENT_TAG)
                } else {
                    AddressController.handleAddressConfirm(address, StageType.DROP_OFF)
                }
            }
    }

    /**
     * Sets this fragment's enter, re-enter, exit and return transitions to a 350 ms ScaleAndFade
     * on the screen root: decelerating when coming in, accelerating when leaving. It is applied
     * when the sheet collapses and in onResume when the sheet is not expanded, so the next
     * navigation animates in the collapsed style.
     */
    private fun collapsedTransitions() {
        TransitionSet().apply {
            val fade = ScaleAndFade().apply {
                duration = 350
                addTarget(R.id.currentLocationScreen)
                interpolator = DecelerateInterpolator()
            }
            addTransition(fade)
            enterTransition = this
            reenterTransition = this
        }

        TransitionSet().apply {
            val fade = ScaleAndFade().apply {
                duration = 350
                addTarget(R.id.currentLocationScreen)
                interpolator = AccelerateInterpolator()
            }
            addTransition(fade)
            exitTransition = this
            returnTransition = this
        }
    }

    /**
     * The expanded counterpart of collapsedTransitions, with the same timings and targets but a
     * plain Fade, so leaving or returning with the sheet open does not scale the screen. The sheet
     * callback and onResume call it when currentState is STATE_EXPANDED.
     */
    internal fun expandedTransitions() {
        TransitionSet().apply {
            val fade = Fade().apply {
                duration = 350
                addTarget(R.id.currentLocationScreen)
                interpolator = DecelerateInterpolator()
            }
            addTransition(fade)
            enterTransition = this
            reenterTransition = this
        }

        TransitionSet().apply {
            val fade = Fade().apply {
                duration = 350
                addTarget(R.id.currentLocationScreen)
                interpolator = AccelerateInterpolator()
            }
            addTransition(fade)
            exitTransition = this
            returnTransition = this
        }
    }

    /**
     * Hands over to the booking flow once both ends are known. The pickup-from-GPS flag is cleared
     * first so a location update cannot overwrite the chosen pickup during the switch.
     */
    private fun goToBookingFragment() {
        _binding.hideKeyboard()
        AddressController.setPickupFromGPS(false)
        presentationController.destinationSelected()
    }

    /**
     * Binds one suggestion row: it hides the loading placeholders, then picks icon and texts from
     * the address kind and sets the click action. The favourite check comes before airport and
     * recent, so a favourite airport shows its favourite icon.
     */
    private fun setSuggestedAddresses(address: Any?, listItemBinding: AddressSearchListItemBinding) {
        listItemBinding.iconCard.visibility = View.VISIBLE
        listItemBinding.addressTextView.visibility = View.VISIBLE
        listItemBinding.iconCardLoader.visibility = View.GONE
        listItemBinding.addressTextViewLoader.visibility = View.GONE
        listItemBinding.subAddressTextViewLoader.visibility = View.GONE
        listItemBinding.favIcon.visibility = View.GONE

        // Covers both the GO_TO_FAVOURITES marker and a null address. Either way the row becomes a
        // static "view favourites" link and the address-specific binding below is skipped.
        if (address !is AppAddress) {
            listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_favourite
            listItemBinding.icon.icon?.colorInt = SettingsController.secondaryColour
            listItemBinding.addressTextView.setText(R.string.favourites)
            listItemBinding.subAddressTextView.setText(R.string.view_favourite_addresses)
            listItemBinding.addressItemView.setOnClickListener { listItemBinding.addressItemView.tag?.let { logAction(it as String) }; presentationController.showFavouritesListFragment(true, stageType, FRAGMENT_TAG) }
            return
        }

        with(address) {
            if (isFavourite) {
                // Throws if an address marked as a favourite has no category. A category outside
                // Home, Work and Custom keeps whatever icon the row had before.
                when (favouriteCategory!!) {
                    FavouriteAddress.Category.Home -> listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_home
                    FavouriteAddress.Category.Work -> listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_work
                    FavouriteAddress.Category.Custom -> listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_favourite_outline
                    else -> Unit
                }
            } else if (isAirport) {
                listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_plane
            } else if (isRecent) {
                listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_recents
            } else {
                listItemBinding.icon.icon?.icon = RalvirexIcons.Icon.aci_poi
            }

            listItemBinding.icon.icon?.colorInt = SettingsController.secondaryColour

            if (isFavourite) {
                listItemBinding.addressTextView.text = favouriteName

                // An empty favourite is a named slot with no address yet. It shows an add prompt
                // and plus icon, and a tap opens the add-favourite screen instead of confirming.
                if (isEmptyFavourite) {
                    listItemBinding.subAddressTextView.setText(R.string.favourite_add_address)
                    listItemBinding.favIcon.icon?.icon = RalvirexIcons.Icon.aci_plus
                    listItemBinding.favIcon.visibility = View.VISIBLE
                } else {
                    listItemBinding.subAddressTextView.text = displayFullAddress
                }
            } else {
                listItemBinding.addressTextView.text = displayFirstLine
                listItemBinding.subAddressTextView.text = displaySecondLine
            }

            // Hides the second line when it ended up empty, for example an address without a
            // second line, so the row does not keep a blank gap.
            listItemBinding.subAddressTextView.visibility = if (listItemBinding.subAddressTextView.length() > 0) View.VISIBLE else View.GONE
        }

        // Suggestions always confirm as DROP_OFF, whatever stageType is. The row tag set by
        // updateRecentUI ("Selection1" or "Selection2") is logged first when present.
        listItemBinding.addressItemView.setOnClickListener {
            listItemBinding.addressItemView.tag?.let { logAction(it as String) }
            if (address.isEmptyFavourite) {
                presentationController.showAddFavouriteAddressFragment(address.favouriteCategory, null, FRAGMENT_TAG)
            } else {
                AddressController.handleAddressConfirm(address, StageType.DROP_OFF)
            }
        }
    }

    /**
     * With a watcher, the listener is removed for the update so a programmatic fill does not run
     * onQueryTextChange and fire an address query. Passing null leaves any attached watcher in
     * place, so EditText.setText then still notifies it with the new text.
     */
    private fun setText(editText: EditText, textWatcher: TextWatcher?, text: String?) {
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher)
            editText.setText(text)
            editText.addTextChangedListener(textWatcher)
        } else {
            editText.setText(text)
        }
    }

    private fun setUpEditAddressAction() {
        binding.addDestination.editIcon.setOnClickListener(this)
        binding.addPickup.editIcon.setOnClickListener(this)
    }

    /**
     * Shows the delivery hint only if it exists, is not already on screen, a booking-point URL is
     * configured and the user has not dismissed it. Dismissing or tapping the hint stores the
     * dismissal, so it appears at most until then.
     */
    private fun showBasketHighlightUI() {
        if (basketHighlightView != null) {
            if (!basketHighlightView!!.isShowing) {
                if (SettingsController.hasBookingPointURL()) {
                    if (!PreferencesController.isDeliveryHintDismissed()) {
                        basketHighlightView!!.show()
                    }
                }
            }
        }
    }

    /**
     * Runs when the sheet settles expanded. The hint shows only when via stops are allowed and not
     * yet dismissed, and it is logged as its own analytics screen that shares this fragment's
     * flow.
     */
    internal fun showViaHighlightUI() {
        val viaHighlightView = viaHighlightView ?: return

        if (!viaHighlightView.isShowing) {
            if (SettingsController.isCanAddVias) {
                if (!PreferencesController.isViaHintDismissed()) {
                    AnalyticsController.logScreen(object : AnalyticsScreenReporter {
                        override val className get() = "HighlightView"
                        override val screenName: () -> String = { AnalyticsController.SCREEN.viaHighlight }
                        override val flowName = this@CurrentLocationFragment.flowName
                    })

                    viaHighlightView.show()
                }
            }
        }
    }

    /**
     * Runs once the footer may be shown. It sets peekHeight to 0 so the later updateFooterHeight
     * animates the sheet up from nothing, plays the tinted loading animation, and slides in the
     * booking card when there is an active booking with a pickup date. It then schedules the
     * footer, delivery hint and rating prompt, and fades the loader after 3 s.
     */
    private fun showFooterAnimation() {
        if (_binding == null) return

        shownFooter = true
        bottomSheetBehavior?.peekHeight = 0

        val bookingListController = BookingListController
        completedBooking = bookingListController.latestCompletedBooking

        binding.apply {
            loadingAnim.playAnimation()
            // Recolours the animation's gradient stroke with the primary colour at nine alpha
            // levels, so the loader follows the configured theme.
            loadingAnim.addValueCallback(KeyPath("Shape Layer 5", "Group 1", "Gradient Stroke 1"), LottieProperty.GRADIENT_COLOR, SimpleLottieValueCallback {
                SettingsController.primaryColour.let {
                    arrayOf(
                        ColorUtils.setAlphaComponent(it, 124),
                        ColorUtils.setAlphaComponent(it, 174),
                        ColorUtils.setAlphaComponent(it, 224),
                        ColorUtils.setAlphaComponent(it, 142),
                        ColorUtils.setAlphaComponent(it, 60),
                        ColorUtils.setAlphaComponent(it, 92),
                        ColorUtils.setAlphaComponent(it, 124),
                        ColorUtils.setAlphaComponent(it, 174),
                        ColorUtils.setAlphaComponent(it, 224)
                    )
                }
            })
            loadingAnim.visibility = View.VISIBLE
        }

        if (bookingListController.activeBookingCount > 0) {
            val booking = bookingListController.latestActiveBooking!!
            if (booking.utcPickupDate != null) {
                val animation = AnimationUtils.loadAnimation(context, R.anim.bookings_animation)
                // The card content is filled when the slide-in starts, not before, so the data
                // shown is current at the moment the card appears.
                animation.setAnimationListener(object : AnimationListener() {
                    override fun onAnimationStart(animation: Animation) {
                        this@CurrentLocationFragment.updateBookingNotificationUI()
                    }
                })
                binding.latestBookingContainer.startAnimation(animation)
            }
        }

        changeFooterHeight()
        showBasketHighlightUI()
        showRatingDialog()

        // After 3000 ms the loader fades from alpha 1 to 0 over 1000 ms.
        // FooterFadeAnimatorListener then hides it, and the binding check covers a view destroyed
        // during the wait.
        Timer.schedule(3000) {
            if (_binding == null) return@schedule

            ObjectAnimator.ofFloat(binding.loadingAnim, View.ALPHA, 1.0f, 0.0f).apply {
                duration = 1000
                addListener(FooterFadeAnimatorListener(this@CurrentLocationFragment))
                start()
            }
        }

        try {
            // reportFullyDrawn can throw, for example without an attached activity. The error is
            // recorded rather than crashing the screen.
            requireActivity().reportFullyDrawn()
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    /**
     * Hides the loader once its fade stops. A cancel hides it whenever the binding is alive; a
     * normal end hides it only when shownFooter is set.
     */
    private inner class FooterFadeAnimatorListener(private val fragment: CurrentLocationFragment) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            if (fragment._binding == null) return
            fragment.binding.loadingAnim.visibility = View.GONE
        }

        override fun onAnimationEnd(animation: Animator) {
            if (fragment._binding == null) return
            if (fragment.shownFooter) {
                fragment.binding.loadingAnim.visibility = View.GONE
            }
        }
    }

    private fun showRatingDialog() {
        // Only want to show one dialog at a time.
        if (basketHighlightView?.isShowing == true) return

        if (completedBooking != null) {
            if (SettingsController.isRatingEnabled) {
                if (completedBooking!!.canRate()) {
                    if (completedBooking!!.vendorRating == 0) {
                        if (completedBooking!!.hasVehicleDetails()) {
                            // The prompt is skipped for bookings already recorded as prompted. The
                            // rating gates before this all come from the completed booking: rating
                            // enabled, rateable, unrated (vendorRating 0) and with vehicle
                            // details.
                            if (!PreferencesController.loadBookingRatingPrompted(completedBooking!!.bookingId)) {
                                // Only show rating dialog if not pointing the basket.
                                if (!SettingsController.hasBookingPointURL() || PreferencesController.isDeliveryHintDismissed()) {
                                    if (completedBooking!!.hasVehicleDetails()) {
                                        // Posted to the main looper, so the dialog opens after the
                                        // current call chain (usually a resume or event) finishes,
                                        // not in the middle of it.
                                        Handler(Looper.getMainLooper()).post {
                                            presentationController.showBookingCompleteRatingDialogs(completedBooking!!.bookingId)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the "welcome to" bar and both address fields from BookingController, then
     * reschedules the footer height because the bar's visibility changes the popup height.
     */
    private fun updateAddressUI() {
        if (_binding == null) return

        val bookingController = BookingController
        if (bookingController.hasPickup()) {
            // Check if we have some meeting points and use GPS then we should announce it.
            if (bookingController.pickup!!.hasMeetingPoints() && bookingController.pickup!!.isGPS) {
                // Show the "welcome to" message.
                if (basketHighlightView?.isShowing != true) {
                    binding.enhancedPopularBar.setCardBackgroundColor(SettingsController.primaryColour)
                    binding.enhancedPopularBar.visibility = View.VISIBLE
                    binding.popularTitle.text = getString(R.string.welcome_to, bookingController.pickup!!.displayFirstLineNoComma)
                    binding.popularIcon.icon?.colorInt = SettingsController.primaryContrastColour
                    binding.popularTitle.setTextColor(SettingsController.primaryContrastColour)
                    binding.popularMessage.setTextColor(SettingsController.primaryContrastColour)

                    if (bookingController.pickup!!.isAirport) {
                        binding.popularIcon.icon?.icon = RalvirexIcons.Icon.aci_airport
                    } else {
                        binding.popularIcon.icon?.icon = RalvirexIcons.Icon.aci_poi
                    }
                } else {
                    binding.enhancedPopularBar.visibility = View.GONE
                }
            } else {
                binding.enhancedPopularBar.visibility = View.GONE
            }

            setText(binding.addPickup.editAddress, textWatcher, bookingController.pickup!!.displayAddress)
        } else {
            // With no pickup the field keeps what the user typed; only the bar is hidden.
            setText(binding.addPickup.editAddress, null, binding.addPickup.editAddress.text.toString())
            binding.enhancedPopularBar.visibility = View.GONE
        }

        if (bookingController.hasDestination()) {
            setText(binding.addDestination.editAddress, textWatcher, bookingController.destination!!.displayAddress)
        } else {
            setText(binding.addDestination.editAddress, null, binding.addDestination.editAddress.text.toString())
        }

        changeFooterHeight()
    }

    /**
     * Debounce. For example, updateUI calls this three times in a row, and only the update
     * scheduled by the last call runs, 250 ms after it.
     */
    private fun changeFooterHeight() {
        footerHeightTimer?.cancel()
        footerHeightTimer = Timer.schedule(250) { updateFooterHeight() }
    }

    /**
     * Sets peek height, top-frame bottom padding and map padding from dimension resources and the
     * popup height. Example: extraspace 40 px, button padding 60 px and a 120 px popup with a 20
     * dp (say 50 px) overlap give peekExtra 40 + 60 + 120 − 50 = 170 px.
     */
    private fun updateFooterHeight() {
        if (_binding == null || !isVisible) return

        if (!shownFooter) return

        val extraspace = resources.getDimensionPixelSize(R.dimen.destination_screen_base_padding_two)
        val layoutParams = binding.bottomSheetBackground.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = (-UiUtility.getDPToPixels(15)).toInt()

        var mapPadding = extraspace + resources.getDimensionPixelSize(R.dimen.destination_screen_map_padding)
        var peekExtra = extraspace + resources.getDimensionPixelSize(R.dimen.destination_screen_btn_padding)

        // Extend by the popup height, less the overlap with the bottom sheet.
        if (binding.popupLayout.height != 0) {
            val overlap = UiUtility.getDPToPixels(20).toInt()

            peekExtra += binding.popupLayout.height - overlap
        }

        // Returns when the sheet already peeks at extraspace and the frame already has the
        // computed padding, so a repeated call does not restart the animations or resend map
        // padding.
        if (bottomSheetBehavior!!.peekHeight == extraspace && binding.currentLocationTopFrame.paddingBottom == peekExtra) return

        binding.footer.visibility = View.VISIBLE
        binding.currentLocationTopFrame.visibility = View.VISIBLE

        // While collapsed, the peek height animates to extraspace over 350 ms, and the bottom
        // padding tracks it as peekExtra − extraspace + value. It therefore reaches peekExtra
        // exactly when the animation ends.
        if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            if (oldPeak != extraspace) {
                oldPeak = extraspace
                ValueAnimator.ofInt(bottomSheetBehavior!!.peekHeight, extraspace).apply {
                    addUpdateListener { animator ->
                        if (_binding == null) return@addUpdateListener

                        val value = animator.animatedValue as Int
                        bottomSheetBehavior!!.peekHeight = value
                        binding.currentLocationTopFrame.setPadding(0, binding.currentLocationTopFrame.paddingTop, 0, peekExtra - extraspace + value)
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            oldPeak = -1
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    duration = 350
                    start()
                }
            }
        } else {
            // While expanded the peek is not visible, so it is set directly and only the footer
            // fades in over 250 ms.
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { animator ->
                    if (_binding != null) {
                        binding.footer.alpha = animator.animatedValue as Float
                    }
                }
                duration = 250
                start()
            }

            bottomSheetBehavior!!.peekHeight = extraspace
            binding.currentLocationTopFrame.setPadding(0, binding.currentLocationTopFrame.paddingTop, 0, peekExtra)
        }

        // Map padding is sent on every pass that gets this far, even when the peek animation was
        // skipped because one is already heading to the same height.
        EVENT_UI_UPDATE_MAP_PADDING(0, UiUtility.getDPToPixels(46).toInt(), 0, mapPadding)
    }

    /**
     * Without location permission the screen gets a 75% white backdrop and the enable bar. The bar
     * changes the sheet content height, so the footer is recalculated.
     */
    private fun updateLocationBarUI() {
        if (!PermissionsController.hasModulePermission(PermissionsController.Modules.Location)) {
            binding.root.setBackgroundResource(R.color.white_transparent75)
            binding.locationEnableBar.visibility = View.VISIBLE
        } else {
            binding.root.setBackgroundResource(R.color.transparent)
            binding.locationEnableBar.visibility = View.GONE
        }

        changeFooterHeight()
    }

    private fun updateMyLocationUI() {
        // The "centre on me" button is only offered when the map is not already following the user
        // and location permission exists.
        if (!LocationController.isCentreOnMe && PermissionsController.hasModulePermission(PermissionsController.Modules.Location)) {
            binding.myLocation.show()
        } else {
            binding.myLocation.hide()
        }
    }

    /**
     * Chooses the greeting and the two suggestion rows. Nothing changes while BookingController
     * reports a booking. Example: one recent address with a Home pickup gives noHome false and
     * noWork true, so the rows become that recent address and the work favourites.
     */
    private fun updateRecentUI() {
        val bookingController = BookingController
        if (bookingController.hasBooking()) return

        val addressController = AddressController
        val recentLocations = addressController.getRecentAddressesForLocation()

        // True when there is no pickup or the pickup is not the Home favourite. Suggesting home
        // while already starting there is avoided; noWork below is the same check for Work.
        val noHome = !bookingController.hasPickup() || bookingController.pickup!!.favouriteCategory != FavouriteAddress.Category.Home
        val noWork = !bookingController.hasPickup() || bookingController.pickup!!.favouriteCategory != FavouriteAddress.Category.Work

        val calendar = Calendar.getInstance()
        val timeOfDay = calendar[Calendar.HOUR_OF_DAY]

        if (recentLocations.isNotEmpty()) {
            // Set greeting.
            when {
                // Hours 0–11 are morning, 12–16 afternoon and 17–23 evening. With recent addresses
                // the returning-user strings are used; without them the "_first" variants below
                // are used.
                timeOfDay < 12 -> {
                    binding.todIcon.icon?.icon = RalvirexIcons.Icon.aci_morning
                    binding.greeting.text = getText(R.string.good_morning, ProfileController.firstName)
                }
                timeOfDay < 17 -> {
                    binding.todIcon.icon?.icon = RalvirexIcons.Icon.aci_afternoon
                    binding.greeting.text = getText(R.string.good_afternoon, ProfileController.firstName)
                }
                else -> {
                    binding.todIcon.icon?.icon = RalvirexIcons.Icon.aci_evening
                    binding.greeting.text = getText(R.string.good_evening, ProfileController.firstName)
                }
            }

            if (recentLocations.size > 1) {
                // Show recent addresses if there are any.
                suggestionAddress1 = recentLocations[0]
                suggestionAddress2 = recentLocations[1]
            } else if (noHome) {
                suggestionAddress1 = recentLocations[0]
                suggestionAddress2 = addressController.homeFavourites
            } else if (noWork) {
                suggestionAddress1 = recentLocations[0]
                suggestionAddress2 = addressController.workFavourites
            } else {
                suggestionAddress1 = recentLocations[0]
                suggestionAddress2 = AddressSearchAdapter.GO_TO_FAVOURITES
            }
        } else {
            // Set greeting.
            when {
                timeOfDay < 12 -> {
                    binding.todIcon.icon?.icon = RalvirexIcons.Icon.aci_morning
                    binding.greeting.text = getText(R.string.good_morning_first, ProfileController.firstName)
                }
                timeOfDay < 17 -> {
                    binding.todIcon.icon?.icon = RalvirexIcons.Icon.aci_afternoon
                    binding.greeting.text = getText(R.string.good_afternoon_first, ProfileController.firstName)
                }
                else -> {
                    binding.todIcon.icon?.icon = RalvirexIcons.Icon.aci_evening
                    binding.greeting.text = getText(R.string.good_evening_first, ProfileController.firstName)
                }
            }

            // If the pickup were both the Home and the Work favourite, none of these branches runs
            // and both suggestions keep their previous values.
            if (noHome && noWork) {
                suggestionAddress1 = addressController.homeFavourites
                suggestionAddress2 = addressController.workFavourites
            } else if (noHome) {
                suggestionAddress1 = addressController.homeFavourites
                suggestionAddress2 = AddressSearchAdapter.GO_TO_FAVOURITES
            } else if (noWork) {
                suggestionAddress1 = addressController.workFavourites
                suggestionAddress2 = AddressSearchAdapter.GO_TO_FAVOURITES
            }
        }

        // Row 1 is always bound. Row 2 is bound only when it has a value, otherwise it shows its
        // previous content. The tags are the action names logged on tap.
        binding.suggestion1.addressItemView.tag = "Selection1"
        setSuggestedAddresses(suggestionAddress1, binding.suggestion1)
        if (suggestionAddress2 != null) {
            binding.suggestion2.addressItemView.tag = "Selection2"
            setSuggestedAddresses(suggestionAddress2, binding.suggestion2)
        }

        changeFooterHeight()
    }

    /**
     * Full refresh. updateAddressUI runs last, so the welcome bar is decided after the basket hint
     * and the suggestions are settled.
     */
    private fun updateUI() {
        updateBookingNotificationUI()
        updateLocationBarUI()
        updateMyLocationUI()
        updateRecentUI()
        updateAddressUI()
    }

    /**
     * Shows the newest active booking, or hides the card when there is none or it has no pickup
     * date. The stacked background card appears only for two or more active bookings, which
     * onClick uses to choose between one booking and the list.
     */
    internal fun updateBookingNotificationUI() {
        if (_binding == null) return

        val bookingListController = BookingListController
        val count = bookingListController.activeBookingCount
        if (count <= 0) {
            binding.latestBookingContainer.visibility = View.GONE
            return
        }

        val booking = bookingListController.latestActiveBooking!!
        if (booking.utcPickupDate == null) {
            binding.latestBookingContainer.visibility = View.GONE
            return
        }
        binding.latestBookingContainer.visibility = View.VISIBLE

        if (booking.isFlight) {
            binding.latestBookingIcon.icon?.icon = RalvirexIcons.Icon.aci_plane
        } else {
            binding.latestBookingIcon.icon?.icon = RalvirexIcons.Icon.aci_calendar_tick
        }

        var isDue = false

        val pickupDate = booking.utcPickupDate?.time
        val current = Calendar.getInstance().timeInMillis

        if (pickupDate != null) {
            // Absolute difference truncated to whole days. A pickup 23 h away or 23 h ago gives 0
            // and counts as due; 30 h gives 1 and does not.
            val days = TimeUnit.MILLISECONDS.toDays(Math.abs(pickupDate - current))

            isDue = (days < 1)
        }

        // A due flight booking that is not on the confirmation screen and carries a pickup message
        // shows "ready to go" in place of the date and time.
        if (booking.isFlight && bookingListController.getBookingScreen(booking) != BookingScreen.CONFIRMATION) {
            if (!booking.pickupMessage.isNullOrEmpty() && isDue) {
                binding.latestBookingDateText.setText(R.string.ready_to)
                binding.latestBookingTimeText.setText(R.string.go)
            } else {
                val pickupCalendar = booking.localPickupDate.toCalendar()
                binding.latestBookingDateText.text = pickupCalendar?.bookingDateFormat()
                binding.latestBookingTimeText.text = pickupCalendar?.bookingTimeFormat()
            }
        } else {
            val pickupCalendar = booking.localPickupDate.toCalendar()
            binding.latestBookingDateText.text = pickupCalendar?.bookingDateFormat()
            binding.latestBookingTimeText.text = pickupCalendar?.bookingTimeFormat()
        }

        if (count > 1) {
            binding.backgroundBookingCard.visibility = View.VISIBLE
        } else {
            binding.backgroundBookingCard.visibility = View.GONE
        }
    }

    /**
     * Selects the field being edited. Any stage other than PICKUP, null included, is shown as
     * destination. The other field is refilled with its confirmed address, because its visible
     * text may still hold a partial query from earlier typing.
     */
    internal fun highlightAddress(stageType: StageType?) {
        this.stageType = stageType

        addressAdapter!!.stageType = stageType

        binding.locationPinText.setText(if (stageType == StageType.PICKUP) R.string.set_pickup_on_map else R.string.set_destination_on_map)
        binding.addPickup.selected.visibility = if (stageType == StageType.PICKUP) View.VISIBLE else View.INVISIBLE
        binding.addPickup.unselected.visibility = if (stageType == StageType.PICKUP) View.INVISIBLE else View.VISIBLE
        binding.addDestination.selected.visibility = if (stageType == StageType.PICKUP) View.INVISIBLE else View.VISIBLE
        binding.addDestination.unselected.visibility = if (stageType == StageType.PICKUP) View.VISIBLE else View.INVISIBLE

        if (stageType == StageType.PICKUP) {
            binding.addPickup.selected.startRippleAnimation()
            binding.addDestination.selected.stopRippleAnimation()

            val bookingController = BookingController
            if (bookingController.hasDestination()) {
                setText(binding.addDestination.editAddress, textWatcher, bookingController.destination!!.displayAddress)
                binding.addDestination.editIcon.visibility = View.VISIBLE
            } else {
                binding.addDestination.editIcon.visibility = View.GONE
            }
        } else {
            binding.addDestination.selected.startRippleAnimation()
            binding.addPickup.selected.stopRippleAnimation()

            val bookingController = BookingController
            if (bookingController.hasPickup()) {
                setText(binding.addPickup.editAddress, textWatcher, bookingController.pickup!!.displayAddress)
            }
        }
    }

    /**
     * Puts both fields back to their confirmed addresses, drops focus and keyboard, and returns
     * the search list to its loading state. The sheet's collapse and the back key call this.
     */
    internal fun clearBottomSheet() {
        updateAddressUI()
        binding.addPickup.editAddress.clearFocus()
        binding.addDestination.editAddress.clearFocus()
        addressAdapter!!.startLoading()
        binding.hideKeyboard()
    }

    /**
     * On focus, if the field still shows the confirmed destination, an empty query is sent so the
     * list shows suggestions instead of searching for that address; otherwise the typed text is
     * searched.
     */
    private fun onDestinationFocusChanged(view: View, has: Boolean) {
        if (_binding == null) return
        if (has) {
            highlightAddress(StageType.DROP_OFF)

            val bookingController = BookingController
            if (bookingController.hasDestination() && binding.addDestination.editAddress.text.toString() == bookingController.destination!!.displayAddress) {
                // Clear the query while the field still shows the selected address.
                onQueryTextChange("")
            } else {
                onQueryTextChange(binding.addDestination.editAddress.text.toString())
            }
        }
    }

    private fun onPickupFocusChanged(view: View, has: Boolean) {
        if (_binding == null) return
        if (has) {
            highlightAddress(StageType.PICKUP)

            val bookingController = BookingController
            if (bookingController.hasPickup() && binding.addPickup.editAddress.text.toString() == bookingController.pickup!!.displayAddress) {
                // Clear the query while the field still shows the selected address.
                onQueryTextChange("")
            } else {
                onQueryTextChange(binding.addPickup.editAddress.text.toString())
            }
        }
    }

    /**
     * Queries need at least 3 characters. "ab" clears results and cancels any request in flight,
     * while "abc" queries for the current stageType. The adapter's searching flag is set for any
     * non-empty text, so "ab" counts as searching with no results.
     */
    internal fun onQueryTextChange(newText: String) {
        addressAdapter!!.setSearching(newText.isNotEmpty())

        if (newText.length < 3) {
            addressAdapter!!.clearSearchResults()
            AddressController.cancelQueryAddressText()
            return
        }

        AddressController.queryAddressText(newText, stageType)
    }

    /**
     * Runs on every global layout while the fragment is visible, keeping the "set on map" pin
     * placed against the current root size.
     */
    private fun onSetOnMapGlobalLayout() {
        if (_binding == null || !isVisible) return

        updateSetOnMapTranslation(binding.root, binding.locationPinLayout)
    }

    /**
     * Consumes the keyboard's search key by closing the keyboard, since results already update
     * while typing. Other actions return false and are left to the default handling.
     */
    private fun onDestinationEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            binding.hideKeyboard()
            return true
        }

        return false
    }

    private fun onPickupEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            binding.hideKeyboard()
            return true
        }

        return false
    }

    /**
     * Kept as fields so the same instances can be removed later. A new lambda passed to
     * removeOnGlobalLayoutListener would not match the registered one.
     */
    private val firstGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onFirstGlobalLayout() }

    private val setOnMapGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onSetOnMapGlobalLayout() }

    /**
     * One-shot per resume: it unregisters itself, then replays onSlide at offset 0 or 1. The sheet
     * callback is not called for the state the sheet starts in, so without this the views would
     * not match it.
     */
    private fun onFirstGlobalLayout() {
        if (_binding == null || !isVisible) return

        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(firstGlobalLayoutListener)

        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
            binding.whereContainer.isClickable = true
            bottomSheetCallback.onSlide(binding.bottomSheetLayout, 0f)
            EVENT_SHOW_MAP(true, true)
        } else {
            binding.whereContainer.isClickable = false
            bottomSheetCallback.onSlide(binding.bottomSheetLayout, 1f)
            EVENT_SHOW_MAP(false, true)
        }

        updateLocationBarUI()
        changeFooterHeight()
    }

    /**
     * Keeps the stacked background card as wide as the latest-booking button it sits behind.
     * Setting layoutParams requests a new layout, so equal widths return early to avoid a layout
     * loop.
     */
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (_binding == null) return

        val width = right - left
        // Only update when the width changed.
        if (binding.backgroundBookingCard.layoutParams.width == width) return

        val params = binding.backgroundBookingCard.layoutParams
        params.width = width
        binding.backgroundBookingCard.layoutParams = params
    }

    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * Maps the sheet's slide onto the screen and reacts when it settles. The where row is 64 dp
     * tall and the address card area 124 dp; the size container is interpolated between the two.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        private val whereContainerHeight = UiUtility.getDPToPixels(64).toInt()
        private val addressContainerHeight = UiUtility.getDPToPixels(124).toInt()

        private var logSwipe: Boolean = false
        // Worked out once on the first slide, from the top inset plus 8 dp. Later inset changes do
        // not alter it.
        private var translateY: Int? = null

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            if (_binding == null) return

            if (translateY == null) {
                translateY = when {
                    presentationController.hasInsets -> presentationController.topInset + UiUtility.getDPToPixels(8).toInt()
                    else -> UiUtility.getDPToPixels(8).toInt()
                }
            }

            // 0 = collapsed height, 1 = expanded
            val invertOffset = (1 - slideOffset)
            // Expanded-only views stay transparent for the first half of the slide. Example:
            // offset 0.75 gives invertOffset 0.25, scaleOffset 0.5, size height 0.75 × 60 dp + 64
            // dp = 109 dp and corner radius toInt(3.75) = 3 dp.
            val scaleOffset = ((slideOffset - 0.5f) * 2.0f).coerceAtLeast(0.0f)

            val translationY = (translateY!! * slideOffset).toFloat()
            val cardRadius = UiUtility.getDPToPixels((15 * invertOffset).toInt())

            binding.apply {
                sizeContainer.layoutParams = sizeContainer.layoutParams.apply {
                    height = ((slideOffset * (addressContainerHeight - whereContainerHeight)) + whereContainerHeight).toInt()
                }

                greetingContainer.alpha = invertOffset
                whereContainer.alpha = invertOffset
                locationEnableBar.alpha = invertOffset
                enhancedPopularBar.alpha = invertOffset
                destinationRecyclerView.alpha = scaleOffset
                suggestionsContainer.alpha = invertOffset
                // Hidden outright near full expansion so the collapsed suggestions, though almost
                // transparent, no longer take taps.
                suggestionsContainer.visibility = if (slideOffset < 0.99) View.VISIBLE else View.INVISIBLE
                addressesContainer.alpha = scaleOffset
                bottomSheetBackground.translationY = slideOffset
                pill.translationY = translationY
                greetingContainer.translationY = translationY
                addressCard.translationY = translationY
                suggestionsContainer.translationY = translationY
                destinationRecyclerView.translationY = translationY
                enhancedPopularBar.translationY = translationY
                locationEnableBar.translationY = translationY
                bottomSheetBackground.radius = cardRadius
                enhancedPopularBar.radius = cardRadius
                locationEnableBar.radius = cardRadius
            }

        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (_binding == null) {
                return
            }

            // logSwipe is set only here, so only a settle reached by dragging is logged as a
            // swipe. Taps that expand or collapse the sheet in code are not counted.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // The user is dragging, the sheet could be going either way from here.
                logSwipe = true
                EVENT_SHOW_MAP(true, true, false)
                binding.deliveryLink.visibility = if (SettingsController.hasBookingPointURL()) View.VISIBLE else View.GONE
                binding.hideKeyboard()
                EVENT_SET_ACTION_BAR_TITLE()
                AddressController.setPickupFromGPS(false)
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                // A drag that returns to the state it started from is not logged as a swipe.
                if (logSwipe && currentState != newState) {
                    logAction(AnalyticsController.ACTION.SWIPE_OPEN)
                }
                logSwipe = false
                currentState = newState
                AnalyticsController.logScreen(this@CurrentLocationFragment)
                EVENT_SHOW_MAP(false, true, false)
                expandedTransitions()

                // Disable the where container while expanded.
                binding.whereContainer.isClickable = false

                EVENT_SET_ACTION_BAR_TITLE(false)

                AddressController.setPickupFromGPS(false)
                showViaHighlightUI()
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                if (logSwipe && currentState != newState) {
                    logAction(AnalyticsController.ACTION.SWIPE_BACK)
                }
                logSwipe = false
                currentState = newState
                AnalyticsController.logScreen(this@CurrentLocationFragment)
                EVENT_SHOW_MAP(true, true, false)
                collapsedTransitions()
                binding.deliveryLink.visibility = if (SettingsController.hasBookingPointURL()) View.VISIBLE else View.GONE
                binding.whereContainer.isClickable = true

                AddressController.cancelQueryAddressText()
                highlightAddress(StageType.DROP_OFF)

                // Take the pickup from GPS if there is none or the current one is from GPS.
                val bookingController = BookingController
                // Reads as (has pickup and it is from GPS) or no pickup. A pickup the user chose
                // by hand is kept when the sheet closes.
                if (bookingController.hasPickup() && bookingController.pickup!!.isGPS || !bookingController.hasPickup()) {
                    // Must have a pickup for this screen.
                    AddressController.setPickupFromGPS(true)
                }

                if (isVisible) {
                    EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BURGER)
                }

                // Runs last, after highlightAddress has set DROP_OFF, so the fields and list reset
                // to the destination stage.
                clearBottomSheet()
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {
        if (_binding == null) return
        if (event.isGesture) {
            LocationController.isCentreOnMe = false
        }
        updateMyLocationUI()
    }

    @Subscribe
    fun handleEventInset(@Suppress("UNUSED_PARAMETER") event: EVENT_INSETS? = null) {
        if (_binding == null) return
        if (presentationController.hasInsets) {
            val inset = presentationController.topInset
            binding.currentLocationTopFrame.setPadding(0, inset, 0, binding.currentLocationTopFrame.paddingBottom)
            binding.destinationRecyclerView.setPadding(0, 0, 0, (UiUtility.getDPToPixels(22) + inset).toInt())
        }
    }

    @Subscribe
    fun handleShowFooter(@Suppress("UNUSED_PARAMETER") event: EVENT_SHOW_FOOTER?) {
        showFooterAnimation()
    }

    /**
     * Collapses an expanded sheet and resets the navigation to the burger menu. With the sheet
     * already collapsed, only the log and keyboard hide happen here.
     */
    override fun onBackKeyPressed() {
        if (!isVisible) return
        logAction(AnalyticsController.ACTION.BACK)
        binding.hideKeyboard()
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) return
        binding.deliveryLink.visibility = if (SettingsController.hasBookingPointURL()) View.VISIBLE else View.GONE
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        EVENT_SHOW_MAP(true, true, false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BURGER)
        clearBottomSheet()
    }

    /**
     * Dispatches on view identity. The map pin opens the location picker for the current
     * stageType, and the edit icons open it for a fixed stage.
     */
    override fun onClick(view: View?) {
        if (_binding == null) return
        if (view === binding.addPickup.editIcon) {
            logAction("EditPickup")
            binding.hideKeyboard()
            AddressController.setPickupFromGPS(false)
            presentationController.showStageLocationPickerFragment(StageType.PICKUP, FRAGMENT_TAG, true)
        } else if (view === binding.addDestination.editIcon) {
            logAction("EditDestination")
            binding.hideKeyboard()
            presentationController.showStageLocationPickerFragment(StageType.DROP_OFF, FRAGMENT_TAG, true)
        } else if (view === binding.locationPinLayout) {
            if (stageType == StageType.PICKUP) {
                logAction("MapSetPickup")
            } else {
                logAction("MapSetDestination")
            }
            binding.hideKeyboard()
            AddressController.setPickupFromGPS(false)
            presentationController.showStageLocationPickerFragment(stageType, FRAGMENT_TAG)
        } else if (view === binding.addDestination.addViaIcon) {
            logAction("AddVia")
            binding.hideKeyboard()
            AddressController.setPickupFromGPS(false)
            presentationController.showAddViaFragment(BookingController.pickup, BookingController.via1, BookingController.via2, BookingController.destination)
        } else if (view === binding.locationEnableBtn || view === binding.locationEnable) {
            logAction("EnableLocation")
            PermissionsController.checkModulePermission(PermissionsController.Modules.Location, true)
        } else if (view === binding.whereContainer) {
            logAction("WhereAreWeGoing")
            highlightAddress(StageType.DROP_OFF)
            EVENT_SET_ACTION_BAR_TITLE()
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (view === binding.myLocationIcon) {
            logAction("CentreOnMe")
            val locationController = LocationController
            locationController.isCentreOnMe = true

            val currentLatLng = locationController.currentLatLng
            EVENT_MOVE_MAP_POSITION(currentLatLng)
        } else if (view === binding.latestBookingButton) {
            logAction("ActiveBooking")
            binding.hideKeyboard()
            // A hidden background card means exactly one active booking, so that booking opens
            // directly; otherwise the booking list opens.
            if (binding.backgroundBookingCard.visibility == View.GONE) {
                presentationController.showBookingScreen(BookingListController.latestActiveBooking)
            } else {
                presentationController.showBookingListFragment()
            }
        } else if (view === binding.deliveryLinkIcon) {
            logAction("Basket")
            presentationController.showDeliveryScreen()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CurrentLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Listeners are detached while the binding still exists, and only then is it nulled; the
     * reverse order would fail on the binding access. Clearing the adapter, watcher and highlight
     * views releases their references to the destroyed views.
     */
    override fun onDestroyView() {
        AddressController.cancelQueryAddressText()
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(setOnMapGlobalLayoutListener)
        binding.addDestination.editAddress.removeTextChangedListener(textWatcher)
        binding.addPickup.editAddress.removeTextChangedListener(textWatcher)
        _binding = null
        textWatcher = null
        basketHighlightView = null
        viaHighlightView = null
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        addressAdapter = null
        bottomSheetBehavior = null
        super.onDestroyView()
    }

    /**
     * On every return: refreshes bookings and makes sure a pickup exists, from GPS if needed. It
     * chooses the highlighted field, redraws, and moves straight on to booking when both ends are
     * set. It then re-registers the layout listeners and sets the transitions for the current
     * sheet state.
     */
    override fun onResume() {
        super.onResume()

        BookingListController.sendGetAppBookingList(false)

        val bookingController = BookingController
        // With no pickup, or a pickup from GPS, a new reverse lookup at the current position keeps
        // the pickup matching the device location.
        if (!bookingController.hasPickup()) {
            val addressController = AddressController
            addressController.setPickupFromGPS(true)

            val locationController = LocationController
            if (locationController.isCentreOnMe) {
                EVENT_MOVE_MAP_POSITION(locationController.bestLatLng)
            }
            addressController.requestAddress(locationController.currentLatLng, StageType.PICKUP, true)
        } else {
            val locationController = LocationController
            if (locationController.isCentreOnMe) {
                EVENT_MOVE_MAP_POSITION(locationController.bestLatLng)
            }
            if (bookingController.pickup!!.isGPS) {
                AddressController.requestAddress(locationController.currentLatLng, StageType.PICKUP, true)
            }
        }

        // Example: saved with no pickup (hadPickup false), now with a pickup but no destination,
        // so the destination field is highlighted. The mirror case, a new destination with no
        // pickup, highlights the pickup field.
        if (bookingController.isCleared || ((!hadPickup && bookingController.hasPickup()) && !bookingController.hasDestination())) {
            highlightAddress(StageType.DROP_OFF)
        } else if (!hadDestination && bookingController.hasDestination() && !bookingController.hasPickup()) {
            highlightAddress(StageType.PICKUP)
        }

        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
            binding.deliveryLink.visibility = if (SettingsController.hasBookingPointURL()) View.VISIBLE else View.GONE
            EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BURGER)
        } else {
            binding.deliveryLink.visibility = View.INVISIBLE
            EVENT_SET_ACTION_BAR_TITLE(false)
        }

        updateUI()

        if (bookingController.hasPickup() && bookingController.hasDestination()) {
            goToBookingFragment()
        }

        EVENT_SET_UP_SIDE_MENU()

        // Removing before adding keeps a single registration across repeated resumes; adding twice
        // would run each callback twice per layout.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(firstGlobalLayoutListener)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(firstGlobalLayoutListener)

        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(setOnMapGlobalLayoutListener)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(setOnMapGlobalLayoutListener)

        if (presentationController.showFooter && !shownFooter) handleShowFooter(null)

        EVENT_CURRENT_LOCATION_READY(500)

        if (currentState != BottomSheetBehavior.STATE_EXPANDED) {
            collapsedTransitions()
        } else {
            expandedTransitions()
        }
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_NEW_LOCATION) {
        val locationController = LocationController
        if (locationController.isCentreOnMe) {
            EVENT_MOVE_MAP_POSITION(locationController.bestLatLng)
        }
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_SET) {
        if (_binding == null) return

        if (event.stageType === StageType.PICKUP) {
            val bookingController = BookingController
            if (bookingController.hasPickup() && !bookingController.pickup!!.isGPS) {
                if (isVisible && bookingController.hasBooking()) {
                    updateUI()
                    goToBookingFragment()
                } else if (!bookingController.hasBooking()) {
                    updateUI()

                    if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    binding.hideKeyboard()
                    binding.addPickup.editAddress.clearFocus()
                    highlightAddress(StageType.DROP_OFF)
                    onQueryTextChange(binding.addDestination.editAddress.text.toString())
                }
            } else if (bookingController.hasPickup() && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                setText(binding.addPickup.editAddress, textWatcher, bookingController.pickup!!.displayAddress)
                updateAddressUI()
            }
        } else {
            val bookingController = BookingController
            if (bookingController.hasDestination() && !bookingController.destination!!.isGPS) {
                if (isVisible && bookingController.hasBooking()) {
                    updateUI()
                    goToBookingFragment()
                } else if (!bookingController.hasBooking()) {
                    updateUI()

                    if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    binding.hideKeyboard()
                    binding.addDestination.editAddress.clearFocus()
                    highlightAddress(StageType.PICKUP)
                    onQueryTextChange(binding.addPickup.editAddress.text.toString())
                }
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_GET_ADDRESS_BY_QUERY_RESPONSE) {
        addressAdapter?.setCustomAddressList(event.addresses)
    }

    @Subscribe
    fun handle(event: EVENT_AUTOCOMPLETE_AVAILABLE) {
        addressAdapter?.setAutocompleteAddressList(event.addresses)
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_RECENT_ADDRESSES_FOR_LOCATION?) {
        if (_binding == null) return

        addressAdapter?.addressManagerUpdated()
        updateRecentUI()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_RECENT_ADDRESSES?) {
        if (_binding == null) return

        addressAdapter?.addressManagerUpdated()
        updateRecentUI()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE?) {
        if (_binding == null) return

        addressAdapter?.addressManagerUpdated()
        updateRecentUI()
    }

    @Subscribe
    fun handle(event: EVENT_PERMISSION_ACTION_REQUEST) {
        if (event.moduleId != PermissionsController.Modules.Location) return

        val addressController = AddressController
        val locationController = LocationController
        addressController.requestAddress(locationController.currentLatLng, StageType.PICKUP, true)
        addressController.setPickupFromGPS(true)
        locationController.isCentreOnMe = true

        val currentLatLng = locationController.currentLatLng
        EVENT_MOVE_MAP_POSITION(currentLatLng)

        updateLocationBarUI()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_UI_BOOKING_LIST_UPDATED) {
        updateBookingNotificationUI()
    }

    override fun setupAnimations() = Unit

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            stageType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(STAGE_TYPE, StageType::class.java)
            else
                savedInstanceState.getSerializable(STAGE_TYPE) as StageType?
            hadPickup = savedInstanceState.getBoolean(HAD_PICKUP)
            hadDestination = savedInstanceState.getBoolean(HAD_DESTINATION)
            currentState = savedInstanceState.getInt(CURRENT_STATE)
        }

        super.onViewCreated(view, savedInstanceState)

        handleEventInset()

        with(binding) {
            // One filter instance tints both selection boxes with the secondary colour.
            val filter = PorterDuffColorFilter(SettingsController.secondaryColour, PorterDuff.Mode.SRC_IN)

            val pickupBackground = addPickup.selectedBox.background
            pickupBackground.colorFilter = filter
            addPickup.selectedBox.background = pickupBackground
            addPickup.selected.setColour(SettingsController.secondaryColour)

            val destinationBackground = addDestination.selectedBox.background
            destinationBackground.colorFilter = filter
            addDestination.selectedBox.background = destinationBackground
            addDestination.selected.setColour(SettingsController.secondaryColour)

            addPickup.moveIcon.visibility = View.GONE
            addPickup.addViaIcon.visibility = View.GONE
            addDestination.moveIcon.visibility = View.GONE
            addDestination.dottedLine.visibility = View.GONE
            addDestination.addViaIcon.visibility = if (SettingsController.isCanAddVias) View.VISIBLE else View.GONE
            addDestination.div.visibility = View.GONE

            addPickup.editAddress.setHint(R.string.where_are_you)
            addPickup.editAddress.setOnClickListener { logAction("Pickup") }

            addDestination.editAddress.setHint(R.string.where_are_we_going)
            addDestination.editAddress.setOnClickListener { logAction("Destination") }

            if (SettingsController.isAllowAddressEdit) {
                addDestination.editIcon.visibility = View.GONE
                addPickup.editIcon.visibility = View.VISIBLE
            } else {
                addDestination.editIcon.visibility = View.GONE
                addPickup.editIcon.visibility = View.GONE
            }

            addPickup.title.setText(R.string.pickup_title)
            addDestination.title.setText(R.string.dropoff_title)
            addDestination.addViaIcon.setOnClickListener(this@CurrentLocationFragment)

            setOnMapCard.setCardBackgroundColor(SettingsController.secondaryColour)
            setOnMapIcon.icon?.colorInt = SettingsController.secondaryContrastColour
            locationPinText.setTextColor(SettingsController.secondaryColour)

            bottomSheetLayout.clipChildren = false
            footer.clipChildren = false

            latestBookingButton.addOnLayoutChangeListener(this@CurrentLocationFragment)
            latestBookingButton.setOnClickListener(this@CurrentLocationFragment)

            deliveryLinkIcon.icon?.colorInt = SettingsController.secondaryColour
        }

        // The adapter's click callbacks read addressAdapter?.stageType when clicked, so a result
        // is confirmed for the stage selected at that moment.
        addressAdapter = AddressSearchAdapter(true, true,
                object : AddressSearchAdapter.ClickListener {
                    override fun onAddAddress(address: AppAddress) {
                        when {
                            address.isAirport -> logAction("Airport")
                            address.favouriteCategory == FavouriteAddress.Category.Home -> logAction("Home")
                            address.favouriteCategory == FavouriteAddress.Category.Work -> logAction("Work")
                            address.favouriteCategory == FavouriteAddress.Category.Custom -> logAction("Custom")
                            address.isRecent -> logAction("Recent")
                        }
                        AddressController.handleAddressConfirm(address, addressAdapter?.stageType)
                    }

                    // Any category other than Home, null included, is logged as AddWork.
                    override fun onAddFavourite(category: FavouriteAddress.Category?) {
                        if (category == FavouriteAddress.Category.Home) {
                            logAction("AddHome")
                        } else {
                            logAction("AddWork")
                        }

                        presentationController.showAddFavouriteAddressFragment(category, null, FRAGMENT_TAG)
                    }

                    override fun onShowFavouritesList() {
                        logAction("MyFavourites")
                        presentationController.showFavouritesListFragment(true, addressAdapter?.stageType, FRAGMENT_TAG)
                    }

                    override fun sendLookUp(place: AutocompleteAddress) {
                        logAction("Autocomplete")
                        AddressController.sendGooglePlacesLookup(place, addressAdapter?.stageType)
                    }
                })

        // Applies the restored or default stage before the list is attached.
        highlightAddress(stageType)
        binding.destinationRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.destinationRecyclerView.adapter = addressAdapter
        binding.destinationRecyclerView.itemAnimator = null

        // Any scroll state change in the results list closes the keyboard so more results are
        // visible.
        binding.destinationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                binding.hideKeyboard()
            }
        })

        binding.locationEnable.setOnClickListener(this)
        binding.locationEnableBtn.setOnClickListener(this)
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetLayout) as BottomSheetBehavior<RelativeLayout>
        bottomSheetBehavior!!.addBottomSheetCallback(bottomSheetCallback)
        binding.locationPinLayout.setOnClickListener(this)
        binding.whereContainer.setOnClickListener(this)

        binding.addPickup.editAddress.setOnFocusChangeListener { focusView, hasFocus -> onPickupFocusChanged(focusView, hasFocus) }
        binding.addDestination.editAddress.setOnFocusChangeListener { focusView, hasFocus -> onDestinationFocusChanged(focusView, hasFocus) }

        binding.addPickup.editAddress.setOnEditorActionListener { textView, actionId, event -> onPickupEditorAction(textView, actionId, event) }
        binding.addDestination.editAddress.setOnEditorActionListener { textView, actionId, event -> onDestinationEditorAction(textView, actionId, event) }

        // Every edit in either field goes to onQueryTextChange, which uses the current stageType.
        // The focus handlers set it through highlightAddress before the user types.
        textWatcher = object : TextWatcher() {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                onQueryTextChange(charSequence.toString())
            }
        }
        binding.addDestination.editAddress.addTextChangedListener(textWatcher)
        binding.addPickup.editAddress.addTextChangedListener(textWatcher)

        binding.addPickup.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.addDestination.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH

        binding.myLocationIcon.setOnClickListener(this)

        // The delivery hint points at the basket link. Tapping or dismissing it stores the
        // dismissal and refreshes the address UI, which can reveal the welcome bar. A dismiss also
        // retries the rating prompt that showRatingDialog skipped while the hint was up.
        basketHighlightView = HighlightView.Builder(
                requireActivity())
                .setParentView(binding.highlightParent)
                .setContentView(LayoutInflater.from(activity).inflate(R.layout.delivery_layout, null))
                .setTargetView(binding.deliveryLink)
                .setTargetListener { PreferencesController.setDeliveryHintDismissed(true); updateAddressUI(); presentationController.showDeliveryScreen() }
                .setDismissListener { PreferencesController.setDeliveryHintDismissed(true); updateAddressUI(); showRatingDialog() }
                .build()

        viaHighlightView = HighlightView.Builder(
                requireActivity())
                .setParentView(binding.highlightParent)
                .setContentView(LayoutInflater.from(activity).inflate(R.layout.via_layout, null))
                .setTargetView(binding.addDestination.addViaIcon)
                .setAboveTarget(false)
                .setMinPulseSize(0.8f)
                .setTargetListener { PreferencesController.setViaHintDismissed(true) }
                .setDismissListener { PreferencesController.setViaHintDismissed(true) }
                .build()

        binding.deliveryLinkIcon.setOnClickListener(this)

        // Start state: list loading, pickup from GPS, map following the user, and peek height 0 so
        // nothing peeks until showFooterAnimation and updateFooterHeight raise it.
        addressAdapter!!.startLoading()
        AddressController.setPickupFromGPS(true)
        LocationController.isCentreOnMe = true
        EVENT_MOVE_MAP_POSITION(LocationController.bestLatLng)
        EVENT_MAP_CONFIG(MapViewModel.STATE.CURRENT_LOCATION)
        EVENT_SHOW_NAVIGATION_FAB(true)
        BookingController.resetVehicleSpecification()
        setUpEditAddressAction()
        bottomSheetBehavior?.peekHeight = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The had-flags record BookingController's state at save time. After recreation, onResume
        // compares them with the live booking to see which end was added meanwhile.
        outState.putSerializable(STAGE_TYPE, stageType)
        val bookingController = BookingController
        outState.putBoolean(HAD_PICKUP, bookingController.hasPickup())
        outState.putBoolean(HAD_DESTINATION, bookingController.hasDestination())
        outState.putInt(CURRENT_STATE, currentState)
    }
}
