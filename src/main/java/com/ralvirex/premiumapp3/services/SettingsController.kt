package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_PREFERENCES_DOWNLOADED
import com.ralvirex.premiumapp3.feed.AppPreferences
import com.ralvirex.premiumapp3.feed.GetBlobPreference
import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult
import com.ralvirex.premiumapp3.feeddata.DisplayPrice
import com.ralvirex.premiumapp3.feeddata.ExternalLink
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.Preference
import com.ralvirex.premiumapp3.services.data.BlobPreference
import com.ralvirex.premiumapp3.services.data.BookingModes
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.data.CreditCardTypes
import com.ralvirex.premiumapp3.services.data.RatingOption
import com.ralvirex.premiumapp3.services.data.Settings
import com.ralvirex.premiumapp3.services.data.TippingOptionPreset
import com.ralvirex.premiumapp3.services.data.VehicleSpecification
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.stripe.android.PaymentConfiguration
import java.io.File
import java.io.InputStream
import java.util.Locale
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * The app's configuration, downloaded from the server at every start (GetAppPreferences) as a list
 * of named, typed preferences. The names are the keys of Settings; the list is turned into one
 * JSON object and read into Settings. The server sends only what changed since the lastModified
 * it is given, so the full list is kept on the device and updated. Blob preferences (map styles,
 * the startup logo, the vehicle icons) are files downloaded from their URL and kept on the device.
 * Once the settings and their files are in, the silent login starts.
 */
object SettingsController {
    private const val PREFERENCES_FILE = "SettingsPreferences"
    private const val STORED_PREFERENCES = "Preferences"
    private const val STORED_LAST_MODIFIED = "LastModified"
    private const val PRELOAD_FILE = "preload_app_preferences.json"
    private const val BLOB_DIRECTORY = "blobs"
    private const val PLATFORM_ANDROID = "android"
    private const val PLATFORM_ALL = "all"
    private const val CV2_CHECK = "CV2"
    private const val RETRY_DELAY = 5000L
    private const val DEFAULT_TIPPING_SEPARATOR = ","

    private const val START_LOGO = "StartupLogo"
    private const val VEHICLE_MARKER_ICONS = "VehicleMarkerIconUrl"
    private const val MAP_STYLE = "MapStyle"
    private const val MAP_STYLE_NIGHT = "MapStyleNight"

    private val gson = Gson()

    var settings = Settings()
        private set

    // region country codes (filled by buildCountryCodes)

    var countryCodesReady = false
    internal val applicableCountryCodesList = ArrayList<String>()
    internal val countryCodeToDisplayCountry = HashMap<String, String>()
    internal val countryCodeToDialCode = HashMap<String, String>()
    internal val countryCodeToCountryID = HashMap<String, String>()
    internal val countryIDToCountryCode = HashMap<String, String>()
    internal val countryIdToDialCode = HashMap<String, String>()

    // endregion

    private val blobs = HashMap<String, ByteArray>()
    private val pendingBlobs = HashSet<String>()
    private val retriedBlobs = HashSet<String>()
    private var lastModifiedOfResponse = ""
    private var nightMode: Boolean? = null

    private val storage
        get() = ApplicationInstance.context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)

    private val blobDirectory: File
        get() = File(ApplicationInstance.context.filesDir, BLOB_DIRECTORY).apply { mkdirs() }

    init {
        Bus.registerSubscriber(this)
        // Until the server answers, the preferences of the last start apply, over those baked in at build time.
        settings = buildSettings(preloadedPreferences().filter { it.name != null && appliesToAndroid(it) }
            .associateByTo(LinkedHashMap()) { it.name!! }.apply { putAll(storedPreferences()) }.values)
    }

    /** The GetAppPreferences answer that RequiredBlobAnnotationProcessor saved at build time. */
    private fun preloadedPreferences(): List<Preference> =
        javaClass.classLoader?.getResourceAsStream(PRELOAD_FILE)?.reader()?.use {
            gson.fromJson(it, AppPreferences::class.java).payload.content.preferences
        }.orEmpty()

    // region download

    /**
     * A fresh start: every controller resets, then the preferences are asked for.
     */
    fun sendGetAppPreferences() {
        EVENT_INITIALISE()
        requestPreferences()
    }

    private fun requestPreferences() {
        val lastModified = if (storedPreferences().isEmpty()) "" else storage.getString(STORED_LAST_MODIFIED, "") ?: ""
        AppPreferences.perform(lastModified)
    }

    /**
     * A server that answers with an error does not serve this app (APP_NOT_ENABLED). No answer at
     * all is a bad network: the start screen says so and the request is repeated until it works.
     */
    @Subscribe
    fun handle(response: AppPreferences) {
        when (response.state) {
            Tasks.State.SUCCESS -> applyPreferences(response.payload)
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                val payload = try { response.payload } catch (e: UninitializedPropertyAccessException) { null }
                if (payload?.isStatusError == true) {
                    ServiceController.isAppDisabled = true
                } else {
                    ServiceController.isTimedOut = true
                    Timer.schedule(RETRY_DELAY) { requestPreferences() }
                }
                ServiceController.sendUIStateRequest()
            }
            else -> {}
        }
    }

    private fun storedPreferences(): MutableMap<String, Preference> {
        val json = storage.getString(STORED_PREFERENCES, null) ?: return mutableMapOf()
        val list: List<Preference> = gson.fromJson(json, object : TypeToken<List<Preference>>() {}.type)
        return list.filter { it.name != null }.associateByTo(LinkedHashMap()) { it.name!! }
    }

    private fun applyPreferences(result: AppPreferencesResult) {
        val preferences = storedPreferences()
        result.content.preferences.filter { it.name != null && appliesToAndroid(it) }
            .forEach { preferences[it.name!!] = it }
        lastModifiedOfResponse = result.content.lastModified ?: ""
        storage.edit()
            .putString(STORED_PREFERENCES, gson.toJson(preferences.values.toList()))
            .putString(STORED_LAST_MODIFIED, lastModifiedOfResponse)
            .apply()

        settings = buildSettings(preferences.values)
        // The Stripe calls read their keys from PaymentConfiguration.
        PaymentConfiguration.init(ApplicationInstance.context, settings.stripePublishableKey, settings.stripeAccountId.ifEmpty { null })
        rebuildCountryCodes()
        EVENT_PREFERENCES_DOWNLOADED()

        // Files are fetched again when their preference came in this answer, or when the file is
        // not on the device.
        val changed = MatchesAppPreference(result)
        val downloads = blobPreferences().filter { changed(it) || !blobFile(it.name!!).exists() }
        pendingBlobs.clear()
        retriedBlobs.clear()
        if (downloads.isEmpty()) {
            preferencesLoaded()
        } else {
            downloads.forEach { pendingBlobs.add(it.name!!) }
            downloads.forEach { GetBlobPreference.perform(it, lastModifiedOfResponse) }
        }
    }

    /**
     * A failed file is asked for once more; after that it is given up for this start.
     */
    @Subscribe
    fun handle(response: GetBlobPreference) {
        val name = response.blobPreference.name ?: return
        if (name !in pendingBlobs) return
        if (!response.isSuccess && retriedBlobs.add(name)) {
            Timer.schedule(RETRY_DELAY, PerformBlobPreference(response))
            return
        }
        pendingBlobs.remove(name)
        if (pendingBlobs.isEmpty()) preferencesLoaded()
    }

    private fun preferencesLoaded() {
        // The pictures made from the downloaded files; the screens that show them wait for these.
        ImageController.createStartupLogoBitmap()
        ImageController.decodeVehicleMarkerIconZip()
        ImageController.downloadExternalLinkImages()
        ServiceController.isTimedOut = false
        ServiceController.isPreferencesLoaded = true
        ProfileController.sendAutoLoginRequest()
        ServiceController.sendUIStateRequest()
    }

    private fun appliesToAndroid(preference: Preference): Boolean {
        val platform = preference.platform?.trim()
        return platform.isNullOrEmpty() || platform.equals(PLATFORM_ALL, ignoreCase = true) ||
                platform.contains(PLATFORM_ANDROID, ignoreCase = true)
    }

    /**
     * Every preference becomes the JSON value its type says: colours as ARGB ints, lists and
     * objects as parsed JSON, blobs as {Name, Value, MimeType}.
     */
    internal fun buildSettings(preferences: Collection<Preference>): Settings {
        val json = JsonObject()
        preferences.forEach { preference ->
            val name = preference.name ?: return@forEach
            toJson(preference)?.let { json.add(name, it) }
        }
        return gson.fromJson(json, Settings::class.java)
    }

    private fun toJson(preference: Preference): JsonElement? {
        val value = preference.value ?: return null
        return when (preference.type) {
            Preference.ValueType.String -> JsonPrimitive(value.toString())
            Preference.ValueType.Boolean -> JsonPrimitive(value as? Boolean ?: value.toString().toBoolean())
            Preference.ValueType.Int -> JsonPrimitive((value as? Number)?.toInt() ?: value.toString().toInt())
            Preference.ValueType.Float -> JsonPrimitive((value as? Number)?.toDouble() ?: value.toString().toDouble())
            Preference.ValueType.Colour -> JsonPrimitive(
                (value as? Number)?.toInt() ?: Color.parseColor(value.toString().trim())
            )
            Preference.ValueType.List, Preference.ValueType.Object ->
                if (value is String) JsonParser.parseString(value) else gson.toJsonTree(value)
            Preference.ValueType.Blob -> JsonObject().apply {
                addProperty("Name", preference.name)
                addProperty("Value", value.toString())
                addProperty("MimeType", preference.mimeType)
            }
            null -> gson.toJsonTree(value)
        }
    }

    // endregion

    // region blob files

    private fun blobPreferences(): List<BlobPreference> = listOfNotNull(
        optional { settings.startupLogo },
        optional { settings.vehicleMarkerIconZip },
        settings.mapStyle,
        settings.mapStyleNight
    ).filter { it.name != null && !it.value.isNullOrEmpty() }

    private fun blobFile(name: String) = File(blobDirectory, name)

    /**
     * Stores a downloaded file under its preference name (called on the download thread).
     */
    fun setBlobFile(name: String, input: InputStream) {
        val bytes = input.readBytes()
        blobFile(name).writeBytes(bytes)
        synchronized(blobs) { blobs[name] = bytes }
    }

    private fun blob(name: String): ByteArray? = synchronized(blobs) {
        blobs[name] ?: blobFile(name).takeIf { it.exists() }?.readBytes()?.also { blobs[name] = it }
    }

    val startupLogo: ByteArray?
        get() = blob(START_LOGO)

    val vehicleMarkerIconZip: ByteArray?
        get() = blob(VEHICLE_MARKER_ICONS)

    val mapStyle: String?
        get() = blob(MAP_STYLE)?.toString(Charsets.UTF_8)

    val mapStyleNight: String?
        get() = blob(MAP_STYLE_NIGHT)?.toString(Charsets.UTF_8)

    // endregion

    // region country codes

    private fun rebuildCountryCodes() {
        countryCodesReady = false
        applicableCountryCodesList.clear()
        countryCodeToDisplayCountry.clear()
        countryCodeToDialCode.clear()
        countryCodeToCountryID.clear()
        countryIDToCountryCode.clear()
        countryIdToDialCode.clear()
        CoroutineScope(Dispatchers.Default).launch { buildCountryCodes() }
    }

    /**
     * The ISO country code for a key of AreaCodes, which names the country by its code or by its
     * English name; null when it names no country.
     */
    internal fun getCountryCode(key: String): String? {
        val trimmed = key.trim()
        return Locale.getISOCountries().firstOrNull {
            it.equals(trimmed, ignoreCase = true) ||
                    Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(trimmed, ignoreCase = true)
        }
    }

    fun getApplicableCountryCodesList(): List<String> = applicableCountryCodesList

    fun getCountryID(countryCode: String): String? = countryCodeToCountryID[countryCode]

    fun getDialCodeFromCountryID(countryId: String?): String? = countryIdToDialCode[countryId]

    /**
     * The country with its flag (drawable flag_xx by ISO code) for the country picker.
     */
    fun getCountryEntry(countryId: String?): CountryEntry? {
        val countryCode = countryIDToCountryCode[countryId] ?: return null
        val context = ApplicationInstance.context
        val flag = context.resources.getIdentifier("flag_" + countryCode.lowercase(Locale.ROOT), "drawable", context.packageName)
        return CountryEntry(
            if (flag != 0) flag else R.drawable.flag_unknown,
            countryCode,
            countryCodeToDisplayCountry[countryCode] ?: countryCode,
            countryId!!,
            countryCodeToDialCode[countryCode] ?: ""
        )
    }

    // endregion

    // region colours

    val isNightMode: Boolean
        get() = (ApplicationInstance.context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * Colours and map styles depend on night mode, so screens are told to repaint when it changes.
     */
    fun onUiModeChanged() {
        val current = isNightMode
        if (nightMode != null && nightMode != current) EVENT_PREFERENCES_DOWNLOADED()
        nightMode = current
    }

    val primaryColour get() = ThemePrimaryColour()
    val primaryContrastColour get() = UiUtility.contrastColour(primaryColour)
    val primaryColourStateList: ColorStateList get() = UiUtility.colorStateList(primaryColour)
    val primaryBackgroundForWhiteText get() = ThemePrimaryBackgroundForWhiteText()
    val secondaryColour get() = ThemeSecondaryColour()
    val secondaryContrastColour get() = UiUtility.contrastColour(secondaryColour)
    val secondaryColourStateList: ColorStateList get() = UiUtility.colorStateList(secondaryColour)
    val secondaryImpactInnerColour get() = ThemeSecondaryImpactInnerColour()
    val tertiaryColour get() = ThemeTertiaryColour()
    val accentColour get() = ThemeAccentColour()
    val loyaltyColour get() = ThemeLoyaltyColour()
    val loyaltyColour1 get() = ThemeLoyaltyColour1()
    val loyaltyColour2 get() = ThemeLoyaltyColour2()
    val loyaltyColour3 get() = ThemeLoyaltyColour3()
    val loyaltyContrastColour get() = UiUtility.contrastColour(loyaltyColour)
    val loyaltyColourStateList: ColorStateList get() = UiUtility.colorStateList(loyaltyColour)
    val loyaltyImpactColour get() = ThemeLoyaltyImpactColour()
    val pickupColour get() = ThemePickupColour()
    val pickupContrastColour get() = UiUtility.contrastColour(pickupColour)
    val dropOffColour get() = ThemeDropOffColour()
    val dropOffContrastColour get() = UiUtility.contrastColour(dropOffColour)

    // endregion

    // region company

    val appTitle get() = settings.appTitle

    fun getAppTagLine() = settings.appTagLine

    val agentCountryCode get() = settings.agentCountryCode

    val defaultCurrency get() = settings.defaultCurrency

    val termsURL get() = settings.termsURL

    fun getPrivacyURL() = settings.privacyURL

    fun getTaxiServiceTelephoneNumber() = settings.telephone

    /**
     * Where the map starts without a location fix; 0,0 ("null island") when none is configured.
     */
    fun getDefaultLocation(): LatLng = settings.defaultLocation ?: LatLng(0.0, 0.0)

    val isStartupLogoImageEnabled get() = settings.isStartupLogoImageEnabled.toBoolean()

    fun isDrawerBackgroundImageEnabled() = settings.isDrawerBackgroundImageEnabled.toBoolean()

    val drawerBackgroundImage get() = settings.drawerBackgroundImage

    fun getExternalLinks(): List<ExternalLink> = settings.externalLinks ?: emptyList()

    fun getExternalLink(tag: String): ExternalLink? = getExternalLinks().firstOrNull { it.tag == tag }

    val isDriverOnBoardingEnabled get() = settings.driverOnboardingEnabled

    fun getDriverOnBoardingText() = settings.driverOnboardingText

    fun getDriverOnBoardingURL() = settings.driverOnboardingURL

    fun isNationalApp() = settings.nationalApp

    fun supportUserAccountDeletion() = settings.supportUserAccountDeletion

    fun hasBookingPointURL() = !settings.bookingPointDeliveryUrl.isNullOrBlank()

    val userProfileImageWidth get() = settings.userProfileImageWidth

    val userProfileImageHeight get() = settings.userProfileImageHeight

    val badgeIdLabel get() = settings.badgeIdLabel

    // endregion

    // region sign in

    val isPhoneSignInEnabled get() = settings.enablePhoneLogin
    val isGoogleSignInEnabled get() = settings.enableGoogleLogin
    val isFacebookSignInEnabled get() = settings.enableFacebookLogin
    val isAppleSignInEnabled get() = settings.enableAppleLogin

    fun googleServerClientId() = settings.googleServerClientId

    fun appleServerClientId() = settings.appleServerClientId

    fun appleRedirectUri() = settings.appleRedirectUri

    val hCaptchaSiteKey get() = settings.hCaptchaSiteKey

    val hCaptchaSize get() = settings.hCaptchaSize

    /**
     * Milliseconds before another code may be asked for.
     */
    val sendValidationCodeBtnDisabledTime get() = settings.sendValidationCodeBtnDisabledTime

    // endregion

    // region payment

    val creditCardProvider: CreditCardProvider
        get() = CreditCardProvider.values().firstOrNull { it.name.equals(settings.creditCardProvider, ignoreCase = true) }
            ?: CreditCardProvider.None

    val isPaymentSandbox get() = settings.paymentSandbox

    val isCreditCardSecurityCV2 get() = settings.creditCardSecurityCheck.equals(CV2_CHECK, ignoreCase = true)

    val creditCardDisclaimer get() = settings.creditCardDisclaimer

    val payInTaxiDescription get() = settings.payInTaxiDescription

    /**
     * The card types the app's own card form accepts.
     */
    val validCreditCardTypes: Set<CreditCardTypes>
        get() = optional { settings.customCreditCardTypes }.orEmpty().mapNotNull { name ->
            CreditCardTypes.values().firstOrNull { it.name.equals(name.trim().replace(' ', '_'), ignoreCase = true) || it.code.isNotEmpty() && it.code.equals(name.trim(), ignoreCase = true) }
        }.toSet()

    val judoId get() = settings.judoId

    val judoCurrency get() = settings.creditCardCurrency

    /**
     * The amount a card is checked with when it is registered.
     */
    val judoAmount: String
        get() = String.format(Locale.ROOT, "%.2f", optional { settings.paymentDetails }?.testTransactionAmount ?: 0f)

    fun useJudoCheckCard() = settings.judoUseCheckCard

    fun getMyPosRegistrationAmount(): Float = optional { settings.paymentDetails }?.testTransactionAmount ?: 0f

    fun getMyPosCreditCardCurrency(): String = optional { settings.paymentDetails }?.currency ?: settings.defaultCurrency

    val payPalReturnUrl get() = settings.payPalReturnUrl

    val payPalCancelUrl get() = settings.payPalCancelUrl

    fun getCurrencyFormattedString(currency: String?, amount: Double?): String =
        PaymentUtility.getFormattedPrice(currency ?: settings.defaultCurrency, amount)

    /**
     * Whether quotes are shown for bookings paid this way; all are when the list is not set.
     */
    fun showBookingQuote(paymentMethod: PaymentMethod?): Boolean {
        val types = optional { settings.showBookingQuotes } ?: return true
        val type = paymentMethod?.paymentType ?: return true
        return types.any {
            it.equals(type.name, ignoreCase = true) || it.equals(type.prettyName, ignoreCase = true) || it == type.type.toString()
        }
    }

    // endregion

    // region booking

    fun allowAsap() = BookingModes.ASAP_SPECIFIC.isIn(settings.bookingMode) || BookingModes.ASAP_ANY.isIn(settings.bookingMode)

    fun allowAsapAny() = BookingModes.ASAP_ANY.isIn(settings.bookingMode)

    fun allowPreBooking() = BookingModes.PRE_BOOKING.isIn(settings.bookingMode)

    fun hasMaximumPreBookingDate() = settings.maxDaysForPreBookingEnabled && settings.maxDaysForPreBooking > 0

    val maximumPreBookingDays get() = settings.maxDaysForPreBooking

    val isShowBookingConfirmationOnAsapBookings get() = settings.showBookingConfirmationOnAsapBookings

    /**
     * Seconds an ASAP booking waits for a driver before the confirmation screen shows instead.
     */
    val bookingConfirmationTimeout get() = settings.bookingConfirmationTimeout

    val deferredWarningText get() = settings.deferredWarningText

    val isAllowAddressEdit get() = settings.allowAddressEdit

    val isCanAddVias get() = settings.canAddVias

    val numberOfVehiclesOnMap get() = settings.numberOfVehiclesOnMap

    val vehicleTrackingRefreshRate: Duration get() = settings.vehicleTrackingRefreshRate.seconds

    /**
     * The vehicle types offered, in their display order.
     */
    val vehicleSpecifications: List<VehicleSpecification>
        get() = optional { settings.vehicleSpecifications }.orEmpty().sortedWith(VehicleSpecificationPositionComparator)

    fun getVehicleSpecification(id: Int): VehicleSpecification? = vehicleSpecifications.firstOrNull { it.id == id }

    /**
     * The offered vehicle type with this one's id, or the first one offered when the id is unknown here.
     */
    fun getMatchingVehicleSpecification(vehicle: VehicleSpecification): VehicleSpecification =
        getVehicleSpecification(vehicle.id) ?: vehicleSpecifications.first()

    val fixedPriceInfo get() = settings.fixedPriceInfo

    val estimatedPriceInfo get() = settings.estimatedPriceInfo

    /**
     * The "fixed" or "estimated" label goes with the quote when there is a text explaining it.
     */
    fun shouldShowPriceTypeLabel() = !settings.fixedPriceInfo.isNullOrBlank() || !settings.estimatedPriceInfo.isNullOrBlank()

    /**
     * The price before a discount (empty when there was none) and the price to pay. Estimates are
     * shown with the configured number of decimals.
     */
    fun getQuotes(isFixed: Boolean, currency: String?, displayPrice: DisplayPrice): Pair<String, String> {
        fun format(price: Double?): String {
            if (price == null) return ""
            val shown = if (isFixed) price else price.toBigDecimal()
                .setScale(settings.estimatedPriceDecimalPlaces, java.math.RoundingMode.HALF_UP).toDouble()
            return getCurrencyFormattedString(currency, shown)
        }
        val original = displayPrice.originalPrice?.takeIf { it != displayPrice.price }
        return Pair(format(original), format(displayPrice.price))
    }

    // endregion

    // region loyalty, rating, tipping

    val isLoyaltyEnabled get() = settings.loyaltyEnabled

    fun allowLoyaltyBelowQuote() = settings.allowLoyaltyBelowQuote

    fun isPromotionEnabled() = settings.promotionEnabled

    val isRatingEnabled get() = settings.ratingEnabled

    /**
     * The five rating choices, one star count each.
     */
    val ratingOptions: List<RatingOption>
        get() = listOfNotNull(
            optional { settings.ratingOption1 }, optional { settings.ratingOption2 }, optional { settings.ratingOption3 },
            optional { settings.ratingOption4 }, optional { settings.ratingOption5 }
        )

    val tippingEnabled get() = settings.tippingEnabled

    val tippingOptionPreset: TippingOptionPreset?
        get() = TippingOptionPreset.values().firstOrNull { it.name.equals(settings.tippingOptionPreset, ignoreCase = true) }

    /**
     * The three preset tips, e.g. "10,15,20".
     */
    val tippingValues: List<Double>
        get() = settings.tippingValues.orEmpty().split(DEFAULT_TIPPING_SEPARATOR)
            .mapNotNull { it.trim().toDoubleOrNull() }

    // endregion

    /**
     * Reads a lateinit setting that may not have been sent.
     */
    private inline fun <T> optional(read: () -> T): T? =
        try {
            read()
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
}
