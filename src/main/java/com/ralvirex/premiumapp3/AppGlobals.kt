package com.ralvirex.premiumapp3

import android.net.Uri
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * Builds every endpoint URL the app calls. Most values are computed once, when the object is first
 * touched; the three payment-provider properties at the bottom are getters, so they follow the
 * current sandbox setting on each read.
 */
object AppGlobals {
    const val TARGET_PATH = "TaxiProApi.svc"
    const val PAYPAL_PATH = "api/paypal"
    const val HTTP_CDN_DRIVER_API = "GetDriverImageForBooking"

    /**
     * appendPath encodes each argument as one segment, so a "/" in api becomes %2F. "v2/Login"
     * yields ".../TaxiProApi.svc/v2%2FLogin", not two segments.
     */
    private fun getUri(api: String): String = Uri.Builder()
            .scheme("https")
            .encodedAuthority("papp.taxiservice.example")
            .appendPath(TARGET_PATH)
            .appendPath(api)
            .build()
            .toString()

    /**
     * Same base as getUri, plus two fixed trailing segments after the api name, e.g.
     * ".../TaxiProApi.svc/Route/SampleTaxiPremiumAppV3_2371_1/32371".
     */
    private fun getProxyUri(api: String): String = Uri.Builder()
            .scheme("https")
            .encodedAuthority("papp.taxiservice.example")
            .appendPath(TARGET_PATH)
            .appendPath(api)
            .apply {
                appendPath("SampleTaxiPremiumAppV3_2371_1")
                appendPath("32371")
            }
            .build()
            .toString()

    /**
     * appendEncodedPath keeps "/" as a separator, so "passengerprofile/image" becomes two segments
     * on the gateway host.
     */
    private fun getNewUri(api: String): String = Uri.Builder()
        .scheme("https")
        .encodedAuthority("apigw.taxiservice.example")
        .appendEncodedPath(api)
        .build()
        .toString()

    /**
     * Sits outside TaxiProApi.svc; PAYPAL_PATH is a single encoded segment, so its "/" is sent as
     * %2F.
     */
    private fun getPayPalUri(api: String): String = Uri.Builder()
            .scheme("https")
            .encodedAuthority("papp.taxiservice.example")
            .appendPath(PAYPAL_PATH)
            .appendPath(api)
            .build()
            .toString()

    val addressByQuery = getUri("AppGetAddressesByQuery")
    val registerNotifications = getUri("RegisterDeviceForNotifications")
    val unregisterNotifications = getUri("UnRegisterDeviceForNotifications")
    val rateJourney = getUri("RateJourney")
    val deletePaymentMethod = getUri("AppDeletePaymentMethod")
    val setDefaultPaymentMethod = getUri("SetAppDefaultPaymentMethod")
    val appEventsForUser = getUri("GetAppEventsForUser")
    val appBookingListForUser = getUri("GetAppBookingListForUser")
    val register = getUri("v2/Register")
    val registerOTP = getUri("OTPRegister")
    val legacyLogin = getUri("Login")
    val login = getUri("v2/Login")
    val applicationPreferences = getUri("GetAppPreferences")
    val bookingCancellation = getUri("AppCancelBooking")
    val SubmitPayAtEndPayment = getUri("SubmitPayAtEndPaymentRequest")
    val searchBestOffer = getUri("SearchBestOfferPapp5")
    val confirmOffer = getUri("AppConfirmOffer")
    val bookingById = getUri("GetAppBookingById")
    val carLocation = getUri("GetCarLocation")
    val carDetails = getUri("GetCarDetails")
    val vehicleMarkers = getUri("GetVehicleMarkers")
    val getMyWallet = getUri("GetMyWallet")
    val travelPrograms = getUri("GetTravelPrograms")
    val appRecentsForLocation = getUri("GetAppRecentsForLocation")
    val recentAddresses = getUri("GetAppRecents")
    val saveTalroNoCreditCardUsingToken = getUri("SaveTalroNoCreditCardUsingToken")
    val saveMyPosCreditCardUsingToken = getUri("SaveMyPosCreditCardUsingToken")
    val favouriteAddresses = getUri("GetMapMarkers")
    val deleteFavourite = getUri("DeleteFavourite")
    val saveFavourite = getUri("SaveFavourite")
    val saveProfile = getUri("SaveProfile")
    val saveCreditCard = getUri("CreateCreditCardWithThreeDSecure")
    val saveOpayoCreditCard = getUri("SagePayCreateCreditCardFromIdentifier")
    val createOpayoSessionKey = getUri("SagePayCreateSessionKey")
    val createJudoSessionKey = getUri("TalroNoCreateSessionKey")
    val flightsByAirportAndAirline = getUri("GetFlightsByAirportAndAirline")
    val flightAirlines = getUri("GetAirlines")
    val bookingRelease = getUri("ReleaseBooking")
    val passwordValidationRegex = getUri("GetPasswordValidationRegex")
    val bookingRoute = getUri("GetBookingRoute")
    val validateTravelProgramQA = getUri("ValidateTravelProgramQA")
    val transactionStatus = getUri("GetTransactionStatus")
    val deleteProfile = getUri("MyProfile/Delete")
    /**
     * Proxied calls take the extra fixed segments from getProxyUri; moving one to getUri would
     * drop them.
     */
    val routing = getProxyUri("Route")
    val snapToRoad = getProxyUri("SnapToRoads")
    val geocode = getProxyUri("Geocode")
    val autocomplete = getProxyUri("Autocomplete")
    val addressDetail = getProxyUri("AddressDetail")
    val passengerImage = getNewUri("passengerprofile/image")
    val loyaltyCardTransactionsFromDate = getUri("GetLoyaltyCardTransactionsFromDate")
    val validateNonPurseBookingAccount = getUri("ValidateNonPurseBookingAccount")
    val saveNonPurseBookingAccount = getUri("SaveNonPurseBookingAccount")
    val capVehicleSpecifications = getUri("GetAppVehicleSpecifications")
    val GetBookingVendor = getUri("GetBookingVendor")
    val getMyProfile = getUri("GetMyProfile")
    val getPassengerCreditCard = getUri("GetPassengerCreditCard")
    val updatePassengerCreditCard = getUri("UpdatePassengerCreditCardWithToken")
    val GetPayPalOAuthToken = getPayPalUri("GetOAuthToken")
    val savePayPalCreditCardUsingToken = getPayPalUri("SaveCardToken")
    val savePayPalAccountUsingToken = getPayPalUri("SaveAccountToken")
    val checkPayPalOrderStatus = getPayPalUri("CheckOrderStatus")
    val oauthLogin = getUri("OAuthLogin")
    val updateOauth = getUri("UpdateOAuth")
    val updateOauthName = getUri("UpdateOAuthName")
    val sendForgotPasswordCodeEmail = getUri("SendForgotPasswordCodeEmail")
    val confirmForgotPasswordCodeEmail = getUri("ConfirmForgotPasswordCodeEmail")
    val confirmOTPCode = getUri("ConfirmOTPCode")
    val sendOTPCode = getUri("SendOTPCode")
    val updatePassword = getUri("UpdatePassword")

    val confirmEmailCanRegister = getUri("ConfirmEmail")
    val confirmTelephone = getUri("ConfirmTelephone")
    val verifyPhone = getUri("VerifyPhone")

    val stripeCreateSetupIntent = getUri("stripe/CreateSetupIntent")

    /**
     * Read at each access, so switching isPaymentSandbox takes effect without a restart.
     */
    val opayoCreateCreditCardIdentifier: String
        get() {
            return if (SettingsController.isPaymentSandbox) {
                "https://sandbox.opayo.eu.elavon.com/api/v1/card-identifiers"
            } else {
                "https://live.opayo.eu.elavon.com/api/v1/card-identifiers"
            }
        }

    val paypalSaveCreditCard: String
        get() {
            return if (SettingsController.isPaymentSandbox) {
                "https://api-m.sandbox.paypal.com/v2/vault/payment-tokens"
            } else {
                "https://api-m.paypal.com/v2/vault/payment-tokens"
            }
        }

    /**
     * Ends with "/" because callers are expected to append an order id directly.
     */
    val paypalTakePayment: String
        get() {
            return if (SettingsController.isPaymentSandbox) {
                "https://api-m.sandbox.paypal.com/v2/checkout/orders/"
            } else {
                "https://api-m.paypal.com/v2/checkout/orders/"
            }
        }
}
