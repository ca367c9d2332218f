/*
 * Holds the app's remote configuration as a Gson-mapped object: each property is bound by its
 * SerializedName to a JSON key and filled by reflection when the configuration is parsed. Because
 * the class has a no-argument constructor, Gson runs the initializers first, so a key missing from
 * the JSON keeps the default written here. The lateinit properties have no default, so reading one
 * whose key never arrived throws UninitializedPropertyAccessException. Other code reads these
 * values after parsing, so the JSON key names here must stay in step with the configuration
 * source.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * Gson writes each field directly by reflection, so a JSON null for a non-null String property is
 * stored as null despite the Kotlin type.
 */
class Settings {
    @SerializedName("AppTitle")
    var appTitle: String? = null

    /**
     * These enabled flags are held as text, not Boolean, so callers have to compare strings rather
     * than test a flag.
     */
    @SerializedName("DrawerBackgroundImageEnabled")
    var isDrawerBackgroundImageEnabled: String? = null

    @SerializedName("StartupLogoImageEnabled")
    var isStartupLogoImageEnabled: String? = null

    @SerializedName("AppTagLine")
    var appTagLine: String? = null

    @SerializedName("DrawerBackgroundImage")
    var drawerBackgroundImage: String? = null

    @SerializedName("Website")
    var website: String? = null

    @SerializedName("Facebook")
    var facebook: String? = null

    @SerializedName("Twitter")
    var twitter: String? = null

    @SerializedName("Email")
    var email: String? = null

    @SerializedName("Telephone")
    var telephone: String? = null

    @SerializedName("TermsAndConditionsUrl")
    var termsURL: String? = null

    @SerializedName("PrivacyUrl")
    var privacyURL: String? = null

    @SerializedName("PayInTaxiDescription")
    var payInTaxiDescription: String? = null

    @SerializedName("AgentCountryCode")
    var agentCountryCode: String? = null

    @SerializedName("CreditCardSecurityCheck")
    var creditCardSecurityCheck: String? = null

    @SerializedName("CreditCardProvider")
    var creditCardProvider: String? = null

    @SerializedName("CreditCardCurrency")
    var creditCardCurrency: String? = null

    @SerializedName("CreditCardDisclaimer")
    var creditCardDisclaimer: String? = null

    @SerializedName("BookingPointDeliveryUrl")
    var bookingPointDeliveryUrl: String? = null

    @SerializedName("JudoId")
    var judoId: String? = null

    @SerializedName("BadgeIdLabel")
    var badgeIdLabel: String? = null

    /**
     * Plain Boolean and Int fields default to false or 0 when their key is absent, and callers
     * cannot tell that apart from a value that was sent.
     */
    @SerializedName("SupportUserAccountDeletion")
    var supportUserAccountDeletion = false

    @SerializedName("AlwaysEnableAccounts")
    var alwaysEnableAccounts = false

    @SerializedName("BookingConfirmationTimeout")
    var bookingConfirmationTimeout = 0

    @SerializedName("IndependentLoyalty")
    var independentLoyalty = false

    @SerializedName("LoyaltyEnabled")
    var loyaltyEnabled = false

    /**
     * The three loyalty colours, like the other colour fields below, are read as JSON numbers into
     * Int.
     */
    @SerializedName("LoyaltyColour1")
    var loyaltyColour1 = 0

    @SerializedName("LoyaltyColour2")
    var loyaltyColour2 = 0

    @SerializedName("LoyaltyColour3")
    var loyaltyColour3 = 0

    /**
     * Unlike most flags here, this one defaults to true when the key is missing.
     */
    @SerializedName("AllowLoyaltyBelowQuote")
    var allowLoyaltyBelowQuote = true

    /**
     * Accessing this before a parse that included PaymentDetails throws, because lateinit gives no
     * fallback value.
     */
    @SerializedName("PaymentDetails")
    lateinit var paymentDetails: com.ralvirex.premiumapp3.services.data.PaymentDetails

    @SerializedName("IgoMaxDistanceBeforeAverage")
    var igoMaxDistanceBeforeAverage = 0

    @SerializedName("IgoMaxDirectETABeforeAverage")
    var igoMaxDirectETABeforeAverage = 0

    @SerializedName("MaxDistanceBeforeAverage")
    var maxDistanceBeforeAverage = 0

    @SerializedName("MaxDirectETABeforeAverage")
    var maxDirectETABeforeAverage = 0

    @SerializedName("NumberOfVehiclesOnMap")
    var numberOfVehiclesOnMap = 0

    @SerializedName("MapStyle")
    var mapStyle: BlobPreference? = null

    @SerializedName("MapStyleNight")
    var mapStyleNight: BlobPreference? = null

    @SerializedName("CanAddVias")
    var canAddVias = false

    /**
     * Both custom credit card lists are lateinit, so the JSON has to carry them, even as empty
     * arrays, before any read.
     */
    @SerializedName("CustomCreditCardTypes")
    lateinit var customCreditCardTypes: ArrayList<String>

    @SerializedName("CustomCreditCardOptionalFields")
    lateinit var customCreditCardOptionalFields: ArrayList<String>

    @SerializedName("BusinessAddress")
    var businessAddress: String? = null

    @SerializedName("StartupLogo")
    lateinit var startupLogo: BlobPreference

    /**
     * Gson builds LatLng by reflection, so the JSON object must use LatLng's own field names,
     * latitude and longitude, to be read.
     */
    @SerializedName("DefaultLocation")
    var defaultLocation: LatLng? = null

    /**
     * Both profile image dimensions fall back to 256 when the key is absent.
     */
    @SerializedName("UserProfileImageWidth")
    var userProfileImageWidth: Int = 256

    @SerializedName("UserProfileImageHeight")
    var userProfileImageHeight: Int = 256

    /**
     * The JSON key names a URL, but the value is read as a BlobPreference object, so the JSON must
     * carry an object here.
     */
    @SerializedName("VehicleMarkerIconUrl")
    lateinit var vehicleMarkerIconZip: BlobPreference

    /**
     * The PayPal return and cancel URLs keep these literal defaults unless the configuration
     * supplies its own.
     */
    @SerializedName("PayPalReturnUrl")
    var payPalReturnUrl: String = "https://example.com/returnUrl"

    @SerializedName("PayPalCancelUrl")
    var payPalCancelUrl: String = "https://example.com/cancelUrl"

    /**
     * The value is stored as delivered, with no unit conversion, and 60000 is kept when the key is
     * missing.
     */
    @SerializedName("SendValidationCodeBtnDisableTimeSeconds")
    var sendValidationCodeBtnDisabledTime: Long = 60000

    @SerializedName("AndroidETASource")
    var androidEtaSource: Int = 0

    @SerializedName("NotificationIcon")
    var notificationIcon: Int? = null

    @SerializedName("ExternalLinks")
    var externalLinks: ExternalLinks? = null

    /**
     * The JSON key HighlightColour fills secondaryColour, and ConfirmColour on the next field
     * fills primaryColour. Renaming a property must keep its SerializedName, or the colour stops
     * loading.
     */
    @SerializedName("HighlightColour")
    var secondaryColour = 0

    @SerializedName("ConfirmColour")
    var primaryColour = 0

    @SerializedName("TertiaryColour")
    var tertiaryColour = 0

    /**
     * A missing BookingMode key leaves the value at 7.
     */
    @SerializedName("BookingMode")
    var bookingMode: Int = 7

    @SerializedName("ShowBookingConfirmationOnAsapBookings")
    var showBookingConfirmationOnAsapBookings: Boolean = false

    /**
     * A missing DefaultCurrency key leaves the currency code at GBP.
     */
    @SerializedName("DefaultCurrency")
    var defaultCurrency: String = "GBP"

    @SerializedName("AllowAddressEdit")
    var allowAddressEdit: Boolean = false

    /**
     * Both area maps are string-to-string and lateinit, so they are unreadable until a parse sets
     * them.
     */
    @SerializedName("AreaIds")
    lateinit var areaIds: Map<String, String>

    @SerializedName("AreaCodes")
    lateinit var areaCodes: Map<String, String>

    @SerializedName("ShowBookingQuotes")
    lateinit var showBookingQuotes: ArrayList<String>

    @SerializedName("VehicleSpecificationPreference")
    lateinit var vehicleSpecifications: com.ralvirex.premiumapp3.services.data.VehicleSpecifications

    @SerializedName("DeferredWarningText")
    var deferredWarningText: String? = null

    @SerializedName("ArchStartColour")
    var archStartColour = 0

    @SerializedName("ArchEndColour")
    var archEndColour = 0

    @SerializedName("CaptchaMethod")
    var captchaMethod = 0

    /**
     * Gson matches the dotted name as one literal key, so the JSON needs a top-level
     * "hCaptcha.SiteKey", not a nested hCaptcha object.
     */
    @SerializedName("hCaptcha.SiteKey")
    var hCaptchaSiteKey: String? = null

    /**
     * The dotted key is read the same way here, and a missing key leaves the size at "normal".
     */
    @SerializedName("hCaptcha.Size")
    var hCaptchaSize = "normal"

    /**
     * Both payment flags here default to true when absent, the reverse of most other flags.
     */
    @SerializedName("OpayoPiEnabled")
    var isOpayoPi: Boolean = true

    @SerializedName("PaymentSandboxEnabled")
    var paymentSandbox: Boolean = true

    @SerializedName("MaxDaysForPreBookingEnabled")
    var maxDaysForPreBookingEnabled: Boolean = false

    /**
     * The day limit defaults to 0 and is paired with the enabled flag above, which defaults to
     * false.
     */
    @SerializedName("MaxDaysForPreBooking")
    var maxDaysForPreBooking: Int = 0

    @SerializedName("DriverOnboardingEnabled")
    var driverOnboardingEnabled: Boolean = false

    @SerializedName("DriverOnboardingText")
    var driverOnboardingText: String? = null

    @SerializedName("DriverOnboardingURL")
    var driverOnboardingURL: String? = null

    @SerializedName("IsTippingEnabled")
    var tippingEnabled: Boolean = false

    /**
     * Tipping values arrive as a single string, so any parsing into amounts happens where this is
     * read.
     */
    @SerializedName("TippingValues")
    var tippingValues: String? = null

    @SerializedName("RatingEnabled")
    var ratingEnabled: Boolean = false

    @SerializedName("EnableInAppRating")
    var enableInAppRating: Boolean = false

    @SerializedName("PromotionEnabled")
    var promotionEnabled: Boolean = false

    @SerializedName("EnableGoogleLogin")
    var enableGoogleLogin: Boolean = false

    @SerializedName("EnableAppleLogin")
    var enableAppleLogin: Boolean = false

    @SerializedName("EnableFacebookLogin")
    var enableFacebookLogin: Boolean = false

    @SerializedName("EnablePhoneLogin")
    var enablePhoneLogin: Boolean = false

    @SerializedName("NationalApp")
    var nationalApp: Boolean = false

    /**
     * This list is nullable rather than lateinit, so an absent key gives null, not an exception.
     */
    @SerializedName("NationalAppCitiesList")
    var nationalAppCitiesList: ArrayList<String>? = null

    @SerializedName("ForceConfirmPickupAddress")
    var forceConfirmPickupAddress: Boolean = false

    @SerializedName("UsePriceRange")
    var usePriceRange: Boolean = false

    @SerializedName("FixedPriceText")
    var fixedPriceInfo: String? = null

    @SerializedName("EstimatedPriceText")
    var estimatedPriceInfo: String? = null

    @SerializedName("EstimatedPriceDecimalPlaces")
    var estimatedPriceDecimalPlaces: Int = 0

    /**
     * Each of the five rating options is lateinit, so every RatingOption_n key must be present
     * before its option is read.
     */
    @SerializedName("RatingOption_1")
    lateinit var ratingOption1: com.ralvirex.premiumapp3.services.data.RatingOption

    @SerializedName("RatingOption_2")
    lateinit var ratingOption2: com.ralvirex.premiumapp3.services.data.RatingOption

    @SerializedName("RatingOption_3")
    lateinit var ratingOption3: com.ralvirex.premiumapp3.services.data.RatingOption

    @SerializedName("RatingOption_4")
    lateinit var ratingOption4: com.ralvirex.premiumapp3.services.data.RatingOption

    @SerializedName("RatingOption_5")
    lateinit var ratingOption5: com.ralvirex.premiumapp3.services.data.RatingOption

    @SerializedName("JudoUseCheckCard")
    var judoUseCheckCard: Boolean = false

    @SerializedName("GoogleServerClientId")
    var googleServerClientId: String = ""

    @SerializedName("AppleRedirectUri")
    var appleRedirectUri: String = ""

    @SerializedName("AppleServerClientId")
    var appleServerClientId: String = ""

    @SerializedName("StripePublishableKey")
    var stripePublishableKey: String = ""

    @SerializedName("StripeAccountId")
    var stripeAccountId: String = ""

    @SerializedName("TippingOptionPreset")
    var tippingOptionPreset: String = ""

    /**
     * A missing VehicleTrackingRefreshRate key leaves the value at 30.
     */
    @SerializedName("VehicleTrackingRefreshRate")
    var vehicleTrackingRefreshRate: Int = 30
}
