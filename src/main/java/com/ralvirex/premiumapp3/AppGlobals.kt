/*
 * Builds endpoint URLs from short API names on each read, so a change to apiBase, gatewayBase or
 * the provider base fields applies to the next access. Four private builders give the address
 * shapes: app-server paths under TARGET_PATH, the same with two fixed trailing segments, gateway
 * paths, and app-server paths under PAYPAL_PATH. Each public property pairs one builder with one
 * API name. The payment-provider properties instead join a base field with a fixed REST path and
 * read SettingsController.isPaymentSandbox to choose the sandbox or live host.
 */
package com.ralvirex.premiumapp3

import android.net.Uri
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * Builds every endpoint URL the app calls. The values are getters: the app-server ones follow
 * apiBase / gatewayBase and the three payment-provider properties at the bottom follow the current
 * sandbox setting on each read.
 */
object AppGlobals {
    /**
     * Scheme and authority of the app server and of the API gateway; runs and tests on this
     * machine set them to a local server, e.g. "http://127.0.0.1:8080".
     */
    var apiBase = "https://papp.taxiservice.example"
    /**
     * Read only by getNewUri, so passengerImage is the only URL that follows it; every other
     * app-server URL follows apiBase.
     */
    var gatewayBase = "https://apigw.taxiservice.example"

    /**
     * Scheme and authority of the payment providers' REST APIs (sandbox and live); runs and tests
     * here set them to the local server's provider paths.
     */
    var opayoSandboxBase = "https://sandbox.opayo.eu.elavon.com"
    var opayoLiveBase = "https://live.opayo.eu.elavon.com"
    var payPalSandboxBase = "https://api-m.sandbox.paypal.com"
    var payPalLiveBase = "https://api-m.paypal.com"

    /**
     * First path segment that getUri and getProxyUri add after apiBase.
     */
    const val TARGET_PATH = "TaxiProApi.svc"
    /**
     * First segment for getPayPalUri; those URLs go to the app server at apiBase, not to
     * payPalSandboxBase or payPalLiveBase.
     */
    const val PAYPAL_PATH = "api/paypal"
    const val HTTP_CDN_DRIVER_API = "GetDriverImageForBooking"

    private fun getUri(api: String): String = Uri.parse(apiBase).buildUpon()
            .appendPath(TARGET_PATH)
            .appendPath(api)
            .build()
            .toString()

    /**
     * Same as getUri but with two fixed segments after the API name, so routing yields
     * "<apiBase>/TaxiProApi.svc/Route/SampleTaxiPremiumAppV3_2371_1/32371".
     */
    private fun getProxyUri(api: String): String = Uri.parse(apiBase).buildUpon()
            .appendPath(TARGET_PATH)
            .appendPath(api)
            .apply {
                appendPath("SampleTaxiPremiumAppV3_2371_1")
                appendPath("32371")
            }
            .build()
            .toString()

    /**
     * appendEncodedPath adds the text as already encoded, so the slash in "passengerprofile/image"
     * stays a path separator, and no TARGET_PATH comes between gatewayBase and the API name.
     */
    private fun getNewUri(api: String): String = Uri.parse(gatewayBase).buildUpon()
        .appendEncodedPath(api)
        .build()
        .toString()

    /**
     * Yields "<apiBase>/api/paypal/<api>"; for example, getPayPalOAuthToken gives
     * ".../api/paypal/GetOAuthToken".
     */
    private fun getPayPalUri(api: String): String = Uri.parse(apiBase).buildUpon()
            .appendPath(PAYPAL_PATH)
            .appendPath(api)
            .build()
            .toString()

    /**
     * Each property below is a getter, so its URL is rebuilt from the current base on every read;
     * a caller that stores the string keeps the base in use when it read it.
     */
    val addressByQuery get() = getUri("AppGetAddressesByQuery")
    val registerNotifications get() = getUri("RegisterDeviceForNotifications")
    val unregisterNotifications get() = getUri("UnRegisterDeviceForNotifications")
    val rateJourney get() = getUri("RateJourney")
    val deletePaymentMethod get() = getUri("AppDeletePaymentMethod")
    val setDefaultPaymentMethod get() = getUri("SetAppDefaultPaymentMethod")
    val appEventsForUser get() = getUri("GetAppEventsForUser")
    val appBookingListForUser get() = getUri("GetAppBookingListForUser")
    val register get() = getUri("v2/Register")
    val registerOTP get() = getUri("OTPRegister")
    val legacyLogin get() = getUri("Login")
    val login get() = getUri("v2/Login")
    val applicationPreferences get() = getUri("GetAppPreferences")
    val bookingCancellation get() = getUri("AppCancelBooking")
    val SubmitPayAtEndPayment get() = getUri("SubmitPayAtEndPaymentRequest")
    val searchBestOffer get() = getUri("SearchBestOfferPapp5")
    val confirmOffer get() = getUri("AppConfirmOffer")
    val bookingById get() = getUri("GetAppBookingById")
    val carLocation get() = getUri("GetCarLocation")
    val carDetails get() = getUri("GetCarDetails")
    val vehicleMarkers get() = getUri("GetVehicleMarkers")
    val getMyWallet get() = getUri("GetMyWallet")
    val travelPrograms get() = getUri("GetTravelPrograms")
    val appRecentsForLocation get() = getUri("GetAppRecentsForLocation")
    val recentAddresses get() = getUri("GetAppRecents")
    val saveTalroNoCreditCardUsingToken get() = getUri("SaveTalroNoCreditCardUsingToken")
    val saveMyPosCreditCardUsingToken get() = getUri("SaveMyPosCreditCardUsingToken")
    val favouriteAddresses get() = getUri("GetMapMarkers")
    val deleteFavourite get() = getUri("DeleteFavourite")
    val saveFavourite get() = getUri("SaveFavourite")
    val saveProfile get() = getUri("SaveProfile")
    val saveCreditCard get() = getUri("CreateCreditCardWithThreeDSecure")
    val saveOpayoCreditCard get() = getUri("SagePayCreateCreditCardFromIdentifier")
    val createOpayoSessionKey get() = getUri("SagePayCreateSessionKey")
    val createJudoSessionKey get() = getUri("TalroNoCreateSessionKey")
    val flightsByAirportAndAirline get() = getUri("GetFlightsByAirportAndAirline")
    val flightAirlines get() = getUri("GetAirlines")
    val bookingRelease get() = getUri("ReleaseBooking")
    val passwordValidationRegex get() = getUri("GetPasswordValidationRegex")
    val bookingRoute get() = getUri("GetBookingRoute")
    val validateTravelProgramQA get() = getUri("ValidateTravelProgramQA")
    val transactionStatus get() = getUri("GetTransactionStatus")
    val deleteProfile get() = getUri("MyProfile/Delete")
    /**
     * These five go through getProxyUri, so each carries the two fixed trailing segments after its
     * API name.
     */
    val routing get() = getProxyUri("Route")
    val snapToRoad get() = getProxyUri("SnapToRoads")
    val geocode get() = getProxyUri("Geocode")
    val autocomplete get() = getProxyUri("Autocomplete")
    val addressDetail get() = getProxyUri("AddressDetail")
    val passengerImage get() = getNewUri("passengerprofile/image")
    val loyaltyCardTransactionsFromDate get() = getUri("GetLoyaltyCardTransactionsFromDate")
    val validateNonPurseBookingAccount get() = getUri("ValidateNonPurseBookingAccount")
    val saveNonPurseBookingAccount get() = getUri("SaveNonPurseBookingAccount")
    val capVehicleSpecifications get() = getUri("GetAppVehicleSpecifications")
    val getBookingVendor get() = getUri("GetBookingVendor")
    val getMyProfile get() = getUri("GetMyProfile")
    val getPassengerCreditCard get() = getUri("GetPassengerCreditCard")
    val updatePassengerCreditCard get() = getUri("UpdatePassengerCreditCardWithToken")
    /**
     * These four reach the app server's /api/paypal paths; the direct PayPal REST URLs are
     * paypalSaveCreditCard and paypalTakePayment below.
     */
    val getPayPalOAuthToken get() = getPayPalUri("GetOAuthToken")
    val savePayPalCreditCardUsingToken get() = getPayPalUri("SaveCardToken")
    val savePayPalAccountUsingToken get() = getPayPalUri("SaveAccountToken")
    val checkPayPalOrderStatus get() = getPayPalUri("CheckOrderStatus")
    val oauthLogin get() = getUri("OAuthLogin")
    val updateOauth get() = getUri("UpdateOAuth")
    val updateOauthName get() = getUri("UpdateOAuthName")
    val sendForgotPasswordCodeEmail get() = getUri("SendForgotPasswordCodeEmail")
    val confirmForgotPasswordCodeEmail get() = getUri("ConfirmForgotPasswordCodeEmail")
    val confirmOTPCode get() = getUri("ConfirmOTPCode")
    val sendOTPCode get() = getUri("SendOTPCode")
    val updatePassword get() = getUri("UpdatePassword")

    val confirmEmailCanRegister get() = getUri("ConfirmEmail")
    val confirmTelephone get() = getUri("ConfirmTelephone")
    val verifyPhone get() = getUri("VerifyPhone")

    val stripeCreateSetupIntent get() = getUri("stripe/CreateSetupIntent")

    /**
     * Decided on each read: with isPaymentSandbox true this is opayoSandboxBase followed by
     * "/api/v1/card-identifiers", otherwise the same path on opayoLiveBase.
     */
    val opayoCreateCreditCardIdentifier: String
        get() {
            return if (SettingsController.isPaymentSandbox) {
                "$opayoSandboxBase/api/v1/card-identifiers"
            } else {
                "$opayoLiveBase/api/v1/card-identifiers"
            }
        }

    val paypalSaveCreditCard: String
        get() {
            return if (SettingsController.isPaymentSandbox) {
                "$payPalSandboxBase/v2/vault/payment-tokens"
            } else {
                "$payPalLiveBase/v2/vault/payment-tokens"
            }
        }

    /**
     * Unlike the other two provider URLs, this one ends with a slash, so text appended to it
     * starts a new path segment.
     */
    val paypalTakePayment: String
        get() {
            return if (SettingsController.isPaymentSandbox) {
                "$payPalSandboxBase/v2/checkout/orders/"
            } else {
                "$payPalLiveBase/v2/checkout/orders/"
            }
        }
}
