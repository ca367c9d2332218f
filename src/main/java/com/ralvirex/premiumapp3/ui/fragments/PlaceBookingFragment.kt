/*
 * Drives the booking-in-progress screen from PlaceBookingController's state: each state is mapped
 * to a loading layout with a bottom sheet, the 3D Secure web page, an in-app payment, a message
 * dialog, or a move to another screen. handleState ignores the event it receives and reads the
 * controller's current state, so EventBus deliveries and onResume take the same path. The web
 * layout and the bottom sheet are shown and hidden with ObjectAnimators, whose listeners check
 * _binding because an animation can finish after the view is destroyed. Leaving the flow clears
 * PlaceBookingController, PaymentController and the travel program first; a finished booking goes
 * through showBookingResult, which clears more controllers. Each layout pass sends measured sizes
 * to the view model, and its archPositions output is drawn on the arch view.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PlaceBookingScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.BookingScreen
import com.ralvirex.premiumapp3.services.BookingStateCacheController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogStyle
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogTheme
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.bold
import com.ralvirex.premiumapp3.utils.doOnEnd
import com.ralvirex.premiumapp3.utils.isLowMemoryDevice
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.PlaceBookingViewModel
import com.talrono.judokit.android.model.isCardPaymentWidget
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.LazyThreadSafetyMode

class PlaceBookingFragment : BaseFragment<PlaceBookingScreenBinding>(),
                             ViewTreeObserver.OnGlobalLayoutListener,
                             AnalyticsScreenReporter {

    /**
     * Same value as the companion's FRAGMENT_TAG, which className also uses.
     */
    override val fragmentTag = FRAGMENT_TAG

    /**
     * Dialog tags; onDestroyView hides all seven by tag, so a dialog added here must also be added
     * to that list.
     */
    private val failedTransactionStatusTag = "FailedTransactionStatus"
    private val unsureTransactionStatusTag = "UnsureTransactionStatus"
    private val cantBookAtmTag = "CantBookAtm"
    private val duplicateBookingTag = "DuplicateBooking"
    private val updateTimeWaitingTag = "UpdateTimeWaiting"
    private val bookingCancelled = "BookingCancelled"
    private val incorrectPassword = "IncorrectPassword"

    /**
     * URL last handed to the web view; loadThreeDSecurePage loads only when PaymentController's
     * URL differs from it, and the page-load handlers compare against it to spot a page that no
     * longer matches.
     */
    private var currentURL: String? = null

    // Web client for the 3D Secure page, with a load timeout
    private val mClient = PaymentController.PaymentWebClient()

    /**
     * The running alpha animator on webLayout; showLoadingLayout and showWebLayout cancel it
     * before starting their own, so two animators never drive the same alpha at once.
     */
    private var fadeAnimation: ObjectAnimator? = null
    /**
     * Set by the state handlers and read lazily through screenName, so the logScreen call at the
     * end of handleState reports the name the handler just set. States that do not set it report
     * the previous name, or the empty string before any has been set.
     */
    private var screenNameDisplay: String = ""

    override val screenName: () -> String = { screenNameDisplay }
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }

    override val className: String = FRAGMENT_TAG

    /**
     * Created on first access, which is lifecycle.addObserver in onCreateView; the fragment's
     * parameters are copied into the view model each time this fragment instance creates it. NONE
     * skips locking because access happens on the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PlaceBookingViewModel::class.java].apply {
            parameters = this@PlaceBookingFragment.parameters
        }
    }

    // --- Activity Result Launcher ------------------------------------------------------------

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        PaymentController.onGooglePayResult(result)
    }

    /**
     * Builds the "no cars" dialog text. The ETA is raised to at least 1, so 0 gives the one-minute
     * string and 7 gives the x-minutes string formatted with 7. Only the start and time are
     * separated by a space; the closing text follows the time directly.
     */
    private fun getETAInMinutesMessage(): String {
        val eta = PlaceBookingController.averageETA.coerceAtLeast(1)

        val start = getString(R.string.nocarsavailable_screen_The_average_waiting)
        val time = if (eta == 1) getString(R.string.nocarsavailable_screen_one_minute)
        else getString(R.string.nocarsavailable_screen_x_minutes, eta)
        val end = getString(R.string.nocarsavailable_screen_continue)

        return "$start $time$end"
    }

    private fun hideBottomSheet() {
        // Slides the sheet down by its own height and makes it INVISIBLE only when the slide ends,
        // so the motion is seen; an already hidden sheet is left alone.
        if (binding.bottomSheet.visibility == View.VISIBLE) {

            ObjectAnimator.ofFloat(binding.bottomSheet, View.TRANSLATION_Y, binding.bottomSheet.height.toFloat()).also {
                it.addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The slide can end after onDestroyView, when binding is no longer
                        // available.
                        if (_binding == null) return
                        binding.bottomSheet.visibility = View.INVISIBLE
                    }
                })
            }.also {
                it.start()
            }
        }

        // The deferred warning is hidden even when the sheet was already hidden.
        binding.placeBookingScreenDeferredLayout.visibility = View.GONE
    }

    /**
     * Shrinks and fades the progress indicator with three independent animators started together;
     * nothing shown here brings it back.
     */
    private fun hideProgressBar() {
        ObjectAnimator.ofFloat(binding.progress, View.SCALE_Y, 1f, 0f).start()
        ObjectAnimator.ofFloat(binding.progress, View.SCALE_X, 1f, 0f).start()
        ObjectAnimator.ofFloat(binding.progress, View.ALPHA, 1f, 0f).start()
    }

    /**
     * Expects PaymentController.threeDPageData to be set whenever this state is reached; a null
     * there throws.
     */
    private fun loadThreeDSecurePage() {
        screenNameDisplay = THREE_D_SECURE_WEB

        with(PaymentController) {
            threeDPageData!!.url.also { url ->
                if (url != currentURL) {
                    currentURL = url

                    // With body data the page is loaded as a POST of those bytes, otherwise as a
                    // plain GET. The web client's timeout starts only when a new URL is loaded, so
                    // a repeated event for the same URL neither reloads nor restarts it.
                    threeDPageData!!.data?.also { bytes ->
                        binding.wv3DSecurePage.postUrl(url, bytes)
                    } ?: binding.wv3DSecurePage.loadUrl(url)

                    mClient.startTimeout()
                }
            }
        }

        // Keeps the web view hidden behind the loading layout until PageLoadFinished arrives.
        showLoadingPage()
    }

    private fun setupObservers() {
        // Bound to viewLifecycleOwner, so updates stop at onDestroyView; the list is spread into
        // setPoints' varargs.
        viewModel.archPositions.observe(viewLifecycleOwner) {
            binding.placeBookingArch.setPoints(*it.toTypedArray())
        }
    }

    /**
     * After a one-second delay, and only if a booking is still being placed and the screen is
     * visible, either jumps straight to the booking screen or first plays the car animation. The
     * jump is taken when system animations are off, the device is low on memory, the booking's
     * screen is not TRACKING, or the booking is no longer active.
     */
    private fun showBooking() {
        Timer.schedule(delay = 1_000L) {
            with(PlaceBookingController) {
                if (isPlacingBooking && isVisible) {
                    // With system animations off, the device is treated as low memory, which
                    // forces the direct path.
                    val lowMemory =
                        if (AnimationUtility.areSystemAnimationsEnabled()) requireContext().isLowMemoryDevice() else true
                    val inactive = BookingListController.getBookingScreen(booking!!) != BookingScreen.TRACKING
                    val finished = !booking!!.isActive

                    if (lowMemory || inactive || finished) {
                        showBookingResult(booking!!)

                    } else {
                        binding.successCarAnimation.apply {
                            visibility = View.VISIBLE

                            doOnEnd {
                                Timer.schedule(delay = 250L) {
                                    // Checked again after the animation plus 250 ms, because the
                                    // flow may have been left or the view hidden meanwhile.
                                    if (isPlacingBooking && visibility == View.VISIBLE) {
                                        showBookingResult(booking!!)
                                    }
                                }
                            }
                        }.also {
                            it.playAnimation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both the button and back leave through popBackStack, which picks the booking or home screen.
     */
    private fun showBookingCancelled() {
        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = bookingCancelled,
            title = getString(R.string.booking_screen_booking_cancelled_title),
            message = getString(R.string.booking_screen_booking_cancelled_message),
            confirmString = getString(R.string.booking_screen_dialog_close),
            style = DialogStyle.ONE_BUTTON,
            confirmListener = { popBackStack() },
            backListener = { popBackStack() })
    }

    /**
     * The text switches to "confirmed" and the progress shrinks only when isBookingConfirmation is
     * set; otherwise the earlier text stays while showBooking waits to hand over.
     */
    private fun showBookingConfirmed() {
        if (PlaceBookingController.isBookingConfirmation) {
            binding.loadingText.setText(SpannableString(getString(R.string.confirmed_booking)).bold())
            hideProgressBar()
        }

        showLoadingLayout()
        showBottomSheet()
        showBooking()
    }

    /**
     * Records the booking id in BookingStateCacheController, resets the five booking-related
     * controllers, then opens that booking's screen. The cached GPS pickup is copied into
     * BookingController after the clears, so the value survives them and the next booking can
     * start from it; without a cached pickup nothing is copied.
     */
    internal fun showBookingResult(booking: BookingContent) {
        BookingStateCacheController.setPreviousState(booking.bookingId)

        PlaceBookingController.clear()
        PaymentController.clear()
        BookingController.clear()
        WalletController.clear()
        LoyaltyController.clear()
        with(AddressController) {
            if (cachedGPSPickup != null) {
                BookingController.pickup = cachedGPSPickup
            }
        }

        presentationController.showBookingScreen(booking)
    }

    /**
     * Slides the sheet back to its resting position and makes it VISIBLE as the slide starts, so
     * it is seen moving in; an already visible sheet is not re-animated.
     */
    private fun showBottomSheet() {
        if (binding.bottomSheet.visibility != View.VISIBLE) {
            ObjectAnimator.ofFloat(binding.bottomSheet, View.TRANSLATION_Y, 0f).also {
                it.addListener(object : AnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        if (_binding == null) return
                        binding.bottomSheet.visibility = View.VISIBLE
                    }
                })
            }.also {
                it.start()
            }
        }

        with(PlaceBookingController) {
            // The deferred warning is only ever shown here, with the pre-auth price formatted into
            // the title; when the flag is false the layout keeps whatever visibility it had.
            if (showDeferredWarning) {
                binding.placeBookingScreenDeferredLayout.visibility = View.VISIBLE
                binding.placeBookingScreenDeferredTitle.text = getString(R.string.warning_Text_Title, formattedPreAuthPrice)
                binding.placeBookingScreenDeferredMessage.text = SettingsController.deferredWarningText
            }
        }
    }

    /**
     * Uses the controller's error text when there is one, otherwise the generic "no cars
     * available" message.
     */
    private fun showCantBookAtm() {
        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = cantBookAtmTag,
            title = getString(R.string.booking_screen_error_dialog_title),
            message = PlaceBookingController.error ?: getString(R.string.nocarsavailable_screen_no_cars_available),
            confirmString = getString(R.string.booking_screen_dialog_close),
            style = DialogStyle.ONE_BUTTON,
            confirmListener = { popBackStack() },
            backListener = { popBackStack() })
    }

    /**
     * Shared by CheckingTransactionStatus, CheckingPayPalTransactionStatus and
     * AppInitiatedPurchaseInProgress. The action bar is set to NavigationMode.NONE while the bank
     * check runs.
     */
    private fun showCheckingTransactionStatus() {
        binding.loadingText.setText(SpannableString(getString(R.string.hold_on_checking_bank)).bold())

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

        showLoadingLayout()
        showBottomSheet()
    }

    /**
     * Shared by BookingPlaced and ConfirmingBooking, so both report the CONFIRMING screen name.
     */
    private fun showConfirmingBooking() {
        screenNameDisplay = CONFIRMING

        binding.loadingText.setText(SpannableString(getString(R.string.hold_on_confirming_booking)).bold())

        showLoadingLayout()
        showBottomSheet()
    }

    /**
     * On "no" the flow is cleared back to home, and the booking list is opened in a later
     * main-thread message, so it is shown only after the pop has been handled.
     */
    private fun showDuplicateBooking() {
        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = duplicateBookingTag,
            title = getString(R.string.nocarsavailable_screen_duplicate_title),
            message = getString(R.string.nocarsavailable_screen_duplicate),
            confirmString = getString(R.string.nocarsavailable_screen_duplicate_yes),
            cancelString = getString(R.string.nocarsavailable_screen_duplicate_no),
            style = DialogStyle.TWO_BUTTON,
            theme = DialogTheme.BLUE,
            confirmListener = {
                // A yes books this journey although one like it is booked already.
                PlaceBookingController.detectDuplicateBookings = false
                PlaceBookingController.placeBooking()
            },
            cancelListener = {
                popToHomeFragment()
                Handler(Looper.getMainLooper()).post { presentationController.showBookingListFragment() }
            },
            backListener = { popBackStack() }
        )
    }

    /**
     * Loading stops so the 3D Secure page does not keep running behind the failure dialog; this
     * dialog and the unsure one pass string resource ids rather than resolved strings.
     */
    private fun showFailedTransactionStatus() {
        binding.wv3DSecurePage.stopLoading()

        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = failedTransactionStatusTag,
            title = R.string.payment_failed_title,
            message = R.string.payment_failed_message,
            confirmString = R.string.payment_failed_close,
            style = DialogStyle.ONE_BUTTON,
            confirmListener = { popBackStack() },
            backListener = { popBackStack() }
        )
    }

    /**
     * Both the button and back leave through popBackStack.
     */
    private fun showIncorrectPassword() {
        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = incorrectPassword,
            title = getString(R.string.invalid_password),
            message = getString(R.string.invalid_password_message),
            confirmString = getString(R.string.booking_screen_dialog_close),
            style = DialogStyle.ONE_BUTTON,
            confirmListener = { popBackStack() },
            backListener = { popBackStack() }
        )
    }

    /**
     * Fades webLayout out from its current alpha, keeping it VISIBLE during the fade and INVISIBLE
     * at the end so the hidden web view no longer shows.
     */
    private fun showLoadingLayout() {
        fadeAnimation?.cancel()

        ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 0f).apply {

            addListener(object : AnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    if (_binding == null) return
                    binding.webLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null) return
                    binding.webLayout.visibility = View.INVISIBLE
                }
            })
        }.also {
            fadeAnimation = it
        }.also {
            it.start()
        }
    }

    /**
     * Shows the loading text and sheet while keeping the web view INVISIBLE, and sets the action
     * bar to NavigationMode.NONE.
     */
    private fun showLoadingPage() {
        binding.loadingText.setText(SpannableString(getString(R.string.loading_ellipsis)).bold())

        binding.wv3DSecurePage.visibility = View.INVISIBLE

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

        showLoadingLayout()
        showBottomSheet()
    }

    /**
     * If PaymentController now holds a different URL than the one loaded, the page is reloaded
     * instead of shown. Otherwise the web view is revealed, back navigation is enabled, and the
     * sheet slides away.
     */
    private fun showPageLoadFinished() {
        with(PaymentController) {
            if (threeDPageData!!.url != currentURL) {
                reloadThreeDSecurePage()

            } else {
                binding.wv3DSecurePage.visibility = View.VISIBLE

                EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

                showWebLayout()
                hideBottomSheet()
            }
        }
    }

    /**
     * The same URL check as showPageLoadFinished; a matching URL keeps the loading layout up while
     * the page loads.
     */
    private fun showPageLoadStarted() {
        with(PaymentController) {
            if (threeDPageData!!.url != currentURL) {
                reloadThreeDSecurePage()

            } else {
                screenNameDisplay = LOADING
                showLoadingPage()
            }
        }
    }

    private fun showPaymentInApp() {
        // The view may already be destroyed
        if (_binding != null) {
            // Reports JUDO_SDK for a card payment widget and GOOGLE_PAY in every other case,
            // including no purchase or no widget type.
            screenNameDisplay = PaymentController.judoPurchase?.paymentWidgetType?.let {
                when {
                    it.isCardPaymentWidget() -> JUDO_SDK
                    else -> GOOGLE_PAY
                }
            } ?: GOOGLE_PAY
            // The launcher's result comes back to onGooglePayResult through resultLauncher.
            PaymentController.takeJudoPayment(requireActivity(), resultLauncher)

        }
    }

    /**
     * Entry state of the flow, showing the "ride requested" text over the bottom sheet.
     */
    private fun showSearching() {
        screenNameDisplay = SEARCHING

        binding.loadingText.setText(SpannableString(getString(R.string.ride_requested_new)).bold('\n'))

        showLoadingLayout()
        showBottomSheet()
    }

    /**
     * Stops the web view, then offers to call the booking vendor; that button pops the flow before
     * calling, and the other two choices only pop.
     */
    private fun showUnsureTransactionStatus() {
        binding.wv3DSecurePage.stopLoading()

        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = unsureTransactionStatusTag,
            title = R.string.booking_unsure_connection_title,
            message = R.string.booking_unsure_connection_message,
            confirmString = R.string.booking_unsure_connection_call,
            cancelString = R.string.payment_failed_close,
            style = DialogStyle.TWO_BUTTON,
            confirmListener = {
                popBackStack()
                presentationController.callBookingVendor(null)
            },
            cancelListener = { popBackStack() },
            backListener = { popBackStack() }
        )
    }

    /**
     * "Yes" sets forceNonSpecific and places the booking again; "no" and back leave the flow.
     */
    private fun showUpdateTimeWaiting() {
        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            tag = updateTimeWaitingTag,
            title = getString(R.string.nocarsavailable_screen_we_are_sorry),
            message = getETAInMinutesMessage(),
            confirmString = getString(R.string.nocarsavailable_screen_yes),
            cancelString = getString(R.string.nocarsavailable_screen_no),
            style = DialogStyle.TWO_BUTTON,
            theme = DialogTheme.BLUE,
            confirmListener = {
                with(PlaceBookingController) {
                    forceNonSpecific = true
                    placeBooking()
                }
            },
            cancelListener = { popBackStack() },
            backListener = { popBackStack() }
        )
    }

    /**
     * Android's cancel also runs the previous animator's onAnimationEnd, which can set webLayout
     * INVISIBLE; this animator's start listener then makes it VISIBLE again before the fade-in.
     */
    private fun showWebLayout() {
        fadeAnimation?.cancel()

        ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 1f).apply {
            addListener(object : AnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    if (_binding == null) return
                    binding.webLayout.visibility = View.VISIBLE
                }
            })

        }.also {
            fadeAnimation = it
        }.also {
            it.start()
        }
    }

    // --- Event subscribers ------------------------------------------------------------------------

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS? = null) {
        // Gives webLayout top padding equal to the top inset. onViewCreated calls this with no
        // event, and the _binding check covers events that arrive while there is no view.
        if (_binding != null && presentationController.hasInsets) {
            binding.webLayout.setPadding(0, presentationController.topInset, 0, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleState(event: EVENT_PLACE_BOOKING_STATE?) {
        // The event carries no data that is used; the screen is chosen only from
        // PlaceBookingController.state, and states not listed change nothing here.
        when (PlaceBookingController.state) {
            PlaceBookingController.BookingState.Searching -> showSearching()
            PlaceBookingController.BookingState.CantBookAtm -> showCantBookAtm()
            PlaceBookingController.BookingState.DuplicateBooking -> showDuplicateBooking()
            PlaceBookingController.BookingState.IncorrectPassword -> showIncorrectPassword()
            PlaceBookingController.BookingState.UpdateTimeWaiting -> showUpdateTimeWaiting()
            PlaceBookingController.BookingState.TimeoutTransactionStatus -> showUnsureTransactionStatus()
            PlaceBookingController.BookingState.FailedTransaction -> showFailedTransactionStatus()
            PlaceBookingController.BookingState.ThreeDSecurePage -> loadThreeDSecurePage()
            PlaceBookingController.BookingState.PageLoadStarted -> showPageLoadStarted()
            PlaceBookingController.BookingState.PageLoadFinished -> showPageLoadFinished()
            PlaceBookingController.BookingState.CheckingTransactionStatus -> showCheckingTransactionStatus()
            PlaceBookingController.BookingState.CheckingPayPalTransactionStatus -> showCheckingTransactionStatus()
            PlaceBookingController.BookingState.BookingPlaced -> showConfirmingBooking()
            PlaceBookingController.BookingState.ConfirmingBooking -> showConfirmingBooking()
            PlaceBookingController.BookingState.BookingConfirmed -> showBookingConfirmed()
            PlaceBookingController.BookingState.BookingStopped -> popBackStack()
            PlaceBookingController.BookingState.BookingCancelled -> showBookingCancelled()
            PlaceBookingController.BookingState.NoBooking -> popToHomeFragment()
            PlaceBookingController.BookingState.AppInitiatedPurchase -> showPaymentInApp()
            PlaceBookingController.BookingState.AppInitiatedPurchaseInProgress -> showCheckingTransactionStatus()
            else -> Unit
        }

        // Logged after the handler so screenName reflects the state just handled; it is logged for
        // unlisted states too.
        AnalyticsController.logScreen(this)
    }

    // --- Lifecycle methods and event handlers ------------------------------------------------------

    override fun onBackKeyPressed() {
        // Back leaves the flow only while the 3D Secure page is shown, meaning the screen is
        // visible and the state is PageLoadFinished; in every other state this override ignores
        // back.
        with(PlaceBookingController) {
            if (isVisible && state == PlaceBookingController.BookingState.PageLoadFinished) {
                popBackStack()
            }
        }
    }

    /**
     * Adding the observer creates the view model through its lazy delegate and ties it to the
     * fragment's lifecycle, not the view's.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PlaceBookingScreenBinding.inflate(inflater, container, false)

        lifecycle.addObserver(viewModel)

        return binding.root
    }

    /**
     * Drops the layout listener added in onViewCreated and hides any of this screen's dialogs, so
     * none of them stays up after the view is gone.
     */
    override fun onDestroyView() {
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        EVENT_UI_HIDE_MESSAGE_DIALOG(
            arrayOf(
                failedTransactionStatusTag,
                unsureTransactionStatusTag,
                cantBookAtmTag,
                duplicateBookingTag,
                updateTimeWaitingTag,
                bookingCancelled,
                incorrectPassword
            )
        )

        super.onDestroyView()
    }

    /**
     * Runs on every layout pass; sizes are sent only while a view exists and the screen is
     * visible.
     */
    override fun onGlobalLayout() {
        if (_binding != null && isVisible) {
            viewModel.onGlobalLayout(
                web3DsHeight = binding.wv3DSecurePage.height,
                web3DsWidth = binding.wv3DSecurePage.width,
                bottomSheetHeight = binding.bottomSheet.height
            )
        }
    }

    /**
     * Re-renders from the controller's current state through the same path an EventBus event
     * takes.
     */
    override fun onResume() {
        super.onResume()

        handleState(null)
    }

    /**
     * JavaScript is enabled for the bank's 3D Secure page, and pinch zoom is allowed while the
     * on-screen zoom buttons stay hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
        handleEventInset()

        binding.wv3DSecurePage.webViewClient = mClient
        binding.wv3DSecurePage.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            setSupportZoom(true)
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
        }
        // loadingText cross-fades whenever setText is called with new text.
        binding.loadingText.inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        binding.loadingText.outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)

        // Removed again in onDestroyView.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    // --- Public functions -------------------------------------------------------------------------------

    fun popBackStack() {
        // Clears the placement and payment state and the travel program, then returns to the
        // booking screen if BookingController still holds a booking, otherwise to home.
        PlaceBookingController.clear()
        PaymentController.clear()
        BookingController.clearTravelProgram()

        if (BookingController.hasBooking()) {
            presentationController.popToBookingFragment()

        } else {
            presentationController.popToHomeFragment()
        }
    }

    fun popToHomeFragment() {
        // Same clearing as popBackStack, but always ends at home.
        PlaceBookingController.clear()
        PaymentController.clear()
        BookingController.clearTravelProgram()

        presentationController.popToHomeFragment()
    }

    /**
     * Enter and reenter slide the bottom sheet up and fade the screen in, both after 350 ms and
     * lasting 350 ms. Exit and return only slide the sheet down over 350 ms, with no delay.
     */
    override fun setupAnimations() {
        val enterInAnimation = TransitionSet().also {

            it.addTransition(
                Slide(Gravity.BOTTOM).also {
                    it.addTarget(R.id.bottomSheet)
                    it.startDelay = 350L
                    it.duration = 350L
                    it.interpolator = DecelerateInterpolator()
                })

            it.addTransition(
                Fade().also {
                    it.startDelay = 350L
                    it.duration = 350L
                    it.interpolator = DecelerateInterpolator()
                })
        }

        enterTransition = enterInAnimation
        reenterTransition = enterInAnimation

        val exitInAnimation = TransitionSet().also {
            it.addTransition(
                Slide(Gravity.BOTTOM).also {
                    it.addTarget(R.id.bottomSheet)
                    it.duration = 350L
                    it.interpolator = AccelerateInterpolator()
                })
        }

        exitTransition = exitInAnimation
        returnTransition = exitInAnimation
    }

    /**
     * The private names are the analytics screen names kept in screenNameDisplay.
     */
    companion object {
        private const val THREE_D_SECURE_WEB = "3DSWeb"
        private const val SEARCHING = "Searching"
        private const val LOADING = "Loading"
        private const val CONFIRMING = "Confirming"
        private const val GOOGLE_PAY = "GooglePay"
        private const val JUDO_SDK = "JudoSDK"

        /**
         * Public tag, also used as fragmentTag and className.
         */
        const val FRAGMENT_TAG = "PlaceBookingFragment"

        // Entry point of ActivityResultDispatcher, doing what resultLauncher's callback does.
        @JvmStatic fun handleActivityResult(result: ActivityResult) = PaymentController.onGooglePayResult(result)
    }
}
