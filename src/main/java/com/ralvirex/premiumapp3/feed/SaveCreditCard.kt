/*
 * Adds a credit card through the 3-D Secure endpoint and delivers the parsed reply through the
 * event bus. perform merges the card holder's data with browser details (language, timezone
 * offset, screen size and a fixed colour depth) into a request body. It runs the download on the
 * IO dispatcher and posts the SaveCreditCard result on the main thread unless it was cancelled. On
 * the posted instance, isSuccess and has3DS decide whether cardId, body and url may be read, since
 * those three throw on missing data.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class SaveCreditCard : BaseClass() {

    @SerializedName("CreateCreditCardWithThreeDSecureResult")
    var payload: SaveCreditCardResult? = null

    val cardId : Long
        get() {
            // Throws NullPointerException if payload, content or creditCardId is missing.
            // isSuccess alone does not prove that content is present.
            return payload!!.content!!.creditCardId!!
        }

    val body : String
        get() {
            // body and url both need threeDAuthResult to be present, so read them only after
            // has3DS returns true.
            return payload!!.content!!.threeDAuthResult!!.payload!!
        }

    val url : String
        get() {
            return payload!!.content!!.threeDAuthResult!!.threeDSecurePostPage!!
        }

    val has3DS : Boolean
        get() {
            // Returns false both for a failed reply and for a successful one that carries no 3-D
            // Secure step.
            return isSuccess && payload?.content?.threeDAuthResult != null
        }

    override val isSuccess: Boolean get() {
        // A warning status also counts as success, and a missing payload gives false.
        return payload?.isStatusSuccessOrWarning ?: false
    }

    companion object {

        private val CREDIT_CARD_NUMBER = "creditCardNumber"
        private val CREDIT_CARD_TYPE = "creditCardType"
        private val CVC_CODE = "CVCCode"
        private val EXPIRATION_MONTH = "expirationMonth"
        private val EXPIRATION_YEAR = "expirationYear"
        private val FIRST_NAME = "firstName"
        private val LAST_NAME = "lastName"
        private val ADDRESS1 = "address1"
        private val ADDRESS2 = "address2"
        private val COUNTRY_CODE = "country"
        private val STATE = "state"
        private val CITY = "city"
        private val POSTCODE = "postCode"
        private val ID_NUMBER = "idNumber"
        private val BROWSER_LANGUAGE = "browserLanguage"
        private val BROWSER_TZ = "browserTZ"
        private val BROWSER_SCREEN_HEIGHT = "browserScreenHeight"
        private val BROWSER_SCREEN_WIDTH = "browserScreenWidth"
        private val BROWSER_COLOR_DEPTH = "browserColorDepth"

        fun perform(creditCardData: CustomCreditCardData, height: Int, width: Int) : Tasks.Deferred {

            val language = Locale.getDefault().toLanguageTag()
            // rawOffset is in milliseconds and ignores daylight saving, and the sign is flipped.
            // For example, UTC+2 gives 7,200,000 ms, which is 120 minutes and is sent as -120.
            val tz = -TimeUnit.MILLISECONDS.toMinutes(Calendar.getInstance().timeZone.rawOffset.toLong()).toInt()
            val js = mutableMapOf<String?, Any?>()

            js[CREDIT_CARD_NUMBER] = creditCardData.creditCardNumber
            js[CREDIT_CARD_TYPE] = creditCardData.creditCardTypeName
            js[CVC_CODE] = creditCardData.cvcCode
            js[EXPIRATION_MONTH] = creditCardData.expirationMonth
            js[EXPIRATION_YEAR] = creditCardData.expirationYear
            js[FIRST_NAME] = creditCardData.firstName
            js[LAST_NAME] = creditCardData.lastName
            js[ADDRESS1] = creditCardData.address1
            js[ADDRESS2] = creditCardData.address2
            js[COUNTRY_CODE] = creditCardData.countryCode
            js[STATE] = creditCardData.state
            js[CITY] = creditCardData.city
            js[POSTCODE] = creditCardData.postcode
            js[ID_NUMBER] = creditCardData.idNumber
            js[BROWSER_LANGUAGE] = language
            js[BROWSER_TZ] = tz
            js[BROWSER_SCREEN_HEIGHT] = height
            js[BROWSER_SCREEN_WIDTH] = width
            // Colour depth is always sent as 24, while height and width are passed through from
            // the caller unchanged.
            js[BROWSER_COLOR_DEPTH] = 24

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.saveCreditCard)
                    .setBody(js)
                    .build(SaveCreditCard::class)

            // The result is posted from the main thread so subscribers receive it there, and a
            // cancelled download posts nothing.
            val job = CoroutineScope(Dispatchers.IO).async {
                val b = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!b.isCancelled) {
                        Bus.postEvent(b)
                    }
                }
            }
            return Tasks.Deferred(download, job)
        }
    }
}
