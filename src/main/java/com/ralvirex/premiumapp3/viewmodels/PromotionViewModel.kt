/*
 * Drives a promo-code entry screen. It tracks the typed code, decides which of the confirm, clear
 * and remove controls to show, and recolours the input card for its default or error state, all
 * through LiveData posts. On start it fills an empty field from BookingController's code, and
 * onResume re-checks the controls. Confirming stores the trimmed code in PromotionController,
 * shows progress and requests a best-offer search. The EventBus handler for the response then
 * shows a toast and error colours on failure, or copies the code into BookingController, clears
 * PromotionController's copy and pops back to BookingFragment.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_PROMO_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PromotionController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class PromotionViewModel : BaseViewModel(), AnalyticsScreenReporter {

    var submittableStateChangeLiveData = MutableLiveData<Boolean>()
    var showPromotionCodeClearLiveData = MutableLiveData<Boolean>()
    var showRemovePromoCodeLiveData = MutableLiveData<Boolean>()
    var updatePromoCodeLiveData = MutableLiveData<String>()
    var promoConfirmBackgroundColourLiveData = MutableLiveData<Int>()
    var promoConfirmTxtColourLiveData = MutableLiveData<Int>()
    var containerStrokeColourLiveData = MutableLiveData<Int>()
    var cardBackgroundColourLiveData = MutableLiveData<Int>()
    var containerBackgroundColourLiveData = MutableLiveData<Int>()

    /**
     * Holds the latest field text and persists across onStart calls, so the booking's code only
     * fills an empty field.
     */
    private var promoCode = ""

    /**
     * extra analytics stuff
     */
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }

    override val screenName: () -> String = { "Promo" }

    override val className = "PromotionFragment"
    /**
     * end analytics stuff
     */

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)

        val settingsController = SettingsController

        // The confirm button takes the loyalty colour and its contrast colour from
        // SettingsController.
        post(promoConfirmBackgroundColourLiveData, settingsController.loyaltyColour2)
        post(promoConfirmTxtColourLiveData, settingsController.loyaltyContrastColour)

        onDefaultStateColourPost()

        // Seeding is skipped once anything has been entered, so coming back to the screen keeps
        // the user's edit rather than the booking's code.
        if(promoCode.isEmpty()) {
            val bookingPromoCode = BookingController.promoCode

            if(bookingPromoCode != null) {
                promoCode = bookingPromoCode
                post(updatePromoCodeLiveData, promoCode)
            }
        }
    }

    //if the app has been paused and the promo codes input at the point counts as being a change from the
    //booking controller value then set the state as submittable
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // Recomputes the submit, clear and remove flags from the retained text against the current
        // booking and promotion codes.
        onPromotionalCodeChange(promoCode)
    }

    private fun onDefaultStateColourPost() {
        containerStrokeColourLiveData.postValue(SettingsController.secondaryImpactInnerColour)
        containerBackgroundColourLiveData.postValue(ContextCompat.getColor(ApplicationInstance.context, R.color.impact_inner_background))
        cardBackgroundColourLiveData.postValue(ContextCompat.getColor(ApplicationInstance.context, R.color.impact_background))
    }

    private fun onErrorStateColourPost() {
        containerStrokeColourLiveData.postValue(ContextCompat.getColor(ApplicationInstance.context, R.color.white))
        containerBackgroundColourLiveData.postValue(ContextCompat.getColor(ApplicationInstance.context, R.color.red))
        cardBackgroundColourLiveData.postValue(ContextCompat.getColor(ApplicationInstance.context, R.color.red))
    }

    fun bookingHasPromoCode(): Boolean = BookingController.hasPromoCode()

    @Subscribe
    fun handle(event: EVENT_SEARCH_PROMO_RESPONSE) {
        EVENT_PROGRESS_VIEW_DISMISS()

        if(!event.isSuccess) {
            val title = ApplicationInstance.context.getString(R.string.booking_screen_error_dialog_title)
            val message = event.failureReason!!

            EVENT_UI_SHOW_TOAST(title, message)

            // Only the container and card colours switch to error; the next text change or
            // successful response posts the default colours again.
            onErrorStateColourPost()
        } else {
            onDefaultStateColourPost()

            presentationController.showPromoAppliedDialogFragment()

            //copy the promotion controller values back to booking
            val promotionController = PromotionController
            // The local code is overwritten only when PromotionController still holds a code; a
            // null keeps the typed text.
            promotionController.promoCode?.let { promoCode ->
                this.promoCode = promoCode
            }

            BookingController.handlePromotionCodeChange(promoCode = promoCode)

            //refresh the state of the UI under the pop up
            onPromotionalCodeChange(promoCode)

            post(hideKeyboardLiveData)

            EVENT_UI_HIDE_TOAST(true)

            promotionController.promoCode = null

            presentationController.popBackStack(className = "BookingFragment")
        }
    }

    /**
     * Nothing happens unless visible is true.
     */
    fun onBackClicked( visible: Boolean ) {
        if(visible) {
            logAction(AnalyticsController.ACTION.BACK)

            post(hideKeyboardLiveData)
            EVENT_UI_HIDE_TOAST(true)

            // Drops any searched but unapplied code, so later checks compare only against the
            // booking's code.
            PromotionController.promoCode = null

            presentationController.popBackStack()
        }
    }

    fun onClearClicked() {
        post(updatePromoCodeLiveData, "")

        EVENT_UI_HIDE_TOAST(true)
    }

    fun onConfirmClicked(promo: String) {
        saveCode(promo)
    }

    fun onPromotionalCodeChange(promo: String) {
        promoCode = promo

        onDefaultStateColourPost()

        post(showPromotionCodeClearLiveData, promo.isNotEmpty())

        if(promo.isNotEmpty()) {
            EVENT_UI_HIDE_TOAST(true)
        }

        //if the text in the field isn't the same as the one currently applied allow change
        //if it is only allow remove application
        val bookingPromoCode = BookingController.promoCode ?: ""
        val promotionPromoCode = PromotionController.promoCode ?: ""

        // Submittable only for non-blank text that differs from both stored codes. For example,
        // with booking code SAVE10, typing SAVE10 gives false and typing SAVE20 gives true. A
        // single space gives false here, though the clear button still shows because the text is
        // not empty.
        post(submittableStateChangeLiveData, promo.isNotBlank() && promo != bookingPromoCode && promo != promotionPromoCode)

        // The isNotEmpty checks stop an empty field from matching an absent code, since both
        // compare as "" and would otherwise show remove.
        val bookingPromoCodeHasValueAndIsEqual = bookingPromoCode.isNotEmpty() && bookingPromoCode == promo
        val promotionPromoCodeHasValueAndIsEqual = promotionPromoCode.isNotEmpty() && promotionPromoCode == promo

        post(showRemovePromoCodeLiveData, bookingPromoCodeHasValueAndIsEqual || promotionPromoCodeHasValueAndIsEqual)
    }

    fun onRemoveClicked() {
        logAction("Remove")

        post(hideKeyboardLiveData)

        // Removal only happens through the dialog; this method changes no code itself.
        presentationController.showRemovePromoDialogFragment()
    }

    fun saveCode( promo: String ) {
        logAction(AnalyticsController.ACTION.TICK)

        promoCode = promo
        post(hideKeyboardLiveData, Unit)

        val bookingController = BookingController

        // Reward and promo code are exclusive, so applying a code turns off useReward.
        if(bookingController.useReward) {
            //They are applying a promotion code so remove from reward
            bookingController.useReward = false
        }

        // Strips spaces and control characters at both ends, so " AB1\t" becomes "AB1". Input that
        // is all whitespace becomes empty and is stored as null below.
        val trimmedPromoCode = promo.trim { it <= ' ' }

        //pass the code to the booking controller and in turn the promotion controller
        PromotionController.promoCode = trimmedPromoCode.ifEmpty {
            null
        }

        EVENT_PROGRESS_VIEW_SHOW()

        with(PromotionController) {
            // Inside with, promoCode resolves to PromotionController's trimmed value (or null),
            // not this view model's untrimmed field.
            internalGetBestOfferRequest(SearchBestOfferRequest(searchType = SearchBestOffer.SearchType.Promo, loyaltyCardNumber = promoCode, usePromo = true));
        }
    }
}
