/*
 * Runs the PayPal card flow, the PayPal account flow, OAuth token retrieval and a cached client
 * metadata id, all through @Subscribe handlers on the Bus. Public methods start a request. Each
 * handler reads the finished request and then either starts the next request or ends the flow with
 * a success or failure event. A card goes straight to a token save when PayPal reports CREATED;
 * otherwise it waits for approval and a later checkCreditCard call. A successfully created account
 * always needs approval, then is polled through checkPayPalAccount before it is confirmed and
 * saved.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.paypal.CheckPayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.CheckPayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.ConfirmPayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.ConfirmPayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.GetPayPalOAuthToken
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalAccountUsingToken
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.SavePayPayCreditCardUsingToken
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.getText

import java.io.Serializable
import java.util.Calendar

import lib.android.paypal.com.magnessdk.MagnesSDK

import org.greenrobot.eventbus.Subscribe

object PayPalController {
    /**
     * Set only by a successful GetPayPalOAuthToken and cleared when that request fails; the token
     * getters below read it.
     */
    private var paypalToken: GetPayPalOAuthTokenResult.Token? = null

    init {
        Bus.registerSubscriber(this)
    }

    // =====================================================================================================================================
    // region SavePayPalCreditCard workflow

    @Subscribe
    fun handle(response: SavePayPalCreditCard) {
        // Any result that is not a success with one of these two statuses, including other PayPal
        // statuses, goes to the error branch.
        if (response.isSuccess && response.status == PayPalStatus.CREATED) {
            // already approved, don't need to approve credit card on PayPal site
            saveCreditCardUsingToken(response.id, response.lastDigits, response.cardType, response.expiry)
        } else if (response.isSuccess && response.status == PayPalStatus.CUSTOMER_ACTION_REQUIRED) {
            // needs approval on PayPal via approveLink
            EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED(response.approveLink!!, response.statusLink!!, response.confirmLink!!, response.expiry)
        } else {
            // not successful
            EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
        }
    }

    @Subscribe
    fun handle(response: SavePayPayCreditCardUsingToken) {
        // Only SUCCESS saves the card; other in-progress states are ignored.
        when (response.state) {
            Tasks.State.SUCCESS -> WalletController.newCardSaved(response.payload.content)
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
            else -> { }
        }
    }

    /**
     * Called from outside after the user has dealt with the approval links from
     * EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED.
     */
    fun checkCreditCard(statusLink: PayPalLink, confirmLink: PayPalLink, expiry: String) {
        // double check the status on the backend
        CheckPayPalCreditCard.perform(statusLink, confirmLink, expiry)
    }

    @Subscribe
    fun handle(response: CheckPayPalCreditCard) {
        if (response.isSuccess) {
            // approved - confirm the credit card data on the backend
            ConfirmPayPalCreditCard.perform(response.confirmationLink, response.expiry)
        } else {
            EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
        }
    }

    @Subscribe
    fun handle(response: ConfirmPayPalCreditCard) {
        // The confirm response supplies the same id, last digits, type and expiry that a CREATED
        // save provides, so both card paths end in the same token save.
        if (response.isSuccess) {
            saveCreditCardUsingToken(response.id, response.getLastDigits(), response.getCardType(), response.getExpiry())
        } else {
            EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
        }
    }

    /**
     * Shared last step of both card paths; its result arrives in the
     * SavePayPayCreditCardUsingToken handler.
     */
    private fun saveCreditCardUsingToken(token: String, creditCardNumber: String, type: String, expiry: String) {
        SavePayPayCreditCardUsingToken.perform(token, creditCardNumber, type, expiry)
    }

    // endregion SavePayPalCreditCard workflow

    // =====================================================================================================================================
    // region SavePayPalAccount workflow

    @Subscribe
    fun handle(response: SavePayPalAccount) {
        if (response.isSuccess) {
            // needs approval on PayPal via approveLink
            EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED(response.approveLink!!, response.statusLink!!)
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    /**
     * Each call restarts the one-minute window before the first poll is sent.
     */
    fun checkPayPalAccount(statusLink: PayPalLink) {
        // check the account status on the backend, polling stops after one minute
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, 1)
        checkPayPalAccountTimeout = calendar

        CheckPayPalAccount.perform(statusLink)
    }

    @Subscribe
    fun handle(response: CheckPayPalAccount) {
        // APPROVED keeps the poll going and CREATED moves on to confirmation; every other outcome
        // fails the account flow.
        if (response.isSuccess && response.status == PayPalStatus.APPROVED) {
            // approved - still check account status on the backend until the timeout passes
            val timeout = checkPayPalAccountTimeout
            // The flow fails only when a deadline exists and has passed; with no deadline set,
            // polling goes on.
            if (timeout != null && timeout.before(Calendar.getInstance())) {
                EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
            } else {
                CheckPayPalAccount.perform(response.selfLink!!)
            }
        } else if (response.isSuccess && response.status == PayPalStatus.CREATED) {
            // confirm the account on the backend
            ConfirmPayPalAccount.perform(response.selfLink!!)
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    @Subscribe
    fun handle(response: ConfirmPayPalAccount) {
        if (response.isSuccess) {
            SavePayPalAccountUsingToken.perform(response.id, response.email)
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    /**
     * Only checkPayPalAccount writes this deadline; the CheckPayPalAccount handler compares it
     * with the current time on each APPROVED response.
     */
    private var checkPayPalAccountTimeout: Calendar? = null

    @Subscribe
    fun handle(response: SavePayPalAccountUsingToken) {
        if (response.isSuccess) {
            EVENT_SAVE_PAYPAL_ACCOUNT_ADDED()
            // The payment method id is passed with type PAYPAL, unlike the card paths, which pass
            // only an id.
            WalletController.newCardSaved(response.paymentMethodId, PaymentMethod.PaymentType.PAYPAL)
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    // endregion SavePayPalAccount workflow

    // =====================================================================================================================================
    // region handle()
    // =====================================================================================================================================

    @Subscribe
    fun handle(response: GetPayPalOAuthToken) {
        if (response.isSuccess) {
            paypalToken = response.payload.content
            // The expiration is set before the success event is created, so hasAuthorizationToken
            // can already be checked when that event is handled.
            paypalToken!!.setExpiration()
            EVENT_GET_PAYPAL_TOKEN_SUCCESS(response.getData())
        } else {
            paypalToken = null
            EVENT_GET_PAYPAL_TOKEN_ERROR()
        }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        // Clearing the cached id makes the next read of paypalClientMetaDataId collect fresh
        // metadata.
        paypalClientMetaDataId = null
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        paypalClientMetaDataId = null
    }

    // =====================================================================================================================================
    // region MagnesSDK

    var paypalClientMetaDataId: String? = null
        get() {
            // The value is collected once and then reused until EVENT_LOG_OUT or EVENT_INITIALISE
            // clears it.
            if (field == null) {
                //Generate PayPal Client MetaData and extract PayPal Client Metadata Id
                field = MagnesSDK.getInstance().collectAndSubmit(ApplicationInstance.context).paypalClientMetaDataId
            }
            return field
        }

    // endregion MagnesSDK

    // endregion handle()

    // =====================================================================================================================================
    // region public interface
    // =====================================================================================================================================

    fun hasAuthorizationToken(): Boolean = (paypalToken?.expirationTime ?: 0L) > System.currentTimeMillis()

    /**
     * This throws if no token has been stored; check hasAuthorizationToken first, because a stored
     * token may also have expired.
     */
    val authorizationToken: String
        get() = paypalToken!!.accessToken

    /**
     * The optional data goes into the request, and getData() from the response is passed to
     * EVENT_GET_PAYPAL_TOKEN_SUCCESS.
     */
    fun sendGetAuthorizationToken(data: Serializable? = null) {
        GetPayPalOAuthToken.perform(data)
    }

    fun register(
        name: String,
        cardNumber: String,
        cvv: String,
        expiryDate: String,
        addressLine1: String,
        addressLine2: String,
        adminArea1: String,
        adminArea2: String,
        postcode: String,
        countryCode: String
    ) {
        // expiryDate must be MMYY: the first two characters are the month and the rest is a
        // two-digit year. Shorter input throws, and a non-numeric year throws
        // NumberFormatException.
        val month = expiryDate.substring(0, 2)
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        // Removing the last two digits gives the first year of the current century, for example
        // 2150 becomes 2100, so the input 0931 becomes the expiry 2131-09.
        val currentCentury = currentYear - currentYear % 100
        val yearShort = expiryDate.substring(2)
        val year = Integer.parseInt(yearShort) + currentCentury
        val expiry = "$year-$month"

        SavePayPalCreditCard.perform(
            PayPalCreditCardData(
                name,
                cardNumber,
                expiry,
                cvv,
                addressLine1,
                addressLine2,
                adminArea1,
                adminArea2,
                postcode,
                countryCode
            )
        )
    }

    /**
     * Starts the account flow; its result arrives in the SavePayPalAccount handler.
     */
    fun registerPayPalAccount() {
        SavePayPalAccount.perform()
    }

    /**
     * The list is rebuilt on every read, so the second message uses ProfileController.firstName as
     * it is at that moment.
     */
    val loadingMessages: List<CharSequence>
        get() = listOf(
            ApplicationInstance.context.getText(R.string.paypal_loading_message_1),
            ApplicationInstance.context.getText(R.string.paypal_loading_message_2, ProfileController.firstName),
            ApplicationInstance.context.getText(R.string.paypal_loading_message_3)
        )

    val loadingSubMessage: String
        get() = ApplicationInstance.context.getString(R.string.paypal_loading_sub_message)

    // endregion public interface

}
