/*
 * Saves a card to the server and reports whether the response includes a 3-D Secure challenge.
 * `perform` combines the card and address fields from `OpayoCreditCardData` with browser-style
 * data: language tag, time-zone offset, the caller's screen size and a fixed colour depth. It then
 * runs the download on an IO coroutine and posts the result to `Bus` on the main thread unless it
 * was cancelled. After parsing, `isSuccess` and `has3DS` decide which getters can be read.
 */
package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SaveOpayoCreditCard : com.ralvirex.premiumapp3.feed.BaseClass() {

    @SerializedName("SagePayCreateCreditCardFromIdentifierResult")
    var payload: com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult? = null

    override val isSuccess: Boolean get() {
        // Both success and warning statuses count as success.
        return payload != null && payload!!.isStatusSuccessOrWarning
    }

    /**
     * Each `!!` throws if its link is null. Read `url` and `body` only after `has3DS` returns
     * true, because that check covers `payload`, `content` and `threeDAuthResult`. The page and
     * payload fields themselves are still unchecked.
     */
    val url: String
        get() = payload!!.content!!.threeDAuthResult!!.threeDSecurePostPage!!

    val body: String
        get() = payload!!.content!!.threeDAuthResult!!.payload!!

    /**
     * `has3DS` does not check `creditCardId`, so a successful response without that field makes
     * this getter throw.
     */
    val cardId: Long
        get() = payload!!.content!!.creditCardId!!

    /**
     * Checks `isSuccess` before the 3-D Secure result, so a failed response never reports a
     * challenge.
     */
    val has3DS: Boolean
        get() = isSuccess
                && payload?.content?.threeDAuthResult != null

    companion object {
        private val MERCHANT_SESSION_KEY = "merchantSessionKey"
        private val CARD_IDENTIFIER = "cardIdentifier"
        private val CREDIT_CARD_TYPE = "creditCardType"
        private val LAST_FOUR = "lastFour"
        private val EXPIRATION_MONTH = "expirationMonth"
        private val EXPIRATION_YEAR = "expirationYear"
        private val ADDRESS1 = "address1"
        private val ADDRESS2 = "address2"
        private val COUNTRY_CODE = "country"
        private val STATE = "state"
        private val CITY = "city"
        private val POSTCODE = "postCode"

        private val BROWSER_LANGUAGE = "browserLanguage"
        private val BROWSER_TZ = "browserTZ"
        private val BROWSER_SCREEN_HEIGHT = "browserScreenHeight"
        private val BROWSER_SCREEN_WIDTH = "browserScreenWidth"
        private val BROWSER_COLOR_DEPTH = "browserColorDepth"
        /**
         * The colour depth is sent as a fixed value, not read from the device.
         */
        private val COLOR_DEPTH_VALUE = 24

        fun perform(creditCardData: com.ralvirex.premiumapp3.services.data.OpayoCreditCardData,
                    height: Int, width: Int): com.ralvirex.premiumapp3.utils.Tasks.Deferred {

            val languageTag = Locale.getDefault().toLanguageTag()
            val currentDate = Calendar.getInstance()
            val currentTz = currentDate.timeZone
            // `rawOffset` leaves out daylight saving, so during summer time the offset sent
            // differs from the zone's current offset.
            val offsetInMillis = currentTz.rawOffset.toLong()
            // The sign is flipped so that zones east of UTC give negative minutes. For example,
            // UTC+2 gives 7,200,000 ms, which is 120 minutes and is sent as -120.
            val offsetInMinutes = -TimeUnit.MILLISECONDS.toMinutes(offsetInMillis).toInt()

            val params = mutableMapOf<String, Any?>()
            params[MERCHANT_SESSION_KEY] = creditCardData.sessionKey
            params[CARD_IDENTIFIER] = creditCardData.cardIdentifier
            params[CREDIT_CARD_TYPE] = creditCardData.cardType
            params[LAST_FOUR] = creditCardData.lastFour
            params[EXPIRATION_MONTH] = creditCardData.expirationMonth
            params[EXPIRATION_YEAR] = creditCardData.expirationYear
            params[ADDRESS1] = creditCardData.address1
            params[ADDRESS2] = creditCardData.address2
            params[COUNTRY_CODE] = creditCardData.countryCode
            params[STATE] = creditCardData.state
            params[CITY] = creditCardData.city
            params[POSTCODE] = creditCardData.postcode

            params[BROWSER_LANGUAGE] = languageTag
            params[BROWSER_TZ] = offsetInMinutes
            // Height and width are taken exactly as the caller passes them; nothing here measures
            // the screen.
            params[BROWSER_SCREEN_HEIGHT] = height
            params[BROWSER_SCREEN_WIDTH] = width
            params[BROWSER_COLOR_DEPTH] = COLOR_DEPTH_VALUE

            val download = com.ralvirex.premiumapp3.utils.Tasks.Builder()
                    .setUrl(com.ralvirex.premiumapp3.AppGlobals.saveOpayoCreditCard)
                    .setBody(params)
                    .build(com.ralvirex.premiumapp3.feed.SaveOpayoCreditCard::class)

            // The result is delivered the same way as in the token-based save: download on IO,
            // then a main-thread post skipped when cancelled.
            val deferred = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)
                    .async {
                        val bc = download.doInBackground()
                        withContext(kotlinx.coroutines.Dispatchers.Main) {
                            if (!bc.isCancelled) {
                                com.ralvirex.premiumapp3.utils.Bus.postEvent(bc)
                            }
                        }
                    }

            return com.ralvirex.premiumapp3.utils.Tasks.Deferred(download, deferred)
        }
    }
}
