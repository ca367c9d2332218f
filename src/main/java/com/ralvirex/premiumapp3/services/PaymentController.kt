/*
 * Runs one in-app payment at a time, from start to a final result, and publishes progress as
 * PaymentState values through EVENT_PAYMENT_STATE. The three start methods first reset all shared
 * state with clear(), then record the booking and mode. An app-initiated purchase is routed to the
 * Judo SDK (token card or Google Pay), to PayPal, or to Stripe, and background task results come
 * back as bus events in the events section. A successful step leads to polling the booking's
 * transaction status every 5 seconds against a 50-second deadline. The nested web client reports
 * navigation on the 3-D Secure or PayPal approval page back to the controller, which watches for
 * the return and cancel URLs.
 */
package com.ralvirex.premiumapp3.services

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_STRIPE_TAKE_PAYMENT
import com.ralvirex.premiumapp3.feed.AppConfirmOffer
import com.ralvirex.premiumapp3.feed.CheckTransactionStatus
import com.ralvirex.premiumapp3.feed.PayAtEnd
import com.ralvirex.premiumapp3.feed.paypal.CheckOrderStatus
import com.ralvirex.premiumapp3.feed.paypal.TakePayPalPayment
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.AppInitiatedPurchase
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PayAtEndResult
import com.ralvirex.premiumapp3.feeddata.ThreeDSecureResult
import com.ralvirex.premiumapp3.feeddata.TransactionStatusResult
import com.ralvirex.premiumapp3.services.data.PayPalPaymentData
import com.ralvirex.premiumapp3.services.wallets.TalroNoController
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.talrono.judokit.android.Judo
import com.talrono.judokit.android.JudoActivity
import com.talrono.judokit.android.model.Amount
import com.talrono.judokit.android.model.CardNetwork
import com.talrono.judokit.android.model.ChallengeRequestIndicator
import com.talrono.judokit.android.model.Currency
import com.talrono.judokit.android.model.GooglePayConfiguration
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.PaymentWidgetType
import com.talrono.judokit.android.model.TransactionDetails
import com.talrono.judokit.android.model.googlepay.GooglePayAddressFormat
import com.talrono.judokit.android.model.googlepay.GooglePayBillingAddressParameters
import com.talrono.judokit.android.model.googlepay.GooglePayEnvironment
import com.talrono.judokit.android.model.googlepay.GooglePayPriceStatus
import com.talrono.judokit.android.model.googlepay.GooglePayShippingAddressParameters
import com.talrono.judokit.android.model.isCardPaymentWidget
import com.talrono.judokit.android.service.CardTransactionManager
import com.talrono.judokit.android.service.CardTransactionManagerResultListener
import java.util.Calendar
import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.ScopeCallback

/**
 * Singleton listener for Judo card results; presentationController is resolved lazily through Koin
 * on first use.
 */
object PaymentController : CardTransactionManagerResultListener, KoinComponent {
    /**
     * Idle is the state in which the web callbacks ignore everything; clear() sets it directly
     * without publishing it.
     */
    enum class PaymentState {
        TimeoutTransactionStatus, FailedTransaction, ThreeDSecurePage,
        PageLoadStarted, PageLoadFinished, CheckingTransactionStatus,
        CheckingPayPalTransactionStatus, AppInitiatedPurchaseInProgress, AppInitiatedPurchase, Idle
    }

    /**
     * Picks the completion call once a transaction is accepted: booking placement for
     * PAY_AT_START, pay-at-end completion for PAY_AT_END.
     */
    enum class PaymentMode {
        PAY_AT_END, PAY_AT_START
    }

    /**
     * These fragments are matched with contains(); AUTHORIZED_BOOKING is the non-PayPal returnUrl,
     * UNAUTHORIZED_BOOKING the non-PayPal cancelUrl, and CONFIRMING_BOOKING marks a page whose
     * finish must not start the page-finished timer.
     */
    private const val AUTHORIZED_BOOKING = "ViewBooking"
    private const val CONFIRMING_BOOKING = "accesscontroler?action=auth"
    private const val UNAUTHORIZED_BOOKING = "termurl"
    private val presentationController: PresentationController by inject()
    /**
     * Built by handleCardPayment or handleJudoGooglePay and read by takeJudoPayment; null after
     * clear().
     */
    var judoPurchase: Judo? = null
    /**
     * URL of the page shown in the web view; onPageFinished and onPageStarted dereference it with
     * !! for non-Idle states, so it is set before ThreeDSecurePage is published.
     */
    var threeDPageData: ThreeDSecureResult.ThreeDSecurePage? = null
    /**
     * -1 means no booking; this id is what each status poll sends.
     */
    internal var currentPaymentBookingId: Int = -1
    private var checkTransactionTimer: TimerTask? = null
    private var judoCardTransactionManager: CardTransactionManager? = null
    /**
     * Set only in the PayPal branch of handlePayment; it switches returnUrl, cancelUrl and what
     * onPageStarted does on a return.
     */
    private var isPayPal: Boolean = false
    private var judoDetails: TransactionDetails? = null
    /**
     * Chooses preAuthWithToken over paymentWithToken in takeJudoPayment; only handleCardPayment
     * sets it.
     */
    private var judoPreAuth: Boolean? = null
    /**
     * Recomputed on each read, so it follows isPayPal at the moment of the check.
     */
    private val cancelUrl: String
        get() = if (isPayPal) SettingsController.payPalCancelUrl else UNAUTHORIZED_BOOKING
    private var paymentState: PaymentState = PaymentState.Idle
    /**
     * Deadline for the polling loop, set on the first checkTransactionStatus call and kept on
     * retries until clear() nulls it.
     */
    var paymentTimeOut: Calendar? = null
    private var pageFinishedTimer: TimerTask? = null
    /**
     * Once true, every web callback is ignored until clear() resets it, so a page can end the web
     * stage only once.
     */
    private var pageLoadCompleted: Boolean = false
    private var payPalOrderId: String? = null
    private var payPalReferenceId: String? = null
    private val returnUrl: String
        get() = if (isPayPal) SettingsController.payPalReturnUrl else AUTHORIZED_BOOKING

    /**
     * Not reset by clear(); each start method sets it explicitly.
     */
    var paymentType: PaymentMode = PaymentMode.PAY_AT_START

    init {
        Bus.registerSubscriber(this)
    }

    /**
     * One step of the polling loop: the status request is sent 5 seconds after the call, and its
     * result returns through handle(CheckTransactionStatus) to checkTransactionSuccess, which
     * calls this again while the status is still pending. For example, a first call at t=0 sets
     * the deadline to t=50, and polls go out near t=5, 10, 15 and so on.
     */
    internal fun checkTransactionStatus() {
        setState(PaymentState.CheckingTransactionStatus)

        if (paymentTimeOut == null) {
            val tmp = Calendar.getInstance()
            tmp.add(Calendar.SECOND, 50)
            paymentTimeOut = tmp
        }

        checkTransactionTimer = Timer.schedule(TimeUnit.SECONDS.toMillis(5)) {
            CheckTransactionStatus.perform(currentPaymentBookingId)
        }
    }

    /**
     * A null status means the status task failed or timed out and is treated like a pending one.
     * ACCEPTED and DECLINED are checked before the deadline, so a late acceptance still completes.
     * Only a non-final status after the deadline yields TimeoutTransactionStatus.
     */
    private fun checkTransactionSuccess(bookingStatus: TransactionStatusResult.CreditCardTransactionStatus?) {
        val currentTime = Calendar.getInstance()
        val timeoutExpired = currentTime.after(paymentTimeOut)
        when {
            bookingStatus == TransactionStatusResult.CreditCardTransactionStatus.ACCEPTED -> {
                if (paymentType == PaymentMode.PAY_AT_START) {
                    PlaceBookingController.bookingPlaced()
                } else {
                    PayAtEndController.paymentComplete()
                }
                clear()
            }
            bookingStatus == TransactionStatusResult.CreditCardTransactionStatus.DECLINED -> {
                setState(PaymentState.FailedTransaction)
            }
            timeoutExpired -> {
                setState(PaymentState.TimeoutTransactionStatus)
            }
            else -> {
                checkTransactionStatus()
            }
        }
    }

    /**
     * Prepares a token card payment without sending it: the Judo configuration and the card token
     * details are stored for takeJudoPayment to use.
     */
    private fun handleCardPayment(isPreAuth: Boolean, amount: Amount, purchase: AppInitiatedPurchase, cv2: String?) {
        judoPreAuth = isPreAuth
        val judoPaymentType = if (isPreAuth) PaymentWidgetType.PRE_AUTH else PaymentWidgetType.CARD_PAYMENT

        // The 3-D Secure challenge is requested as mandated rather than left to the issuer.
        val judoBuilder = Judo.Builder(judoPaymentType)
                .setChallengeRequestIndicator(ChallengeRequestIndicator.CHALLENGE_AS_MANDATE)
                .setThreeDSTwoMaxTimeout(10)

        judoPurchase = judoBuilder
                .setIsSandboxed(SettingsController.isPaymentSandbox)
                .setJudoId(SettingsController.judoId)
                .setAmount(amount)
                .setReference(TalroNoController.getReference(purchase.judoAuthorization))
                .setAuthorization(TalroNoController.getAuthorization(purchase.judoAuthorization))
                .build()

        // cardType must be non-null, or the !! throws; a missing holder name falls back to the
        // literal "UNKNOWN".
        judoDetails = TransactionDetails.Builder()
                .setCardToken(purchase.token)
                .setSecurityNumber(cv2)
                .setCardHolderName(purchase.cardHolderName ?: "UNKNOWN")
                .setCardType(CardNetwork.withIdentifier(purchase.cardType!!))
                .build()

        // Published as soon as the stored objects are ready, so takeJudoPayment can run next.
        setState(PaymentState.AppInitiatedPurchase)
    }

    /**
     * Unlike the card path, no judoDetails are built here. For widget types that
     * isCardPaymentWidget rejects, takeJudoPayment launches JudoActivity with judoPurchase
     * instead.
     */
    private fun handleJudoGooglePay(type: PaymentWidgetType, amount: Amount, purchase: AppInitiatedPurchase) {

        // The minimal billing address format is chosen, and billing, shipping, email and phone are
        // all not requested.
        val billingAddressParameters = GooglePayBillingAddressParameters(
                GooglePayAddressFormat.MIN,
                false)

        val shippingAddressParameters = GooglePayShippingAddressParameters(
                phoneNumberRequired = false)

        // Sandbox mode maps to the Google Pay TEST environment. Pre-auth marks the total as
        // ESTIMATED, since the final charge may differ, while a payment marks it FINAL.
        val configuration = GooglePayConfiguration.Builder()
                .setMerchantName(SettingsController.appTitle)
                .setTransactionCountryCode(SettingsController.agentCountryCode)
                .setEnvironment(if (SettingsController.isPaymentSandbox) GooglePayEnvironment.TEST else GooglePayEnvironment.PRODUCTION)
                .setIsEmailRequired(false)
                .setIsBillingAddressRequired(false)
                .setBillingAddressParameters(billingAddressParameters)
                .setIsShippingAddressRequired(false)
                .setShippingAddressParameters(shippingAddressParameters)
                .setTotalPriceStatus(if (type == PaymentWidgetType.PRE_AUTH_GOOGLE_PAY) GooglePayPriceStatus.ESTIMATED else GooglePayPriceStatus.FINAL)
                .build()

        // The only card networks offered in the Google Pay sheet.
        val cardnetworks = arrayOf(
                CardNetwork.VISA,
                CardNetwork.MASTERCARD,
                CardNetwork.AMEX,
                CardNetwork.JCB,
                CardNetwork.DISCOVER)

        val judoBuilder = Judo.Builder(type)

        judoPurchase = judoBuilder
                .setIsSandboxed(SettingsController.isPaymentSandbox)
                .setJudoId(SettingsController.judoId)
                .setAmount(amount)
                .setGooglePayConfiguration(configuration)
                .setReference(TalroNoController.getReference(purchase.judoAuthorization))
                .setAuthorization(TalroNoController.getAuthorization(purchase.judoAuthorization))
                .setSupportedCardNetworks(cardnetworks)
                .build()

        setState(PaymentState.AppInitiatedPurchase)
    }

    /**
     * On success the first present item wins: a 3-D Secure page, then an app-initiated purchase,
     * then a success flag or SUCCESS status. If none is present, no state is published.
     */
    private fun handlePayAtEndResult(event: PayAtEnd) {
        if (event.isSuccess) {
            val payAtEndData = event.payload.content
            val threeDAuthResult = payAtEndData.threeDAuthResult
            val purchase = payAtEndData.appInitiatedPurchase

            if (threeDAuthResult != null) {
                threeDPageData = threeDAuthResult.threeDPageData
                setState(PaymentState.ThreeDSecurePage)
            } else if (purchase != null) {
                handlePayment(purchase, event.cv2)
            } else if (payAtEndData.successPayment || payAtEndData.paymentStatus == PayAtEndResult.Type.SUCCESS) {
                PayAtEndController.paymentComplete()
                clear()
            }
        } else {
            setState(PaymentState.FailedTransaction)
        }
    }

    /**
     * A payer action link and a created order are handled alike: the PayPal page opens in the web
     * view. The order and reference ids are kept so onPageStarted can check the order once the
     * return or cancel URL loads.
     */
    private fun handlePayPalPayment(event: TakePayPalPayment) {
        if (event.isSuccess) {
            handlePayPalPaymentSuccessful(event.id, event.referenceId)
        } else if (event.isPayerActionRequired) {
            val payer = event.payerActionLink!!
            threeDPageData = ThreeDSecureResult.ThreeDSecurePage(payer.url)
            payPalOrderId = event.id
            payPalReferenceId = event.referenceId
            setState(PaymentState.ThreeDSecurePage)
        } else if (event.isCreated) {
            val payer = event.approveLink!!
            threeDPageData = ThreeDSecureResult.ThreeDSecurePage(payer.url)
            payPalOrderId = event.id
            payPalReferenceId = event.referenceId
            setState(PaymentState.ThreeDSecurePage)
        } else {
            setState(PaymentState.FailedTransaction)
        }
    }

    /**
     * The CheckOrderStatus result arrives at handle(CheckOrderStatus), which always moves on to
     * booking status polling.
     */
    private fun handlePayPalPaymentSuccessful(orderId: String, referenceId: String) {
        setState(PaymentState.CheckingPayPalTransactionStatus)
        CheckOrderStatus.perform(orderId, referenceId)
    }

    /**
     * Dispatches by provider; an unknown provider or method/type combination publishes
     * FailedTransaction.
     */
    private fun handlePayment(purchase: AppInitiatedPurchase, cv2: String?) {
        when (purchase.paymentProvider) {
            AppInitiatedPurchase.Provider.TalroNo -> {
                // Two decimals with an English locale keep a point as the separator, so 12.5
                // becomes "12.50". The currency text must match a Currency constant name, or
                // valueOf throws.
                val amount = Amount.Builder()
                        .setAmount(String.format(Locale.ENGLISH, "%.2f", purchase.amount))
                        .setCurrency(Currency.valueOf(purchase.currency!!))
                        .build()

                // Only these four method and type pairs are supported; anything else ends in
                // failure.
                when {
                    purchase.paymentMethod == AppInitiatedPurchase.Method.GooglePay && purchase.paymentType == AppInitiatedPurchase.Type.PreAuth -> {
                        handleJudoGooglePay(PaymentWidgetType.PRE_AUTH_GOOGLE_PAY, amount, purchase)
                    }
                    purchase.paymentMethod == AppInitiatedPurchase.Method.GooglePay && purchase.paymentType == AppInitiatedPurchase.Type.Payment -> {
                        handleJudoGooglePay(PaymentWidgetType.GOOGLE_PAY, amount, purchase)
                    }
                    purchase.paymentMethod == AppInitiatedPurchase.Method.CreditCard && purchase.paymentType == AppInitiatedPurchase.Type.PreAuth -> {
                        handleCardPayment(true, amount, purchase, cv2)
                    }
                    purchase.paymentMethod == AppInitiatedPurchase.Method.CreditCard && purchase.paymentType == AppInitiatedPurchase.Type.Payment -> {
                        handleCardPayment(false, amount, purchase, cv2)
                    }
                    else -> {
                        setState(PaymentState.FailedTransaction)
                    }
                }
            }
            AppInitiatedPurchase.Provider.PayPal -> {
                // Set before any page loads, so that URL matching uses the PayPal return and
                // cancel URLs.
                isPayPal = true
                // Without a token, one is fetched first, and
                // handle(EVENT_GET_PAYPAL_TOKEN_SUCCESS) later builds the same payment data from
                // the purchase carried in the event.
                if (PayPalController.hasAuthorizationToken()) {
                    val data = PayPalPaymentData(purchase.token!!,
                            purchase.currency!!,
                            purchase.amount!!,
                            purchase.paymentType == AppInitiatedPurchase.Type.PreAuth,
                            purchase.reference!!)
                    TakePayPalPayment.perform(data)
                } else {
                    PayPalController.sendGetAuthorizationToken(purchase)
                }
            }
            AppInitiatedPurchase.Provider.Stripe -> {
                // Stripe requires a client secret; without one the purchase fails immediately.
                val clientSecret = purchase.clientSecret
                if (clientSecret != null) {
                    // The use case follows paymentType, so the Stripe screen knows whether it is
                    // the pay-at-start or the pay-at-end flow.
                    val uc = if (paymentType == PaymentMode.PAY_AT_START) PresentationController.UseCase.StripeTakePayment else PresentationController.UseCase.StripeTakePaymentPayAtEnd
                    val scope = Bootstrap.getScope(Bootstrap.STRIPE_SCOPE)
                    scope.get<StripeController>()
                            .also {
                                // Register the scope callback only once per instance
                                if (it is OnScopeCallback && !it.isCallbackRegistered) {
                                    it.isCallbackRegistered = true
                                    scope.registerCallback(it as ScopeCallback)
                                }
                            }
                            .let {
                                // The scoped StripeController is configured before its screen is
                                // shown, and its outcome comes back as EVENT_STRIPE_TAKE_PAYMENT.
                                it.clientSecret = clientSecret
                                it.isGooglePay = purchase.paymentMethod == AppInitiatedPurchase.Method.GooglePay
                                presentationController.showStripeTakePayment(uc)
                            }
                } else {
                    setState(PaymentState.FailedTransaction)
                }
            }
            else -> {
                setState(PaymentState.FailedTransaction)
            }
        }
    }

    /**
     * Stripe success is not final on its own; the booking's transaction status still decides.
     */
    private fun handleStripePayment(isSuccess: Boolean) {
        if (isSuccess) {
            checkTransactionStatus()
        } else {
            setState(PaymentState.FailedTransaction)
        }
    }

    /**
     * Every published state change goes through here, so paymentState always matches the last
     * event sent.
     */
    internal fun setState(state: PaymentState) {
        paymentState = state
        EVENT_PAYMENT_STATE(state)
    }

    /**
     * Cancels both controller timers and detaches from the Judo manager, so no stale callback can
     * act on the next payment. The state becomes Idle silently, without an event.
     */
    fun clear() {
        currentPaymentBookingId = -1
        checkTransactionTimer?.cancel()
        pageFinishedTimer?.cancel()
        paymentTimeOut = null
        isPayPal = false
        threeDPageData = null
        payPalOrderId = null
        payPalReferenceId = null
        pageLoadCompleted = false
        paymentState = PaymentState.Idle

        judoPurchase = null
        judoPreAuth = null
        judoDetails = null
        judoCardTransactionManager?.unRegisterResultListener(this)
        judoCardTransactionManager = null
    }

    /**
     * Unregisters first, so one transaction produces one result; a Judo Success only starts status
     * polling, and any other result fails.
     */
    override fun onCardTransactionResult(result: JudoPaymentResult) {
        judoCardTransactionManager?.unRegisterResultListener(this)
        ServiceController.postWhenRunning {
            if (result is JudoPaymentResult.Success) {
                checkTransactionStatus()
            } else {
                setState(PaymentState.FailedTransaction)
            }
        }
    }

    /**
     * Only a cancelled activity counts as failure; any other result code leaves the outcome to the
     * status check.
     */
    fun onGooglePayResult(activityResult: ActivityResult) {
        ServiceController.postWhenRunning {
            if (activityResult.resultCode == Activity.RESULT_CANCELED) {
                setState(PaymentState.FailedTransaction)
            } else {
                checkTransactionStatus()
            }
        }
    }

    /**
     * Returns whether the page-finished timer was started, and PaymentWebClient cancels its
     * 60-second timeout only on true. Calls ignored because the load is complete, the state is
     * Idle or polling is running also return true. For a card flow, finishing the 3-D Secure page
     * itself or a confirming URL returns false, keeping the timeout alive.
     */
    fun onPageFinished(url: String): Boolean {
        var startTimeout = true

        if (!(pageLoadCompleted
                || paymentState == PaymentState.Idle
                || (paymentState == PaymentState.CheckingTransactionStatus))) {
            if (!isPayPal) {
                if (url == threeDPageData!!.url) {
                    startTimeout = false
                }
                if (url.contains(CONFIRMING_BOOKING)) { //confirm3DS
                    startTimeout = false
                }
            }

            if (startTimeout) {
                pageFinishedTimer?.cancel()
                // PageLoadFinished is published one second after the finish, and a new page start
                // cancels it first.
                pageFinishedTimer = Timer.schedule(1000) {
                    setState(PaymentState.PageLoadFinished)
                }
            }
        }

        return startTimeout
    }

    /**
     * A return or cancel URL ends the web stage, and both lead to the same check, because the
     * order or transaction status decides the outcome. Any other URL that is not the 3-D Secure
     * page publishes PageLoadStarted.
     */
    fun onPageStarted(url: String) {
        if (!(pageLoadCompleted || paymentState == PaymentState.Idle)) {
            if (url.contains(returnUrl) || url.contains(cancelUrl)) {
                pageFinishedTimer?.cancel()
                pageLoadCompleted = true
                if (isPayPal) {
                    handlePayPalPaymentSuccessful(payPalOrderId!!, payPalReferenceId!!)
                } else {
                    checkTransactionStatus()
                }
            } else if (url != threeDPageData!!.url) {
                pageFinishedTimer?.cancel()
                setState(PaymentState.PageLoadStarted)
            }
        }
    }

    /**
     * Marks the web stage finished whatever the state. Only the page-load states and
     * ThreeDSecurePage publish a result; in other states the error just stops further web
     * callbacks.
     */
    fun onReceivedError() {
        if (!(pageLoadCompleted || paymentState == PaymentState.Idle)) {
            pageFinishedTimer?.cancel()
            pageLoadCompleted = true
            when {
                paymentState == PaymentState.PageLoadStarted
                        || paymentState == PaymentState.PageLoadFinished -> {
                    /* Error occurred after navigating away from the 3DS page */
                    setState(PaymentState.TimeoutTransactionStatus)
                }
                paymentState == PaymentState.ThreeDSecurePage -> {
                    /* Error occurred loading 3DS page */
                    setState(PaymentState.FailedTransaction)
                }
            }
        }
    }

    /**
     * Republishing ThreeDSecurePage lets subscribers load threeDPageData again without changing
     * it.
     */
    fun reloadThreeDSecurePage() {
        setState(PaymentState.ThreeDSecurePage)
    }

    /**
     * Any exception, including a !! on a missing payload or purchase, is recorded and turned into
     * FailedTransaction.
     */
    fun startInAppPurchase(confirm: AppConfirmOffer) {
        clear()
        try {
            paymentType = PaymentMode.PAY_AT_START
            currentPaymentBookingId = confirm.payload!!.content.bookingId
            handlePayment(confirm.payload!!.content.appInitiatedPurchase!!, confirm.cv2)
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
            setState(PaymentState.FailedTransaction)
        }
    }

    /**
     * The server's reply arrives as a PayAtEnd event and is handled by handlePayAtEndResult.
     */
    fun startPayAtEnd(browserHeight: Int, browserWidth: Int, bookingId: Int, paymentMethod: GetPaymentMethodsContent, cv2: String?, tip: Double) {
        clear()
        paymentType = PaymentMode.PAY_AT_END
        currentPaymentBookingId = bookingId
        PayAtEnd.perform(bookingId, browserHeight, browserWidth, paymentMethod.paymentMethod!!, cv2, tip)
    }

    /**
     * Used when the offer already returned a 3-D Secure page, so no app-initiated purchase is
     * involved.
     */
    fun startThreeDSecurePurchase(confirm: AppConfirmOfferResult) {
        clear()
        paymentType = PaymentMode.PAY_AT_START
        currentPaymentBookingId = confirm.content.bookingId
        threeDPageData = confirm.content.threeDSecureResult!!.threeDPageData
        setState(PaymentState.ThreeDSecurePage)
    }

    /**
     * Card widgets run a token transaction through CardTransactionManager, and the result arrives
     * in onCardTransactionResult. Other widgets launch JudoActivity with judoPurchase as the
     * options extra, through the given launcher.
     */
    fun takeJudoPayment(activity: FragmentActivity, resultLauncher: ActivityResultLauncher<Intent>) {
        if (judoPurchase?.paymentWidgetType?.isCardPaymentWidget() == true) {
            try {
                judoCardTransactionManager = CardTransactionManager.getInstance(activity).apply {
                    this.configureWith(judoPurchase!!)
                        this.registerResultListener(this@PaymentController)
                    // judoPreAuth and judoDetails are non-null only after handleCardPayment, so
                    // the !! relies on that order.
                    if (judoPreAuth!!) {
                        this.preAuthWithToken(judoDetails!!, PaymentController::class.java.name)
                    } else {
                        this.paymentWithToken(judoDetails!!, PaymentController::class.java.name)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
                setState(PaymentState.FailedTransaction)
                return
            }
        } else {
            val intent = Intent(activity, JudoActivity::class.java)
            intent.putExtra(
                "com.talrono.judokit.android.options",
                judoPurchase
            )
            resultLauncher.launch(intent)
        }
        // Reached after either path starts; a card-setup exception returns earlier with
        // FailedTransaction instead.
        setState(PaymentState.AppInitiatedPurchaseInProgress)
    }

//----------------------------------------------------------------------------------------------------
//  events section
//----------------------------------------------------------------------------------------------------

    @Subscribe
    fun handle(event: PayAtEnd) {
        // Every PayAtEnd task event, successful or not, is passed on unfiltered.
        handlePayAtEndResult(event)
    }


    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        // Event data of any other type is ignored, leaving the state unchanged.
        if (event.data is AppInitiatedPurchase) {
            val data = PayPalPaymentData(
                    event.data.token!!,
                    event.data.currency!!,
                    event.data.amount!!,
                    event.data.paymentType == AppInitiatedPurchase.Type.PreAuth,
                    event.data.reference!!)
            TakePayPalPayment.perform(data)
        }

    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        // A failed token fetch ends the PayPal purchase.
        setState(PaymentState.FailedTransaction)
    }

    @Subscribe
    fun handle(event: TakePayPalPayment) {
        // Receives the PayPal order outcome requested by TakePayPalPayment.perform.
        handlePayPalPayment(event)
    }

    @Subscribe
    fun handle(event: CheckTransactionStatus) {
        // FAILED and TIMEOUT pass null, which is retried until the deadline; other task states are
        // ignored.
        when (event.state) {
            Tasks.State.SUCCESS -> checkTransactionSuccess(event.payload.content)
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> checkTransactionSuccess(null)
            else -> {
            }
        }
    }

    @Subscribe
    fun handle(event: CheckOrderStatus) {
        // The order check's outcome is not inspected; any completion starts booking status
        // polling.
        checkTransactionStatus()
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        // Logging out drops any payment in progress.
        clear()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        // Initialisation also starts from a clean payment state.
        clear()
    }

    @Subscribe
    fun handle(event: EVENT_STRIPE_TAKE_PAYMENT) {
        // Receives the Stripe screen's outcome, requested through showStripeTakePayment.
        handleStripePayment(event.isSuccess)
    }

    /**
     * Forwards main-frame web callbacks to the controller and adds its own 60-second timeout that
     * treats a stalled page as a load error.
     */
    class PaymentWebClient : WebViewClient() {
        companion object {
            private const val TIMEOUT: Long = 60000
        }

        /**
         * Per-client timer, separate from the controller's page-finished timer.
         */
        private var timeoutTimer: TimerTask? = null

        override fun onPageFinished(view: WebView, url: String) {
            CrashlyticsController.log("WebViewClient", "onPageFinished: $url")
            // The timeout is cancelled only when the controller reports true, so a finished 3-D
            // Secure page still times out if nothing follows.
            if (PaymentController.onPageFinished(url)) {
                timeoutTimer?.cancel()
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            CrashlyticsController.log("WebViewClient", "onPageStarted: $url")
            PaymentController.onPageStarted(url)
            // Each page start restarts the 60-second window.
            startTimeout()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            CrashlyticsController.log("WebViewClient", "onReceivedError $error")
            // Errors on subresources such as images are ignored; only main-frame failures count.
            if (request.isForMainFrame) {
                PaymentController.onReceivedError()
            }
        }

        /* Restarts the timer that treats an unresponsive page as a load error. */
        fun startTimeout() {
            // On expiry this calls onReceivedError, which does nothing if the web stage already
            // completed or the state is Idle.
            CrashlyticsController.log("WebViewClient", "startTimeout")
            timeoutTimer?.cancel()
            timeoutTimer = Timer.schedule(TIMEOUT) {
                PaymentController.onReceivedError()
            }
        }
    }
}
