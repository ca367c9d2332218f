/*
 * Hosts the single-activity UI. It reacts to UI-state responses from ServiceController, delivered
 * on the event bus, by either routing to a not-ready screen (Google update, disabled app, version
 * update, login or terms) or, on READY, fading in a splash overlay, revealing the map beneath it
 * and opening the right booking screen. Bus subscription and the service, network, event and
 * location loops run only between onStart and onStop. A booking id carried by a notification
 * intent is parked in fields and its status is fetched; the ready path waits until that check
 * answers and the UI state is requested again. The navigation button icon, drawer lock, back
 * interception and status-bar tint are recomputed together from the last action-bar title event
 * and the service state, and these fields survive recreation through the saved-instance Bundle.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.MainActivityBinding
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHECK
import com.ralvirex.premiumapp3.events.EVENT_CURRENT_LOCATION_READY
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_MAP_READY
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_FOOTER
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.AppUpdateController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoadingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.NetworkChangeController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.ui.controls.NoInternetSnackBar
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.isLowMemoryDevice
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainActivity : AppCompatActivity(), KoinComponent {

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate; each key must
         * match in both places.
         */
        private const val NOTIFICATION_BOOKING_ID = "NOTIFICATION_BOOKING_ID"
        private const val NOTIFICATION_LOADING = "NOTIFICATION_LOADING"
        private const val NOTIFICATION_SHOW_RATING = "NOTIFICATION_SHOW_RATING"
        private const val SHOW_NAVIGATION_FAB = "SHOW_NAVIGATION_FAB"
        private const val ACTION_BAR_TITLE = "ACTION_BAR_TITLE"
        private const val STATE = "STATE"

        /**
         * Drawable state sets for the navigation button. A negated attribute means that state is
         * absent, so each set turns on exactly one of arrow or close, or neither for the
         * hamburger.
         */
        private val STATE_HAMBURGER = intArrayOf(-R.attr.state_arrow, -R.attr.state_close)
        private val STATE_BACK_ARROW = intArrayOf(R.attr.state_arrow, -R.attr.state_close)
        private val STATE_CLOSE: IntArray = intArrayOf(-R.attr.state_arrow, R.attr.state_close)

        // Frame updates of MainAnimatorUpdateListener: the map reveal of showMap and the splash
        // fade of startStartupAnimation, as this activity's own update listeners do them.
        @JvmStatic
        fun updateViewCallback(activity: MainActivity, animator: ValueAnimator) {
            // Frames that arrive after onDestroy has cleared the binding are dropped instead of
            // reaching the non-null binding getter.
            if (activity._binding == null) return
            activity.binding.loadUpScreen.root.revealValue = animator.animatedValue as Float
        }

        /**
         * Uses the same guard as above, but drives the load-up screen's alpha instead of its
         * reveal value.
         */
        @JvmStatic
        fun updateCleanupListenersCallback(activity: MainActivity, animator: ValueAnimator) {
            if (activity._binding == null) return
            activity.binding.loadUpScreen.root.alpha = animator.animatedValue as Float
        }
    }

    /**
     * Injected lazily through Koin. It handles all fragment navigation and drawer control, and
     * holds the shared flags mapShown, showFooter and topInset.
     */
    private val presentationController by inject<PresentationController>()

    /**
     * These three flags gate showMap. The reveal runs once the splash has ended and both the map
     * and current-location fragments have reported ready, or when the 3 s fallback timer in
     * onSplashLoaded fires.
     */
    private var splashLoaded = false
    private var mapFragmentLoaded = false
    private var currentLocationFragmentLoaded = false
    /**
     * Last UI state acted on. stateReady and stateNotReady compare it with the incoming state and
     * rebuild screens only on a change; it is saved and restored across recreation.
     */
    private var state = ServiceController.UIState.STARTING
    private var noInternetSnackBar: NoInternetSnackBar? = null
    /**
     * notificationLoading stays true from the moment a notification booking id is seen until a
     * check-booking-status response or error arrives. While it is true, stateReady is held back.
     */
    private var notificationBookingId: Int? = null
    private var notificationShowRating = false
    private var notificationLoading = false
    /**
     * Intent still to be examined by hasNotificationDetails. It is set on a fresh start and by
     * onNewIntent, and nulled on its first read.
     */
    private var notificationIntent: Intent? = null
    /**
     * Most recent title event. Its flags choose the navigation button icon, the drawer lock and
     * whether back presses are intercepted.
     */
    private var actionBarTitle: EVENT_SET_ACTION_BAR_TITLE? = null
    private var _binding: MainActivityBinding? = null

    /**
     * Set by EVENT_SHOW_NAVIGATION_FAB. It decides show versus hide only when the title is not
     * isNone.
     */
    private var isShowNavFab: Boolean = true;

    /**
     * Throws if read before onCreate inflates the layout or after onDestroy. Callbacks that can
     * outlive the views check _binding first.
     */
    internal val binding: MainActivityBinding get() = _binding!!

    /**
     * Starts disabled, so system back handling applies until setBackState enables it for
     * back-arrow or close titles. While LoadingController reports loading, back presses are
     * swallowed.
     */
    private var onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (LoadingController.isLoading) return
                presentationController.onBackPressed()
            }
        }

    /**
     * Returns the top system-bar inset in pixels. It returns 0 below API 23 or while the root view
     * has no insets yet. On API 30+ the inset is read ignoring visibility, so a hidden bar still
     * reports its height.
     */
    private fun getInsets(): Int {
        var insetTop = 0

        when {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) -> {
                insetTop = binding.root.rootWindowInsets
                    ?.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())?.top
                    ?: 0
            }
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) -> {
                insetTop = binding.root.rootWindowInsets
                    ?.stableInsetTop
                    ?: 0
            }
        }

        return insetTop
    }

    /**
     * Returns whether stateReady may proceed, which is the negation of notificationLoading. If the
     * pending intent carries a booking id, the id is recorded, loading is marked, the extras are
     * stripped so the intent is not handled twice, a status check is sent, and false is returned.
     */
    private fun hasNotificationDetails(): Boolean {
        // check for a single notification with Booking Id
        val intent = notificationIntent
        notificationIntent = null

        val bookingId = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The extra is read as a boxed Integer. A missing extra yields null, and nothing
                // is recorded.
                it.getSerializableExtra("booking_id", Int::class.javaObjectType)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("booking_id") as Int?
            }
        }

        if (intent != null && bookingId != null) {
            notificationBookingId = bookingId
            notificationLoading = true
            // The rating screen is requested only when the intent's action equals
            // event_rate_booking.
            notificationShowRating = "event_rate_booking" == intent.action
            intent.removeExtra("booking_id")
            intent.removeExtra("event_type")
            intent.removeExtra("event_rate_booking")
            BookingListController.sendCheckBookingStatus(notificationBookingId!!)
        }

        return !notificationLoading
    }

    /**
     * Runs the caller's work first. It then reveals the map at once if both fragments are ready,
     * and otherwise schedules showMap after 3000 ms; the mapShown guard in showMap turns whichever
     * call comes second into a no-op.
     */
    private fun onSplashLoaded(function: () -> Unit) {
        splashLoaded = true
        function()
        if (mapFragmentLoaded && currentLocationFragmentLoaded) {
            showMap()
        } else {
            Timer.schedule(3000L) { showMap() }
        }
    }

    /**
     * Opens one screen, chosen by priority: a notification booking needing payment, then any
     * payment-required booking, then the notification booking if there is no ASAP booking or it is
     * the ASAP one, then the ASAP booking, then a lone current booking, then the list. Example:
     * notification booking 12 with ASAP booking 7 and no payment pending opens booking 7. If there
     * is nothing to show, nothing opens.
     */
    private fun openBookingFragment(
        asapBooking: BookingContent?,
        currentBookingList: List<BookingContent>,
        notificationBooking: BookingContent?,
        paymentBooking: BookingContent?,
        notificationShowRating: Boolean
    ) {
        val asapBookingId = asapBooking?.bookingId
        val notificationBookingId = notificationBooking?.bookingId

        when {
            notificationBooking?.status == BookingStatus.PaymentRequired -> {
                presentationController.openNotificationPaymentRequired(notificationBooking)
            }
            paymentBooking != null -> {
                presentationController.openNotificationPaymentRequired(paymentBooking)
            }
            notificationBooking != null && (asapBooking == null || asapBookingId == notificationBookingId) -> {
                presentationController.openNotificationBooking(notificationBooking, notificationShowRating)
            }
            asapBooking != null -> {
                presentationController.showBookingScreen(asapBooking)
            }
            currentBookingList.size == 1 -> {
                presentationController.showBookingScreen(currentBookingList[0])
            }
            currentBookingList.isNotEmpty() -> {
                presentationController.showBookingListFragment()
            }
        }
    }

    /**
     * Recomputes the status-bar tint, back interception, navigation button icon and drawer lock
     * from ServiceController.state and actionBarTitle. It runs after each title,
     * button-visibility, back-stack or state change.
     */
    private fun setActionBarState() {
        val serviceState = ServiceController.state

        // The dark variant is used in night mode, while the drawer is open over the READY UI, and
        // during the Google update state; every other case uses the light variant.
        if (SettingsController.isNightMode ||
            (binding.drawerLayout.isDrawerOpen(GravityCompat.START) &&
                    serviceState == UIState.READY) ||
            serviceState == UIState.UPDATE_GOOGLE
        ) {
            setStatusBarDark()
        } else {
            setStatusBarLight()
        }

        setBackState()

        val showFab: Boolean = serviceState.showFab()

        // Before any title event has arrived, or in a state without the button, the button is
        // hidden and the drawer is locked closed.
        if (showFab && actionBarTitle != null) {
            val state = when {
                actionBarTitle!!.isBurger -> STATE_HAMBURGER
                actionBarTitle!!.isClose -> STATE_CLOSE
                else -> STATE_BACK_ARROW
            }

            binding.navigationFab.setImageState(state, true)

            // Only the hamburger title lets the drawer be opened; back and close titles lock it
            // shut.
            if (actionBarTitle!!.isBurger) {
                presentationController.drawerUnlockOpen()
            } else {
                presentationController.drawerLockClosed()
            }

            when {
                // isNone hides the button regardless of isShowNavFab. Otherwise the elevation
                // style is applied first, and isShowNavFab then decides visibility.
                actionBarTitle!!.isNone -> {
                    binding.navigationFab.hide()
                }
                actionBarTitle!!.elevated -> {
                    binding.navigationFab.elevate()
                    if (isShowNavFab) {
                        binding.navigationFab.show()
                    } else {
                        binding.navigationFab.hide()
                    }
                }
                else -> {
                    binding.navigationFab.flat()
                    if (isShowNavFab) {
                        binding.navigationFab.show()
                    } else {
                        binding.navigationFab.hide()
                    }
                }
            }
        } else {
            binding.navigationFab.hide()
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun setBackState() {
        // Back is intercepted only while the state shows the button and the title is back or
        // close. The progress-view event handlers also call this.
        onBackPressedCallback.isEnabled =
            ServiceController.state.showFab() &&
                    ((actionBarTitle?.isBack == true) || (actionBarTitle?.isClose == true))
    }

    private fun showMap() {
        // edge case: activity may have been destroyed during this time
        // in that case, just do nothing
        if (_binding == null) return

        // this only needs to go ahead once
        if (presentationController.mapShown) return

        // Set before the animation starts, so a second trigger during the 500 ms run (the timer or
        // a ready event) returns early.
        presentationController.mapShown = true

        // Animates the overlay's reveal value from 0 to 1 over 500 ms, uncovering the map
        // underneath.
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.addUpdateListener {
            if (_binding == null) return@addUpdateListener
            binding.loadUpScreen.root.revealValue = it.animatedValue as Float
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                if (_binding != null) {
                    // The footer is flagged and announced at animation start, so it appears
                    // alongside the reveal.
                    presentationController.showFooter = true
                    EVENT_SHOW_FOOTER()
                }
            }

            override fun onAnimationEnd(p0: Animator) {}

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationRepeat(p0: Animator) {}
        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}

            override fun onAnimationEnd(p0: Animator) {
                if (_binding != null) {
                    // Once the reveal completes, the overlay is removed from layout; this step is
                    // skipped if the activity was destroyed mid-animation.
                    binding.loadUpScreen.root.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationRepeat(p0: Animator) {}
        })

        animator.duration = 500
        animator.start()
    }

    /**
     * Prepares the overlay with the logo and tag line, with reveal at 0 so it fully covers the
     * screen, then fades it in over 150 ms before handing off to onSplashLoaded. Resetting
     * splashLoaded stops the ready events from revealing the map before the fade ends.
     */
    private fun startStartupAnimation(doOnEnd: () -> Unit) {
        binding.loadUpScreen.logo.setImageBitmap(ImageController.getStartupLogoBitmap())
        binding.loadUpScreen.slogan.text = SettingsController.getAppTagLine()
        binding.loadUpScreen.root.revealValue = 0.0f
        binding.loadUpScreen.container.visibility = View.VISIBLE
        binding.loadUpScreen.root.visibility = View.VISIBLE
        binding.drawerLayout.visibility = View.VISIBLE
        splashLoaded = false

        // With system animations off or on a low-memory device, the fade is skipped and the
        // callback runs immediately.
        if (!AnimationUtility.areSystemAnimationsEnabled() || isLowMemoryDevice()) {
            onSplashLoaded(doOnEnd)
        } else {
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.duration = 150L
            animator.addUpdateListener {
                if (_binding == null) return@addUpdateListener
                binding.loadUpScreen.root.alpha = it.animatedValue as Float
            }

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    onSplashLoaded(doOnEnd)
                }
            })

            animator.start()
        }

    }

    /**
     * Handles every state other than READY. Only on a change are all fragments popped and the
     * screen for the new state shown; unlisted states show nothing new. On every call the overlay
     * is hidden, the main layout shown and location updates stopped.
     */
    private fun stateNotReady(uiState: UIState) {
        if (state != uiState) {
            state = uiState
            presentationController.popAllFragments()

            when (state) {
                UIState.UPDATE_GOOGLE -> {
                    presentationController.showGoogleDialog()
                }
                UIState.APP_NOT_ENABLED -> {
                    presentationController.showAppNotEnabledFragment()
                }
                UIState.UPDATE_REQUIRED -> {
                    presentationController.showVersionUpdateFragment()
                }
                UIState.REGISTRATION_OR_LOGIN -> {
                    presentationController.showPreviousLoginOrLogin()
                }
                UIState.TERMS_UPDATE -> {
                    presentationController.showTermsUpdateDialogFragment()
                }
                else -> { }
            }
        }

        binding.loadUpScreen.root.visibility = View.GONE
        binding.drawerLayout.visibility = View.VISIBLE

        setActionBarState()
        LocationController.stopLocationUpdates()
    }

    /**
     * The [uiState] is ready to be used. If there is a [notificationBookingId] then open the
     * booking detail screen for it; if the UI was already ready, return to the home screen first
     */
    private fun stateReady(uiState: UIState) {
        // Nothing happens while a notification status check is outstanding. The check's response
        // or error handler then requests the UI state again, which re-enters this method.
        if (hasNotificationDetails()) {
            val notificationBooking = if (notificationBookingId != null) {
                BookingListController.getBooking(notificationBookingId!!)
            } else {
                null
            }
            val asapBooking = BookingListController.asapUpcomingBooking
            val currentBookings = BookingListController.currentBookings
            val paymentRequiredBooking = BookingListController.paymentRequiredBooking
            val placingBooking = PlaceBookingController.isPlacingBooking

            // First transition into READY: the vehicle timer and event display start, then the
            // splash runs and the lambda executes after the fade. Bookings were read before the
            // animation, so the screen choice uses the data as it stood at this moment.
            if (state != uiState) {
                state = uiState

                VehicleController.startTimer()
                EventController.onReadyToDisplayEvents()

                startStartupAnimation {
                    // Start showing the main view elements in their proper places
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                    // Reset so that showMap waits for the newly shown current-location fragment to
                    // report ready.
                    currentLocationFragmentLoaded = false
                    presentationController.mapShown = false
                    presentationController.showFooter = false
                    EVENT_SHOW_MAP(true, true)
                    presentationController.showCurrentLocationFragment()

                    // Move to the ASAP booking in progress, or open the booking list to choose
                    // from the current list of bookings.
                    openBookingFragment(
                        asapBooking,
                        currentBookings,
                        notificationBooking,
                        paymentRequiredBooking,
                        notificationShowRating
                    )
                    LocationController.startLocationUpdates()
                }
            } else if (!placingBooking
                && notificationBooking != null
                && paymentRequiredBooking == null
            ) {
                // Already READY when a notification booking arrives, with no booking being placed
                // and no payment pending: the booking, place-booking and payment flows are cleared
                // and the stack returns home before the booking opens.
                BookingController.clear()
                PlaceBookingController.clear()
                PaymentController.clear()
                presentationController.popToHomeFragment()
                presentationController.openNotificationBooking(
                    notificationBooking,
                    notificationShowRating
                )
            }

            // Cleared here so a later state response does not reopen the same booking.
            notificationBookingId = null
            notificationShowRating = false
            setActionBarState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CrashlyticsController.log("onActivityResult: MainActivity")
        super.onActivityResult(requestCode, resultCode, data)
        presentationController.onActivityResult(requestCode)
        AppUpdateController.onActivityResult(requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CrashlyticsController.log("onCreate: MainActivity")
        // True when the service layer was not created in this process, such as after the process
        // was killed with saved state kept. The saved bundle is then discarded, so stale fragments
        // and fields are not restored.
        val restartState = !ServiceController.isCreated

        if (savedInstanceState == null || restartState) {
            // Clearing happens before super.onCreate, so the fragment manager has nothing to
            // restore from the bundle.
            savedInstanceState?.clear()
            ServiceController.create()
            SettingsController.sendGetAppPreferences()
        }

        super.onCreate(savedInstanceState)

        SettingsController.onUiModeChanged()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        presentationController.setActivity(this)
        PermissionsController.setActivity(this)

        _binding = MainActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        noInternetSnackBar = NoInternetSnackBar.make(binding.coordinatorLayout, Snackbar.LENGTH_INDEFINITE)

        // Genuine recreation: the fields written by onSaveInstanceState are restored. The main
        // layout stays hidden unless the state was already READY, so the splash can still run when
        // the next state response arrives.
        if (savedInstanceState != null && !restartState) {
            isShowNavFab = savedInstanceState.getBoolean(SHOW_NAVIGATION_FAB)
            actionBarTitle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(ACTION_BAR_TITLE, EVENT_SET_ACTION_BAR_TITLE::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(ACTION_BAR_TITLE) as EVENT_SET_ACTION_BAR_TITLE?
            }
            notificationBookingId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(NOTIFICATION_BOOKING_ID, Int::class.javaObjectType)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(NOTIFICATION_BOOKING_ID) as Int?
            }
            notificationShowRating = savedInstanceState.getBoolean(NOTIFICATION_SHOW_RATING)
            notificationLoading = savedInstanceState.getBoolean(NOTIFICATION_LOADING)
            state = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(STATE, UIState::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(STATE) as UIState?
            }) ?: UIState.STARTING

            if (state == UIState.READY) {
                binding.loadUpScreen.root.visibility = View.GONE
                binding.drawerLayout.visibility = View.VISIBLE
            } else {
                binding.drawerLayout.visibility = View.GONE
            }
        } else {
            // Fresh start: leftover fragments are removed and the launch intent is queued for
            // hasNotificationDetails.
            presentationController.removeAllFragments()
            notificationIntent = intent
        }

        presentationController.showMap()
        presentationController.createLoadingScreen()

        // The button starts hidden; setActionBarState shows it once a title event allows it.
        binding.navigationFab.hide()
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        // A hamburger title opens the drawer. Otherwise the click acts as back only while the back
        // callback is enabled, and does nothing in other states.
        binding.navigationFab.setOnClickListener {
            if (actionBarTitle != null && actionBarTitle!!.isBurger) {
                presentationController.drawerOpen()
            } else if (onBackPressedCallback.isEnabled) {
                presentationController.onBackPressed()
            }
        }

        supportFragmentManager.addOnBackStackChangedListener { setActionBarState() }

        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

            // Last drawer state seen, so repeated reports of the same state do not re-tint the
            // bar.
            private var oldState = 0

            override fun onDrawerStateChanged(newState: Int) {
                if (newState == oldState) return

                // The bar is dark in night mode, while the drawer is dragging or settling, and
                // while it is open; it is light only when the drawer is idle and closed.
                if (SettingsController.isNightMode ||
                    newState == DrawerLayout.STATE_DRAGGING ||
                    newState == DrawerLayout.STATE_SETTLING ||
                    binding.drawerLayout.isDrawerOpen(GravityCompat.START)
                ) {
                    setStatusBarDark()
                } else {
                    setStatusBarLight()
                }

                oldState = newState
            }
        })

        // On each insets pass, the top inset is stored for other screens, applied as toast padding
        // and as the button offset, and broadcast through EVENT_INSETS. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { _, inset ->
            presentationController.topInset = getInsets()

            binding.toast.setPadding(0, presentationController.topInset, 0, 0)
            binding.navigationFab.translationY = presentationController.topInset.toFloat()
            EVENT_INSETS()

            return@setOnApplyWindowInsetsListener inset
        }

        // hold back drawing until the services have left the starting state
        binding.root.viewTreeObserver.addOnPreDrawListener {
            // Returning false cancels the frame; drawing resumes on the first pass after the state
            // leaves STARTING.
            ServiceController.state != UIState.STARTING
        }
        // Registered with this activity as lifecycle owner, so the callback only takes effect
        // while the activity is started.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        CrashlyticsController.log("onDestroy: MainActivity")
        PermissionsController.onDestroy()
        presentationController.onDestroy()

        // The flows are cleared only when the activity is really finishing, not when it is
        // recreated for a configuration change.
        if (isFinishing) {
            PlaceBookingController.clear()
            PaymentController.clear()
            BookingController.clear()
        }

        super.onDestroy()
        // The binding is cleared after super, so late animation frames and the 3 s timer see null
        // and stop.
        noInternetSnackBar = null
        _binding = null
    }

    override fun onNewIntent(intent: Intent) {
        CrashlyticsController.log("onNewIntent: MainActivity")
        super.onNewIntent(intent)
        // A notification delivered while the activity is running replaces the pending intent.
        // Requesting the UI state makes stateReady examine that intent.
        notificationIntent = intent
        ServiceController.sendUIStateRequest()
    }

    override fun onPause() {
        CrashlyticsController.log("onPause: MainActivity")
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsController.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        CrashlyticsController.log("onResume: MainActivity")
        super.onResume()
        AppUpdateController.checkForUpdate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Every field restored in onCreate is written here under the same key.
        outState.putBoolean(SHOW_NAVIGATION_FAB, isShowNavFab)
        outState.putSerializable(ACTION_BAR_TITLE, actionBarTitle)
        outState.putSerializable(NOTIFICATION_BOOKING_ID, notificationBookingId)
        outState.putBoolean(NOTIFICATION_SHOW_RATING, notificationShowRating)
        outState.putBoolean(NOTIFICATION_LOADING, notificationLoading)
        outState.putSerializable(STATE, state)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        CrashlyticsController.log("onStart: MainActivity")
        super.onStart()
        // The @Subscribe handlers below receive events only between this call and the unregister
        // in onStop.
        Bus.registerSubscriber(this)
        presentationController.setDrawer(binding.drawerLayout)

        // TODO - this may cancel other notifications
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        ServiceController.startRunning()
        NetworkChangeController.start()
        EventController.startEventsCycle()
        // Requests a state response on each start; its handler drives stateReady or stateNotReady.
        ServiceController.sendUIStateRequest()
        LocationController.resumeLocationUpdates()
    }

    override fun onStop() {
        CrashlyticsController.log("onStop: MainActivity")
        // Mirrors onStart: the service, network, location and event loops pause while the activity
        // is not visible.
        ServiceController.stopRunning()
        NetworkChangeController.stop()
        LocationController.pauseLocationUpdates()
        EventController.stopEventProcessing()
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    /**
     * Requests light status-bar icons on API 23+. Below that, it sets a fixed translucent black
     * bar colour instead.
     */
    internal fun setStatusBarDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.black_transparent80)
        }
    }

    /**
     * Requests dark status-bar icons on API 23+, where the light-appearance flag is available.
     */
    internal fun setStatusBarLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.black_transparent80)
        }
    }

    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW_SHOW) {
        setBackState()
    }

    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW_DISMISS) {
        setBackState()
    }

    @Subscribe
    fun handle(event: EVENT_UI_STATE_RESPONSE) {
        // Responses that arrive while the service is not running are ignored.
        if (ServiceController.isRunning) {
            val uiState = ServiceController.state
            CrashlyticsController.log("State: $uiState")

            if (uiState == UIState.READY) {
                stateReady(uiState)
            } else {
                stateNotReady(uiState)
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_MAP_READY) {
        mapFragmentLoaded = true

        // The map reveal needs all three conditions: the main layout is visible, the location
        // fragment is ready and the splash is done. The EVENT_CURRENT_LOCATION_READY handler
        // checks the same conditions with the roles swapped.
        if ((binding.drawerLayout.visibility == View.VISIBLE) &&
            currentLocationFragmentLoaded &&
            splashLoaded
        ) {
            showMap()
        }
    }

    @Subscribe
    fun handle(event: EVENT_CURRENT_LOCATION_READY) {
        currentLocationFragmentLoaded = true

        if ((binding.drawerLayout.visibility == View.VISIBLE) && mapFragmentLoaded && splashLoaded) {
            showMap()
        }
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_NAVIGATION_FAB) {
        isShowNavFab = event.isShow
        setActionBarState()
    }

    @Subscribe
    fun handle(event: EVENT_CONNECTIVITY_CHECK) {
        // No snackbar is shown while starting. When offline, the indefinite snackbar is shown
        // unless already shown or queued; back online, it is dismissed; otherwise nothing changes.
        when {
            ServiceController.state.isStarting -> return
            !NetworkChangeController.isConnected -> {
                if (!noInternetSnackBar!!.isShownOrQueued) {
                    noInternetSnackBar!!.show()
                }
            }
            noInternetSnackBar!!.isShownOrQueued -> {
                noInternetSnackBar!!.dismiss()
            }
            else -> { }
        }
    }

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {
        // Acts only while this activity is waiting on its own check. The answer ends the wait and
        // re-requests the UI state so stateReady can proceed.
        if (notificationLoading) {
            notificationLoading = false
            ServiceController.sendUIStateRequest()
        }
    }

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_ERROR) {
        // An error ends the wait in the same way, so the UI is not blocked. In that case
        // getBooking may return no booking, and the screen choice then goes ahead without it.
        if (notificationLoading) {
            notificationLoading = false
            ServiceController.sendUIStateRequest()
        }
    }

    @Subscribe
    fun handle(event: EVENT_UI_SHOW_TOAST) {
        binding.toast.show(event)
    }

    @Subscribe
    fun handle(event: EVENT_UI_HIDE_TOAST) {
        binding.toast.dismiss(event.isWithAnimation)
    }

    @Subscribe
    fun handle(event: EVENT_SET_ACTION_BAR_TITLE) {
        // Stored so that later recomputes, such as back-stack or state changes, keep using this
        // title.
        actionBarTitle = event
        setActionBarState()
    }
}
