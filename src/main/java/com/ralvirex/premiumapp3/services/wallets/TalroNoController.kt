/*
 * Registers or checks a card through the Judo SDK's CardTransactionManager, then stores the
 * resulting receipt on the backend. register resolves the numeric country code and fetches a
 * session key. It then builds the Judo configuration and transaction details and starts the
 * transaction with this object as the result listener. onCardTransactionResult sends the receipt
 * to UpdatePassengerCreditCard when a member accountId was given, or to
 * SaveTalroNoCreditCardUsingToken otherwise. The two Bus handlers turn those tasks' outcomes into
 * success or error events.
 */
package com.ralvirex.premiumapp3.services.wallets

import androidx.fragment.app.FragmentActivity

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS
import com.ralvirex.premiumapp3.feed.CreateJudoSessionKey
import com.ralvirex.premiumapp3.feed.SaveTalroNoCreditCardUsingToken
import com.ralvirex.premiumapp3.feed.UpdatePassengerCreditCard
import com.ralvirex.premiumapp3.feeddata.JudoAuthorization
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.talrono.judokit.android.Judo
import com.talrono.judokit.android.api.model.Authorization
import com.talrono.judokit.android.api.model.PaymentSessionAuthorization
import com.talrono.judokit.android.api.model.request.Address
import com.talrono.judokit.android.model.Amount
import com.talrono.judokit.android.model.ChallengeRequestIndicator
import com.talrono.judokit.android.model.Currency
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.JudoResult
import com.talrono.judokit.android.model.PaymentWidgetType
import com.talrono.judokit.android.model.Reference
import com.talrono.judokit.android.model.TransactionDetails
import com.talrono.judokit.android.service.CardTransactionManager
import com.talrono.judokit.android.service.CardTransactionManagerResultListener
import com.talrono.judokit.android.ui.cardentry.model.CountryInfo

import org.greenrobot.eventbus.Subscribe

object TalroNoController: CardTransactionManagerResultListener {

    /**
     * Filled lazily by judoCountryList() and kept for the life of the process.
     */
    private var judoCountryList: Array<CountryInfo>? = null

    /**
     * Set only after a transaction starts without throwing, so onCardTransactionResult can detach
     * this listener from that manager.
     */
    private var cardTransactionManager: CardTransactionManager? = null
    /**
     * Member id from the latest register call that obtained a session key. It decides which save
     * task receives the receipt and is reset to null after each transaction result.
     */
    private var accountId: Long? = null

    init {
        Bus.registerSubscriber(this)
    }

    // loads the country list once and caches it
    private fun judoCountryList(): Array<CountryInfo> {
        if (judoCountryList == null) judoCountryList = CountryInfo.list(ApplicationInstance.context)
        return judoCountryList!!
    }

    /**
     * Built from the merchant token and session key in the CreateJudoSessionKey response.
     */
    fun getAuthorization(judoAuthorization: JudoAuthorization): Authorization {
        return PaymentSessionAuthorization.Builder()
            .setApiToken(judoAuthorization.merchantToken)
            .setPaymentSession(judoAuthorization.merchantSessionKey)
            .build()
    }

    fun getReference(judoAuthorization: JudoAuthorization): Reference {
        return Reference.Builder().setConsumerReference(judoAuthorization.consumerReference)
            .setPaymentReference(judoAuthorization.paymentReference)
            .build()
    }

    /**
     * Outcome of the member card update that runs when accountId was set. Failure and timeout
     * raise the same error event, and other states are ignored.
     */
    @Subscribe
    fun handle(response: UpdatePassengerCreditCard){
        when(response.state){

            Tasks.State.SUCCESS -> {
                EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS()
            }

            Tasks.State.FAILED -> {
                EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
            }

            Tasks.State.TIMEOUT -> {
                EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
            }

            else -> {

            }
        }
    }

    override fun onCardTransactionResult(result: JudoPaymentResult) {
        //unregister from  Judo!
        cardTransactionManager?.unRegisterResultListener(this)

        // Success forwards the receipt and an Error passes its message to the error event. A user
        // cancel raises the error event with no message, and any other result type raises nothing.
        ServiceController.postWhenRunning {
            if (result is JudoPaymentResult.Success) {
                sendSaveTalroNoCreditCardUsingToken(result.result)
            } else if (result is JudoPaymentResult.Error) {
                EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR(result.error.message)
            } else {
                if (result is JudoPaymentResult.UserCancelled) {
                    EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
                }
            }
            // Cleared inside the posted block after sendSaveTalroNoCreditCardUsingToken has
            // already read it, so the update-or-save choice uses the member id from register.
            accountId = null
        }
    }

    /**
     * Does nothing unless a user is logged in. countryCode is matched against each entry's alpha-2
     * code. For example, if the matching entry's numericCode is "826", cCode becomes "826" and the
     * address gets 826. With no match cCode stays empty, and toIntOrNull gives the address a null
     * country code.
     */
    fun register(cardNumber: String,cvv: String,expiryDate: String,name: String,firstAddress: String,secondAddress: String,city: String,postcode: String?,countryCode: String?, accountId: Long? = null,activity: FragmentActivity) {
        if (ProfileController.isLoggedIn()) {
            val judoId = SettingsController.judoId
            val cNames = judoCountryList()
            var cCode = ""
            for (country in cNames) {
                if (country.alpha2Code == countryCode) {
                    cCode = country.numericCode ?: ""
                    break
                }
            }
            val  amountBuilder = Amount.Builder().setAmount(SettingsController.judoAmount)
            val amount = amountBuilder.setCurrency(Currency.valueOf(SettingsController.judoCurrency!!)).build()
            // The same useJudoCheckCard setting also picks check or register on the manager below,
            // so the widget type and the call stay in step.
            val paymentType = if (SettingsController.useJudoCheckCard()) PaymentWidgetType.CHECK_CARD else PaymentWidgetType.REGISTER_CARD
            val address = Address.Builder().setLine1(firstAddress).setLine2(secondAddress).setLine3("").setTown(city).setPostCode(postcode).setCountryCode(cCode.toIntOrNull()).build()
            // All work that needs the session runs in this callback. A failed session request
            // raises the error event and starts no transaction.
            CreateJudoSessionKey.perform {
                if(it.isSuccess) {
                    val judo = Judo.Builder(paymentType).setChallengeRequestIndicator(ChallengeRequestIndicator.CHALLENGE_AS_MANDATE).setThreeDSTwoMaxTimeout(10).setIsSandboxed(SettingsController.isPaymentSandbox).setJudoId(judoId).setAmount(amount).setReference(getReference(it.judoAuthorization!!)).setAuthorization(getAuthorization(it.judoAuthorization!!)).setAddress(address).build()
                    //send member id (if any) to save proper the credit card for a particular member
                    TalroNoController.accountId = accountId

                    // Example: with dial code "+44" and telephone "+447700900123", phone becomes
                    // "7700900123" and the phone country code "44". Without a countryId both stay
                    // null.
                    val countryDialCode = ProfileController.profile.countryId?.let { it1 -> SettingsController.getDialCodeFromCountryID(it1) }
                    val phone = countryDialCode?.let { it1 -> ProfileController.profile.telephone?.removePrefix(it1) }
                    val emailAddress = ProfileController.profile.userName

                    val details = TransactionDetails.Builder().setCardNumber(cardNumber).setCardHolderName(name).setExpirationDate(expiryDate).setSecurityNumber(cvv)
                            .setEmail(emailAddress)
                            .setCountryCode(cCode)
                            .setPhoneCountryCode(countryDialCode?.filter{it.isDigit()})
                            .setMobileNumber(phone)
                            .setAddressLine1(firstAddress)
                            .setAddressLine2(secondAddress)
                            .setAddressLine3("")
                            .setCity(city)
                            .setPostalCode(postcode)
                            .build()
                    // Any exception while configuring or starting the transaction is recorded and
                    // reported as the error event, and cardTransactionManager keeps its previous
                    // value.
                    try {
                        val manager = CardTransactionManager.getInstance(activity)
                        manager.configureWith(judo)
                        //register to Judo!
                        manager.registerResultListener(this)
                        val className = TalroNoController::class.java.name
                        if(SettingsController.useJudoCheckCard())
                            manager.check(details, className)
                        else
                            manager.register(details, className)
                        cardTransactionManager = manager

                    } catch (e: Exception) {
                        CrashlyticsController.recordException(e)
                        EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
                    }
                }
                else
                    EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
            }
        }
    }

    /**
     * Uses the member update task when accountId is set and the plain save task otherwise. Both
     * outcomes come back through the handle methods.
     */
    fun sendSaveTalroNoCreditCardUsingToken(receipt: JudoResult) {
        if(accountId != null)
            UpdatePassengerCreditCard.perform(accountId!!, receipt)
        else
            SaveTalroNoCreditCardUsingToken.perform(receipt)
    }

    @Subscribe
    fun handle(response: SaveTalroNoCreditCardUsingToken) {
        when (response.state) {
            // The saved card from the task payload goes to WalletController; content is assumed
            // non-null on success.
            Tasks.State.SUCCESS ->
                WalletController.newCardSaved(response.payload.content!!)

            Tasks.State.FAILED -> EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
            Tasks.State.TIMEOUT -> EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR()
            else -> {
            }
        }
    }
}
