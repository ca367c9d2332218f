/*
 * Drives the pay-at-end screen for one booking. It reads the booking id from the screen
 * parameters, asks for the booking's status, and on each status response sets up tip options, the
 * pre-applied gratuity, the car and driver details, the price and the payment method. The result
 * is published through LiveData fields. Tip actions change tipAdded and the acknowledgment flag,
 * which together gate the pay-now button. onPayNowClicked hands the payment to PayAtEndController,
 * with a CV2 prompt first where needed. Event-bus handlers then turn payment states into 3-D
 * Secure page steps, progress changes and one-shot success or failure dialogs, or leave the
 * screen.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Bitmap
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.ThreeDSecureResult
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PayAtEndController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.TippingOptionPreset
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.post
import com.mikepenz.iconics.typeface.IIcon
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class PayAtEndViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * Steps of the 3-D Secure page, set by handle(EVENT_PAYMENT_STATE). They are assigned through
     * value rather than post, so observers get them at once and the caller must be on the main
     * thread.
     */
    enum class ThreeDSState {
        LoadStarted,
        LoadFinished,
        Finished,
        TimeOut
    }

    // screen reporter

    override val className = "PayAtEndFragment"
    /**
     * flowName and screenName are given as references rather than fixed values, so whatever
     * resolves them reads them when asked.
     */
    override val flowName = ::PayAtEndViewModelFlowName
    override val screenName = ::PayAtEndViewModelScreenName

    // constants

    companion object {
        /**
         * Parameter key that onCreate reads as an Int into bookingId.
         */
        const val BOOKING_ID = "bookingId"
    }

    // live data

    data class DisplayPayment(
        val title: String,
        val description: String,
        val icon: IIcon?,
        val showPayPalBackground: Boolean = false,
        val noPaymentMethod: Boolean = false
    )

    // contains tip percentages or static values
    data class DisplayTip(
        val enabled: Boolean,
        val showPercent: Boolean,
        val valuesToShowPercent: List<Int>,
        val valuesToShowCurrency: List<String>
    )

    /**
     * paidPrice and preLoyaltyPrice are already formatted strings. tippingEnabled takes its
     * default from SettingsController when each instance is built, so every posted price carries
     * the setting as it stood at that moment.
     */
    data class DisplayPrice(
        var paidPrice: String,
        val currency: String?,
        val tippingApplied: Boolean,
        val preLoyaltyPrice:String,
        val tippingEnabled : Boolean = SettingsController.tippingEnabled
    )

    /**
     * threeDSStateLiveData is written directly by the payment-state handler. The fields below it
     * are written through post.
     */
    private val threeDSStateLiveData: MutableLiveData<ThreeDSState> = MutableLiveData()
    private val driverImageLiveData: MutableLiveData<Bitmap> = MutableLiveData()
    private val driverNameLiveData: MutableLiveData<String> = MutableLiveData()
    private val driverRatingLiveData: MutableLiveData<String> = MutableLiveData()
    private val vehicleLiveData: MutableLiveData<String> = MutableLiveData()
    private val displayPrice: MutableLiveData<DisplayPrice> = MutableLiveData()
    private val paymentTypeLiveData: MutableLiveData<DisplayPayment> = MutableLiveData()

    /**
     * A bare signal, posted in onCreate and when payment succeeds.
     */
    private val paymentFlowFinishedLiveData: MutableLiveData<Unit> = MutableLiveData()
    private val show3DSecurePageLiveData: MutableLiveData<ThreeDSecureResult.ThreeDSecurePage> = MutableLiveData()

    /**
     * True while the custom tip entry is open. onEnterCustomTipClicked opens it; onBackPressed and
     * onCustomTipSetClicked close it.
     */
    private val showCustomTipEntry: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Tip buttons to show. It is disabled with empty lists for cash payment or when the settings
     * do not hold exactly three tip values.
     */
    private val canTipLiveData: MutableLiveData<DisplayTip> = MutableLiveData()
    private val setupCustomTipEntryLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * First: whether a non-zero custom tip is set. Second: that tip, formatted in the booking
     * currency.
     */
    private val setCustomTipLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    private val hasTipSetLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Index 0 to 2 of the highlighted preset tip. -1 marks an explicit "no tip", and null means no
     * preset is highlighted, as after a custom tip or a reset.
     */
    private val presetTipSelectedLiveData: MutableLiveData<Int?> = MutableLiveData()
    private val canPayNowLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * null hides any tip prompt. true or false comes from tipHasBeenAcknowledged, and
     * onPayNowClicked posts false to ask the user for a tip choice.
     */
    private val tipInfoProvidedLiveData: MutableLiveData<Boolean?> = MutableLiveData()

    /**
     * Single-consumer signal, posted when the payment controller reports AppInitiatedPurchase.
     */
    private val startInAppPurchaseLiveData = SingleObserverConsumableLiveData<Unit>()

    /**
     * Single-consumer signal, posted by showFailedTransactionStatus and by onPaymentSuccessful.
     */
    private val paymentFailLiveData = SingleObserverConsumableLiveData<Unit>()

    /**
     * The getters return the mutable instances, so the view could write to them as well.
     */
    fun getStartInAppPurchaseLiveData(): SingleObserverConsumableLiveData<Unit> = startInAppPurchaseLiveData

    fun getPaymentFailLiveData() = paymentFailLiveData

    fun getCanPayNowLiveData(): MutableLiveData<Boolean> = canPayNowLiveData

    fun getDriverImageLiveData(): MutableLiveData<Bitmap> = driverImageLiveData
    fun getDriverNameLiveData(): MutableLiveData<String> = driverNameLiveData
    fun getDriverRatingLiveData(): MutableLiveData<String> = driverRatingLiveData
    fun getVehicleLiveData(): MutableLiveData<String> = vehicleLiveData

    fun getDisplayPrice() = displayPrice
    fun getThreeDSStateLiveData(): MutableLiveData<ThreeDSState> = threeDSStateLiveData
    fun getPaymentFlowFinishedLiveData() = paymentFlowFinishedLiveData
    fun getShow3DSecurePageLiveData(): MutableLiveData<ThreeDSecureResult.ThreeDSecurePage> =
        show3DSecurePageLiveData

    fun getShowCustomTipEntry(): MutableLiveData<Boolean> = showCustomTipEntry

    fun getCanTipLiveData(): MutableLiveData<DisplayTip> = canTipLiveData

    fun getSetupCustomTipEntryLiveData(): MutableLiveData<String> = setupCustomTipEntryLiveData
    fun getSetCustomTipLiveData(): MutableLiveData<Pair<Boolean, String>> = setCustomTipLiveData
    fun getHasTipSetLiveData(): MutableLiveData<Boolean> = hasTipSetLiveData
    fun getPresetTipSelectedLiveData(): MutableLiveData<Int?> = presetTipSelectedLiveData
    fun getPaymentTypeLiveData(): MutableLiveData<DisplayPayment> = paymentTypeLiveData
    fun getTipInfoProvidedLiveData(): MutableLiveData<Boolean?> = tipInfoProvidedLiveData

    // member vars

    internal var bookingId = -1
    /**
     * The pending retry of the status check after an error. Each new error or response cancels it,
     * so at most one retry waits at a time.
     */
    private var checkBookingTimer: TimerTask? = null
    /**
     * The payment method now chosen. It stays null until setUpForPaymentMethod accepts a
     * non-expired method, and while it is null onPayNowClicked does nothing beyond its reset and
     * logging.
     */
    private var paymentMethod: GetPaymentMethodsContent? = null
    /**
     * Tip in booking-currency units. In calculatePaidPrice it replaces the gratuity already on the
     * booking.
     */
    internal var tipAdded = 0.0
    /**
     * True once the user has made a tip choice, or whenever tipping is disabled. It gates
     * canPayNowLiveData for non-cash methods.
     */
    private var tipHasBeenAcknowledged = false

    /**
     * successShown and failedShown make each result dialog appear once per pay attempt.
     * onPayNowClicked resets both.
     */
    private var successShown = false
    internal var failedShown = false

    // price calculations

    private fun calculateBookingPrice(): Double = (((getBooking()?.confirmedOriginalPrice
        ?: 0.0) - (getBooking()?.gratuity?.value ?: 0.0)) + (getBooking()?.loyaltyPrice
        ?: 0.0)).coerceAtLeast(0.0)

    /**
     * Original price minus the booking's gratuity plus tipAdded, floored at zero. For example,
     * with original 20.0, gratuity 2.0 and tip 3.0 the result is 21.0; with tip 0 it is 18.0.
     * calculateBookingPrice above adds loyaltyPrice instead of the tip, and onPresetTipSelected
     * uses it as the base for percentage tips.
     */
    private fun calculatePaidPrice(): Double = ((getBooking()?.confirmedOriginalPrice
        ?: 0.0) - (getBooking()?.gratuity?.value ?: 0.0) + tipAdded).coerceAtLeast(0.0)

    /**
     * Returns null unless the booking has a positive loyaltyPrice; otherwise the paid price plus
     * that loyalty amount. For example, a paid price of 21.0 with loyalty 5.0 gives 26.0.
     */
    private fun calculatePreLoyaltyPrice(): Double? {
        val loyaltyPrice = getBooking()?.loyaltyPrice
        return if (loyaltyPrice == null || loyaltyPrice <= 0.0) null else calculatePaidPrice() + loyaltyPrice
    }

    /**
     * Ensures the booking's gratuity is copied into tipAdded only on the first status response, so
     * later responses keep the user's tip choice. onCreate does not reset this flag.
     */
    private var hasPreAppliedGratuityBeenSetup = false

    // private methods

    private fun getBooking(): BookingContent? = BookingListController.getBooking(bookingId)

    /**
     * Posts whatever ImageController returns right now. A later EVENT_DRIVER_BITMAP_LOADED for
     * this booking posts the bitmap again.
     */
    private fun getDriverImage(booking: BookingContent) {
        val bitmap = ImageController.getDriverBitmap(booking, true)
        post(driverImageLiveData, bitmap)
    }

    /**
     * The payment method is resolved from the booking only when none is chosen yet, so a method
     * picked through EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE survives later status responses.
     */
    private fun onPaymentRequired(booking: BookingContent) {
        setUpCarDetails()
        postDisplayPrice(booking)

        if (paymentMethod == null) {
            setUpForPaymentMethod(WalletController.getPaymentMethod(booking.paymentMethod?.paymentMethodId))
        }
    }

    private fun onPaymentSuccessful() {
        // The progress view is dismissed before the guard, so every call hides it even if the
        // dialog is already showing.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

        if (successShown) {
            return
        }

        successShown = true

        post(paymentFailLiveData)
        post(paymentFlowFinishedLiveData)

        // Clears the controller before the dialog opens. Both of the dialog's listeners return to
        // the home screen.
        PayAtEndController.clear()

        val dialogScreenReporter = OnPaymentSuccessfulDialogScreenReporter()
        AnalyticsController.logScreen(dialogScreenReporter)

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.pat_at_end_payment_successful,
            R.string.pat_at_end_payment_sub_sub_message,
            style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
            theme = CustomMessageDialogFragment.DialogTheme.DARK,
            confirmListener = {
                presentationController.popToHomeFragment()
                AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.EXIT.prettyName)
            },
            backListener = {
                presentationController.popToHomeFragment()
                AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.BACK.prettyName)
            }
        )
    }

    /**
     * Shows the failure dialog once per attempt. "Try again" reopens payment selection, "pay cash"
     * switches to a cash payment, and back only logs the action.
     */
    private fun onPaymentFailed() {
        if (failedShown) {
            return
        }

        failedShown = true

        val dialogScreenReporter = OnPaymentFailedDialogScreenReporter()
        AnalyticsController.logScreen(dialogScreenReporter)

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.pay_at_end_payment_fail,
            R.string.pay_at_end_payment_fail_sub_message,
            R.string.pay_at_end_payment_fail_try_again,
            R.string.pay_at_end_payment_fail_pay_cash,
            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
            theme = CustomMessageDialogFragment.DialogTheme.RED,
            confirmListener = {
                AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.TRY_AGAIN.prettyName)
                presentationController.showSelectPayment(
                    true,
                    false,
                    PresentationController.UseCase.AddCardPayAtEnd
                )
            },
            cancelListener = {
                AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.PAY_IN_TAXI.prettyName)
                onCashPayment()
            },
            backListener = {
                AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.BACK.prettyName)
            })
    }

    /**
     * Returns silently when the wallet holds no cash method. Switching the screen to cash comes
     * before startPayAtEnd, and with tipping enabled that switch zeroes tipAdded, so the tip sent
     * is 0. Browser size 0 by 0 and no CV2 are passed.
     */
    internal fun onCashPayment() {
        val cashPaymentMethod =
            WalletController.getPaymentMethods()?.firstOrNull { it.isCash } ?: return

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        setUpForPaymentMethod(cashPaymentMethod)

        PayAtEndController.startPayAtEnd(
            0,
            0,
            bookingId,
            cashPaymentMethod,
            null,
            tipAdded
        )
    }

    /**
     * The argument supplies only the currency; both amounts are computed from getBooking().
     * tippingApplied is true for any non-zero tipAdded.
     */
    private fun postDisplayPrice(booking: BookingContent?) {
        val displayPrice = DisplayPrice(
            PaymentUtility.getFormattedPrice(booking?.currency, calculatePaidPrice()),
            booking?.currency,
            tipAdded != 0.0,
            PaymentUtility.getFormattedPrice(booking?.currency, calculatePreLoyaltyPrice())
        )

        post(this.displayPrice, displayPrice)
    }

    private fun setUpCarDetails() {
        // Returns without posting if the booking cannot be found.
        val booking = getBooking() ?: return
        val vehicleDetails = booking.vehicleDetails
        // Without vehicle details, only an empty vehicle string is posted; the driver name, rating
        // and image keep their earlier values.
        if (vehicleDetails == null) {
            post(vehicleLiveData, "")
            return
        }

        getDriverImage(booking)

        // Formats the rating to one decimal in the device locale, for example 4.66 becomes "4.7",
        // or "4,7" in a locale that uses a decimal comma.
        vehicleDetails.getRatingValue()?.let {
            post(
                driverRatingLiveData,
                String.format(Locale.getDefault(), "%.1f", it.toDouble())
            )
        }

        post(driverNameLiveData, vehicleDetails.driverForename)

        // Make and model are joined with a space. That text and the registration are then joined
        // by joinToString's default ", " with blank parts dropped, for example "Toyota Prius, AB12
        // CDE".
        val dataOrder = listOf(
            listOfNotNull(vehicleDetails.vehicleMake, vehicleDetails.vehicleModel)
                .filter { !it.isNullOrBlank() }
                .joinToString(" "),
            vehicleDetails.vehicleRegistrationNumber
        )
        val carDetails =
            dataOrder.filter { !it.isNullOrBlank() }
                .joinToString()

        // The colour is added after a bar only when there is car text to attach it to; on its own
        // it is dropped.
        val colour = vehicleDetails.vehicleColour
        val colourText = if (!colour.isNullOrBlank() && carDetails.isNotBlank()) {
            " | $colour"
        } else {
            ""
        }

        val formatted = "$carDetails $colourText".trim()

        post(vehicleLiveData, formatted)
    }

    private fun setUpForPaymentMethod(paymentMethod: GetPaymentMethodsContent?) {
        // A null or expired method clears the selection and shows "none selected" with
        // noPaymentMethod set. canPayNowLiveData is left as it was.
        if (paymentMethod == null || paymentMethod.isExpired) {
            this.paymentMethod = null
            val displayPayment = DisplayPayment(
                ApplicationInstance.context.getString(R.string.payment_method),
                ApplicationInstance.context.getString(R.string.none_selected),
                RalvirexIcons.Icon.aci_cash,
                noPaymentMethod = true
            )
            post(paymentTypeLiveData, displayPayment)
            return
        }

        // Computed before the field is overwritten. It is true only when switching from cash to a
        // non-cash method, because the cash branch had disabled the tip options.
        val shouldSetupGratuity = paymentMethod.run {
            !isCash && this@PayAtEndViewModel.paymentMethod?.isCash == true
        }

        this.paymentMethod = paymentMethod

        // Cash hides the tip options, clears any preset highlight, zeroes the tip when tipping is
        // enabled, and enables pay now whether or not a tip was acknowledged.
        if (paymentMethod.isCash) {
            post(canTipLiveData, DisplayTip(false, false, listOf(), listOf()))
            post(hasTipSetLiveData, false)
            post(presetTipSelectedLiveData, null)
            if (SettingsController.tippingEnabled) {
                tipAdded = 0.0
            }
            val formatted = PaymentUtility.getFormattedPrice(getBooking()?.currency, tipAdded)
            post(setCustomTipLiveData, Pair(false, formatted))
            post(setupCustomTipEntryLiveData, formatted)
            postDisplayPrice(getBooking())
            post(canPayNowLiveData, true)
        } else if (shouldSetupGratuity) {
            setupGratuity()
            tipHasBeenAcknowledged = !SettingsController.tippingEnabled
            post(presetTipSelectedLiveData, null)
            post(canPayNowLiveData, tipHasBeenAcknowledged)
        }

        // Card shows the last four digits as the title, PayPal sets showPayPalBackground, and
        // Google Pay has no icon. Any other method type leaves paymentTypeLiveData unchanged.
        var displayPayment: DisplayPayment? = null

        if (paymentMethod.isCard) {
            val lastFourDigits =
                PaymentUtility.getCreditCardLastFour(paymentMethod.creditCardData?.creditCardLastFour ?: "")
            val description = paymentMethod.paymentDescription
            val cardIcon =
                PaymentUtility.getCreditCardIcon(paymentMethod.creditCardData?.creditCardType)
            displayPayment = DisplayPayment(lastFourDigits, description, cardIcon)
        } else if (paymentMethod.isPayPal) {
            val payPalTitle = ApplicationInstance.context.getString(R.string.paypal_title)
            val payPalDescription = paymentMethod.description ?: ""
            val payPalIcon = RalvirexIcons.Icon.aci_paypal
            displayPayment = DisplayPayment(payPalTitle, payPalDescription, payPalIcon, true)
        } else if (paymentMethod.isGooglePay) {
            val googlePayTitle = ApplicationInstance.context.getString(R.string.google_pay)
            val googlePayDescription = paymentMethod.description ?: ""
            displayPayment = DisplayPayment(googlePayTitle, googlePayDescription, null)
        } else if (paymentMethod.isCash) {
            val cashTitle = ApplicationInstance.context.getString(R.string.pay_in_taxi_title)
            val cashDescription = paymentMethod.description ?: ""
            val cashIcon = RalvirexIcons.Icon.aci_cash
            displayPayment = DisplayPayment(cashTitle, cashDescription, cashIcon)
        }

        displayPayment?.let { post(paymentTypeLiveData, it) }
    }

    /**
     * Runs on each status response. The order is tip buttons, then the one-time gratuity copy,
     * then dispatch by status. If the booking is not found, it returns before the progress view is
     * dismissed.
     */
    private fun setupBookingDetails() {
        val booking = getBooking() ?: return

        setupGratuity()

        setupPreAppliedGratuity(booking)

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

        when (booking.status) {
            BookingStatus.PaymentRequired -> onPaymentRequired(booking)
            BookingStatus.Completed -> onPaymentSuccessful()
            else -> onPaymentFinished()
        }
    }

    /**
     * Builds the three preset tip buttons from SettingsController.tippingValues, with missing
     * entries falling back to 1, 2 and 3. Only the list for the current preset mode is filled.
     * Percentages are cut to whole numbers by toInt, so 12.5 shows as 12.
     */
    private fun setupGratuity() {
        if (!SettingsController.tippingEnabled) return

        val booking = getBooking()

        val showPercentage = SettingsController.tippingOptionPreset == TippingOptionPreset.Percentages

        fun getOrDefault(index: Int, default: Double): Double {
            return SettingsController.tippingValues.getOrElse(index) { default }
        }

        val percentageList = arrayListOf<Int>()
        val currencyAmountList = arrayListOf<String>()

        if (showPercentage) {
            percentageList.add(getOrDefault(0, 1.0).toInt())
            percentageList.add(getOrDefault(1, 2.0).toInt())
            percentageList.add(getOrDefault(2, 3.0).toInt())
        } else {
            SettingsController.getCurrencyFormattedString(
                booking?.currency,
                getOrDefault(0, 1.0)
            )
                .also { currencyAmountList.add(it) }
            SettingsController.getCurrencyFormattedString(
                booking?.currency,
                getOrDefault(1, 2.0)
            )
                .also { currencyAmountList.add(it) }
            SettingsController.getCurrencyFormattedString(
                booking?.currency,
                getOrDefault(2, 3.0)
            )
                .also { currencyAmountList.add(it) }
        }

        post(
            canTipLiveData,
            DisplayTip(
                true,
                showPercentage,
                percentageList,
                currencyAmountList
            )
        )
    }

    private fun setupPreAppliedGratuity(booking: BookingContent) {
        // Returns at once after the first call, leaving tipAdded as the user last set it.
        if (hasPreAppliedGratuityBeenSetup) return

        hasPreAppliedGratuityBeenSetup = true

        val bookingTipParsed = booking.gratuity?.value ?: 0.0

        tipAdded = bookingTipParsed

        // The tip counts as acknowledged only when the booking already carries a non-zero
        // gratuity, or when tipping is disabled.
        tipHasBeenAcknowledged(bookingTipParsed != 0.0)
        // Resets the prompt state to neutral after tipHasBeenAcknowledged posted to it;
        // canPayNowLiveData keeps the acknowledgment result.
        post(tipInfoProvidedLiveData, null)

        // With tipping disabled, only the price is refreshed; the custom tip fields are left
        // untouched.
        if (!SettingsController.tippingEnabled) {
            postDisplayPrice(booking)
            return
        }

        val formatted = PaymentUtility.getFormattedPrice(booking.currency, tipAdded)
        post(setCustomTipLiveData, Pair(tipAdded != 0.0, formatted))
        post(setupCustomTipEntryLiveData, formatted)

        postDisplayPrice(booking)
    }

    /**
     * Dismisses progress and signals the view before the dialog, which onPaymentFailed may skip if
     * it was already shown this attempt.
     */
    private fun showFailedTransactionStatus() {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        post(paymentFailLiveData)
        onPaymentFailed()
    }

    /**
     * With tipping disabled, acknowledgment is forced to true and the prompt state is false;
     * otherwise both follow value. canPayNowLiveData always mirrors the resulting flag.
     */
    private fun tipHasBeenAcknowledged(value: Boolean) {
        if (!SettingsController.tippingEnabled) {
            tipHasBeenAcknowledged = true
            post(tipInfoProvidedLiveData, false)
        } else {
            tipHasBeenAcknowledged = value
            post(tipInfoProvidedLiveData, value)
        }

        post(canPayNowLiveData, tipHasBeenAcknowledged)
    }

    // public methods

    fun onBackPressed(visible: Boolean) {
        // Acts only while the custom tip entry is visible: it closes the entry and hides the
        // keyboard. tipAdded is not changed.
        if (visible) {
            EVENT_SET_ACTION_BAR_TITLE(
                false,
                EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
            )
            post(showCustomTipEntry, false)
            post(hideKeyboardLiveData)
        }
    }

    /**
     * Clearing sets the tip to zero, marks "no tip" with -1 and counts as an acknowledged tip
     * choice.
     */
    fun onClearCustomTipClicked() {
        logAction("ClearedCustomTip")

        tipAdded = 0.0

        // Create a displayformatted 0.0 for '£0.00', '€0,00' etc.
        val formatted = PaymentUtility.getFormattedPrice(getBooking()?.currency, tipAdded)

        post(hasTipSetLiveData, false)
        post(setupCustomTipEntryLiveData, formatted)
        post(setCustomTipLiveData, Pair(false, formatted))
        post(presetTipSelectedLiveData, -1)

        postDisplayPrice(getBooking())

        tipHasBeenAcknowledged(true)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // bookingId must be set before the status request, because every status handler drops
        // events whose id does not match.
        bookingId = parameters.getInt(BOOKING_ID)

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        BookingListController.sendCheckBookingStatus(bookingId)

        post(paymentFlowFinishedLiveData)

        //resets flag to not show the Custom Tip
        post(showCustomTipEntry, false)
        // With tipping enabled, pay now starts disabled until the user makes a tip choice.
        // tipAdded is zeroed here, and the first status response replaces it with the booking's
        // gratuity.
        tipHasBeenAcknowledged(!SettingsController.tippingEnabled)
        post(tipInfoProvidedLiveData, null)
        post(hasTipSetLiveData,false)
        tipAdded = 0.0
    }

    fun onCustomTipChanged(
        tipText: CharSequence,
        visible: Boolean
    ) {
        // Only reformats the text being typed. It ignores input while the entry is hidden or the
        // booking has no currency, and tipAdded stays unchanged until the tip is set.
        if (!visible) return

        getBooking()?.currency?.let {
            val value = PaymentUtility.parseCurrency(it, tipText)
            post(
                setupCustomTipEntryLiveData,
                PaymentUtility.getFormattedPrice(it, value)
            )
        }
    }

    /**
     * Does nothing if the booking or its currency is missing. A non-zero parsed tip clears the
     * preset highlight (null), while zero marks "no tip" (-1); either way the choice counts as
     * acknowledged.
     */
    fun onCustomTipSetClicked(tipText: String) {
        logAction("CustomTip")

        getBooking()?.currency?.let {
            EVENT_SET_ACTION_BAR_TITLE(
                false,
                EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
            )

            tipAdded = PaymentUtility.parseCurrency(it, tipText)
            val wasTipAdded = tipAdded != 0.0

            post(
                setCustomTipLiveData,
                Pair(
                    wasTipAdded,
                    SettingsController.getCurrencyFormattedString(it, tipAdded)
                )
            )

            post(
                presetTipSelectedLiveData,
                if (wasTipAdded) {
                    null
                } else {
                    -1
                }
            )

            post(showCustomTipEntry, false)
            post(hideKeyboardLiveData)

            postDisplayPrice(getBooking())

            tipHasBeenAcknowledged(true)
        }
    }

    /**
     * Opens the tip entry with a back arrow, pre-filled with the current tip formatted in the
     * booking currency.
     */
    fun onEnterCustomTipClicked() {
        EVENT_SET_ACTION_BAR_TITLE(
            false,
            EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
        post(showCustomTipEntry, true)
        post(
            setupCustomTipEntryLiveData,
            PaymentUtility.getFormattedPrice(getBooking()?.currency, tipAdded)
        )
    }

    fun onPayNowClicked(browserHeight: Int, browserWidth: Int) {
        logAction(AnalyticsController.ACTION.PAY_NOW)
        //resets flag to show success dialog
        successShown = false
        failedShown = false

        if (tipAdded != 0.0) {
            logAction("Tipped")
        }

        // Without a chosen payment method, the click ends here.
        val paymentMethod = paymentMethod ?: return

        // Non-cash payment requires a tip choice first. Posting false shows the prompt instead of
        // paying.
        if (!tipHasBeenAcknowledged && !paymentMethod.isCash) {
            post(tipInfoProvidedLiveData, false)
            return
        }

        // The CV2 prompt is used when the setting is on, the method is a card and its CV2 length
        // is non-zero. In the callback, paymentMethod is the local value from the click, while
        // tipAdded is read when the callback runs. Only the other branch shows the progress view
        // here.
        if (SettingsController.isCreditCardSecurityCV2
            && paymentMethod.isCard
            && paymentMethod.cV2Length != 0
        ) {
            val cv2Length = paymentMethod.cV2Length
            presentationController.showCV2Request(
                cv2Length
            ) { cV2 ->
                PayAtEndController.startPayAtEnd(
                    browserHeight,
                    browserWidth,
                    bookingId,
                    paymentMethod,
                    cV2,
                    tipAdded
                )
            }
        } else {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

            PayAtEndController.startPayAtEnd(
                browserHeight,
                browserWidth,
                bookingId,
                paymentMethod,
                null,
                tipAdded
            )
        }
    }

    /**
     * Opens payment selection with the same use case that the failure dialog's "try again" uses.
     */
    fun onPaymentMethodClicked() {
        logAction(AnalyticsController.ACTION.PAYMENT_TYPE)

        presentationController.showSelectPayment(
            true,
            false,
            PresentationController.UseCase.AddCardPayAtEnd
        )
    }

    /**
     * "No tip" counts as acknowledged, sets the tip to zero and marks the -1 highlight.
     */
    fun onPresetNoTipSelected() {
        logAction("NoTipSelected")

        tipHasBeenAcknowledged(true)
        tipAdded = 0.0

        getBooking()?.let {
            postDisplayPrice(it)
        }

        post(presetTipSelectedLiveData, -1)
    }

    /**
     * presetTip must be 0, 1 or 2. If the settings do not hold exactly three values, the tip
     * buttons are hidden and the tip is treated as acknowledged with tipAdded left as it was. In
     * percentage mode the tip is value/100 of calculateBookingPrice: 10 with original 20.0,
     * gratuity 2.0 and no loyalty gives 1.8. Otherwise the value is used as the amount.
     */
    fun onPresetTipSelected(presetTip: Int) {
        logAction("PresetTipSelected")

        getBooking() ?: return
        val tippingValues = SettingsController.tippingValues

        if (tippingValues.size != 3) {
            post(canTipLiveData, DisplayTip(false, false, listOf(), listOf()))
            tipHasBeenAcknowledged(true)
            return
        }

        val value = tippingValues[presetTip]

        tipAdded = if (SettingsController.tippingOptionPreset == TippingOptionPreset.Percentages) {
            value / 100 * calculateBookingPrice()
        } else {
            value
        }

        postDisplayPrice(getBooking())
        post(presetTipSelectedLiveData, presetTip)

        tipHasBeenAcknowledged(true)
    }

    // ViewModel

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Leaves the screen when the booking is known and no longer awaits payment; an unknown
        // booking keeps the screen open.
        if (getBooking() != null) {
            if (getBooking()?.status != BookingStatus.PaymentRequired) {
                onPaymentFinished()
            }
        }
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
    }

    /**
     * Goes to the booking screen while the booking is still known, otherwise home. It then asks
     * for a fresh status using the old id and clears the controller. Resetting bookingId to -1
     * makes the payment-state handler ignore later states and stops the id-filtered handlers from
     * matching this booking.
     */
    internal fun onPaymentFinished() {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (getBooking() != null) {
            presentationController.showBookingScreen(getBooking())
        } else {
            presentationController.popToHomeFragment()
        }

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        BookingListController.sendCheckBookingStatus(bookingId)
        PayAtEndController.clear()
        //resets the stored booking id
        bookingId = -1
    }

    // Event Bus

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_ERROR) {
        // Ignores errors for other bookings and retries the status check 5 seconds later; each
        // error restarts that wait.
        if (event.bookingId != bookingId) return

        checkBookingTimer?.cancel()

        val fiveSeconds = TimeUnit.SECONDS.toMillis(5)
        checkBookingTimer = Timer.schedule(fiveSeconds) {
            BookingListController.sendCheckBookingStatus(bookingId)
        }
    }

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {
        // A matching response ends any pending retry and rebuilds the screen from the booking's
        // current state.
        if (event.bookingId != bookingId) return

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        checkBookingTimer?.cancel()

        setupBookingDetails()
    }

    @Subscribe
    fun handle(event: EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE) {
        // Applies the method from the event without checking the booking id.
        setUpForPaymentMethod(event.paymentMethod)
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_STATE) {
        // no booking left to pay for
        if (bookingId == -1) return

        // FailedTransaction, the 3-D Secure page and page-load states, status checks, timeout and
        // app-initiated purchase are handled; all other states are ignored.
        when (event.state) {
            PaymentController.PaymentState.FailedTransaction -> {
                showFailedTransactionStatus()
            }
            PaymentController.PaymentState.ThreeDSecurePage -> {
                // The page data is read from PaymentController at the moment the event arrives,
                // not from the event.
                post(show3DSecurePageLiveData, PaymentController.threeDPageData)
            }
            PaymentController.PaymentState.PageLoadStarted -> {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                threeDSStateLiveData.value = ThreeDSState.LoadStarted
            }
            PaymentController.PaymentState.PageLoadFinished -> {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                threeDSStateLiveData.value = ThreeDSState.LoadFinished
            }
            PaymentController.PaymentState.CheckingTransactionStatus -> {
                threeDSStateLiveData.value = ThreeDSState.Finished
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            }
            PaymentController.PaymentState.CheckingPayPalTransactionStatus -> {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            }
            // On timeout, the user sees a long toast, progress is dismissed and the 3-D Secure
            // state becomes TimeOut.
            PaymentController.PaymentState.TimeoutTransactionStatus -> {
                Toast.makeText(
                    ApplicationInstance.context,
                    ApplicationInstance.context.getString(R.string.timeout),
                    Toast.LENGTH_LONG
                )
                    .show()
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                threeDSStateLiveData.value = ThreeDSState.TimeOut
            }
            PaymentController.PaymentState.AppInitiatedPurchase -> {
                post(startInAppPurchaseLiveData)
            }
            PaymentController.PaymentState.AppInitiatedPurchaseInProgress -> {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            }
            else -> {
                // ignore
            }
        }
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_PAYMENT_COMPLETE) {
        // Not filtered by booking id; the successShown guard limits it to one dialog per attempt.
        onPaymentSuccessful()
    }

    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) {
        // Re-posts the driver image once it has loaded, provided the event matches this booking
        // and the booking is still known.
        if (event.bookingId != bookingId) return

        val booking = getBooking() ?: return

        val driverBitmap = ImageController.getDriverBitmap(booking)

        post(driverImageLiveData, driverBitmap)
    }

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        // Completed shows success, PaymentRequired keeps the screen, and any other status leaves
        // it.
        if (event.event.bookingId != bookingId) return

        val booking = getBooking() ?: return

        when (booking.status) {
            BookingStatus.Completed -> onPaymentSuccessful()
            BookingStatus.PaymentRequired -> {
                // ignore
            }
            else -> onPaymentFinished()
        }
    }
}
