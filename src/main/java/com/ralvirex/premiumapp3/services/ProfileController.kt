/*
 * Holds the signed-in user's profile and drives login, registration, profile edits and
 * push-notification setup around it. sendAutoLoginRequest starts a token login, a
 * stored-credential login or a bare version check, and the matching bus handlers route each result
 * into loginSuccess or loginError. A successful login stores the token and profile, then loggedIn
 * fans out to analytics, Firebase and the first data requests. The profile accessors all read the
 * nullable userProfile, which is cleared again by the initialise and log-out events.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.feed.CheckForceUpdate
import com.ralvirex.premiumapp3.feed.GetMyProfile
import com.ralvirex.premiumapp3.feed.GetMyWallet
import com.ralvirex.premiumapp3.feed.LegacyLogin
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Tasks.State.FAILED
import com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS
import com.ralvirex.premiumapp3.utils.Tasks.State.TIMEOUT
import com.ralvirex.premiumapp3.utils.isFlagSet
import com.jalvibex.library.Jalvibex
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ProfileController : KoinComponent {
    /**
     * Bit masks over profile.verificationMethods; FACEBOOK_ENABLED is bit 1 and GOOGLE_ENABLED is
     * bit 2.
     */
    private const val PASSWORD_ENABLED = 0b00000001
    private const val GOOGLE_ENABLED =   0b00000100
    private const val FACEBOOK_ENABLED = 0b00000010
    private const val APPLE_ENABLED =    0b00001000
    private const val PHONE_ENABLED =    0b00010000

    private val presentationController by inject<PresentationController>()

    private var userProfile: UserProfile? = null
    var updateUrl: String? = null

    init {
        Bus.registerSubscriber(this)
    }

    // request - Force Update Request
    @Subscribe
    fun handle(response: CheckForceUpdate) {
        // Marks the attempt even when no login was tried, as in the last branch of
        // sendAutoLoginRequest.
        ServiceController.isLoginAttempted = true

        // A response whose payload was never initialised counts as up to date. updateUrl is only
        // written when an update is required, so an earlier value stays otherwise.
        ServiceController.isUpdateRequired = response.isPayloadInitialised() &&
                response.payload.isVersionOutOfDate()

        if(ServiceController.isUpdateRequired)
            updateUrl = response.payload.url

        ServiceController.sendUIStateRequest()
    }

    // request - Legacy Login Request
    @Subscribe
    fun handle(response: LegacyLogin) {
        ServiceController.isLoginAttempted = true

        when (response.state) {
            FAILED, TIMEOUT -> loginError(response, LoginType.Legacy)
            SUCCESS -> loginSuccess(response, LoginDetails(LoginType.Legacy))
            else -> {}
        }
    }

    // request - Get Profile Request (From Auto Login)
    @Subscribe
    fun handle(response: GetMyProfile) {
        ServiceController.isLoginAttempted = true

        when (response.state) {
            FAILED, TIMEOUT -> loginError(response, LoginType.Auto)
            SUCCESS -> loginSuccess(response, LoginDetails(LoginType.Auto))
            else -> {}
        }
    }

    /**
     * Needs both a profile in memory and a request token; either one alone counts as logged out.
     */
    fun isLoggedIn() = userProfile != null && Tasks.hasToken()
    /**
     * Throws if no one is logged in, and every profile-derived property below goes through it.
     */
    val profile: UserProfile
        get() = userProfile!!

    val userId get() = profile.userId
    val countryId get() = profile.countryId

    val firstName get() = profile.firstName
    val lastName get() = profile.lastName
    val fullName get() = profile.fullName
    val telephone get() = profile.telephone
    /**
     * Example: dial code "+1" and telephone "+15550100" give "5550100". If the number lacks the
     * prefix it comes back unchanged. A missing country or unknown dial code gives null, not the
     * full number.
     */
    val telephoneWithoutDialCode: String?
        get() {
            val dialCode = profile.countryId?.let { SettingsController.getDialCodeFromCountryID(it) }
            return if (dialCode != null) {
                profile.telephone?.removePrefix(dialCode)
            } else {
                null
            }
        }
    val userName get() = profile.userName

    /**
     * A profile with no verification methods is treated as having a password. The other methods
     * also need the matching sign-in option enabled in SettingsController.
     */
    val passwordEnabled get() = profile.verificationMethods == null ||
                profile.verificationMethods!!.isFlagSet(PASSWORD_ENABLED)
    val googleEnabled get() = profile.verificationMethods.isFlagSet(GOOGLE_ENABLED) &&
                SettingsController.isGoogleSignInEnabled
    val facebookEnabled get() = profile.verificationMethods.isFlagSet(FACEBOOK_ENABLED) &&
                SettingsController.isFacebookSignInEnabled
    val appleEnabled get() = profile.verificationMethods.isFlagSet(APPLE_ENABLED) &&
                SettingsController.isAppleSignInEnabled
    val phoneEnabled get() = profile.verificationMethods.isFlagSet(PHONE_ENABLED) &&
                SettingsController.isPhoneSignInEnabled

    /**
     * Only an explicit canPayCreditCard of false skips the payment step; null falls through to the
     * card-provider check.
     */
    fun showRegisterCard(){
        if (profile.canPayCreditCard == false){
            presentationController.showSetProfileImage()
        } else {
            if (SettingsController.creditCardProvider == CreditCardProvider.None){
                presentationController.showSetProfileImage()
            } else {
                presentationController.showAddPaymentRegister()
            }
        }
    }

    //Login and Registration
    private fun loggedIn(type: LoginType){
        // Requires userProfile and the token to be set already, since the profile getter and the
        // isLoggedIn checks in the Firebase calls depend on them.
        setupCrashlytics()

        AnalyticsController.logUserId(profile.userId.toString())

        AnalyticsController.logLoginEvent(true, type)
        registerFirebase()

        WalletController.getPaymentMethods()
        BookingListController.sendGetAppBookingList(true, type)
        
        AddressController.sendGetRecentAddresses()
        AddressController.sendGetFavouritesRequest()
        
        ServiceController.sendUIStateRequest()
    }

    /**
     * When the app is out of date, the stored credentials are kept and only updateUrl is recorded.
     * Any other failure wipes the token and both credential sets, so the next sendAutoLoginRequest
     * goes straight to CheckForceUpdate.
     */
    private fun loginError(login: LoginCheck, type: LoginType = LoginType.Legacy) {
        ServiceController.isUpdateRequired = login.isVersionOutOfDate()
        if(ServiceController.isUpdateRequired)
        {
            updateUrl = login.updateUrl()
        }
        else {
            // cancel any auto login requests
            PreferencesController.autoLoginToken = ""
            PreferencesController.legacyLoginUserName = ""
            PreferencesController.legacyLoginPassword = ""
            Tasks.clearToken()
        }

        AnalyticsController.logLoginEvent(false, type)
        ServiceController.sendUIStateRequest()
    }

    /**
     * Priority: a saved auto-login token, then saved legacy credentials, then a plain version
     * check. Each request's result arrives in one of the handle overloads above.
     */
    fun sendAutoLoginRequest() {
        Tasks.clearToken()
        if(PreferencesController.autoLoginToken.isNotEmpty()){
            GetMyProfile.perform(PreferencesController.autoLoginToken)
        }else if(PreferencesController.hasLegacyLoginCredentials()){
            LegacyLogin.perform(PreferencesController.legacyLoginUserName, PreferencesController.legacyLoginPassword)
        }else{
            CheckForceUpdate.perform()
        }
    }

    fun updateTermsAndConditions(termsAcceptedUpdate: Int? = null) {
        // The profile fields default to the current profile, so they stay unchanged and only the
        // terms version is new.
        SaveProfile.perform(termsUpdateAccepted = termsAcceptedUpdate) { response ->
            when (response.state) {
                // EVENT_SAVE_PROFILE_ERROR is created on failure or timeout; updateProfile is only
                // reached on SUCCESS.
                FAILED, TIMEOUT -> EVENT_SAVE_PROFILE_ERROR()
                SUCCESS -> updateProfile(response)
                else -> {}
            }
        }
    }

    /**
     * Throws if the response has no token, profile or user name. Legacy credentials are cleared in
     * favour of the token, so later auto logins use the token branch.
     */
    fun loginSuccess(login: LoginCheck, loginDetails: LoginDetails) {
        presentationController.setShouldPopToPreviousLogin(true)

        ServiceController.isTimedOut = false
        PreferencesController.legacyLoginUserName = ""
        PreferencesController.legacyLoginPassword = ""

        PreferencesController.autoLoginToken = login.token()!!
        PreferencesController.passengerImageDate = Calendar.getInstance()
        // Only explicit logins (Email, Phone, Google, Facebook, Apple) overwrite the remembered
        // previous login, so an automatic re-login keeps the method the user actually chose.
        if (loginDetails.type != LoginType.Auto && loginDetails.type != LoginType.Legacy){
            PreferencesController.previousLoginDetails = loginDetails
        }

        // Token and profile must be set before loggedIn runs, because it reads the profile and
        // registers with Firebase only when isLoggedIn is true.
        Tasks.setToken(login.token())
        userProfile = login.profile()

        PreferencesController.initialiseUserPreferences(userProfile!!.userName!!)

        loggedIn(loginDetails.type)
    }

    /**
     * Unlike loginSuccess, this always stores loginDetails and does not call loggedIn. After the
     * shared setup it shows a waiting progress view and requests the wallet for the REGISTER
     * purpose.
     */
    fun registerSuccess(register: LoginCheck, loginDetails: LoginDetails) {
        presentationController.setShouldPopToPreviousLogin(true)

        ServiceController.apply {
            isTimedOut = false
            isRegistering = true
            isBookingListAttempted = true
        }

        PreferencesController.apply {
            autoLoginToken = register.token()!!
            previousLoginDetails = loginDetails
        }

        Tasks.setToken(register.token())
        userProfile = register.profile()

        PreferencesController.initialiseUserPreferences(userProfile!!.userName!!)
        setupCrashlytics()
        PreferencesController.setDeliveryHintDismissed(true)


        AnalyticsController.logUserId(userProfile!!.userId!!.toString())
        AnalyticsController.logRegisterEvent(true, loginDetails.type)
        registerFirebase()

        EventController.startEventsCycle()
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        WalletController.sendGetMyWallet(GetMyWallet.Purpose.REGISTER)
    }

    fun passwordAdded() {
        // A null bit set is treated as 0. Example: Google-only 0b00000100 becomes 0b00000101.
        profile.verificationMethods = (profile.verificationMethods ?: 0) or PASSWORD_ENABLED
    }

    private fun setupCrashlytics() {
        AnalyticsController.logUserId(profile.userId.toString())
        //logging user Data
        Jalvibex.setAttribute("Name", profile.fullName)
        Jalvibex.setEmail(profile.userName)
    }

    fun sendPassengerImageData(thumb: Bitmap) {
        // The upload gets its own mutable copy, and the original bitmap goes out in
        // EVENT_PROFILE_IMAGE.
        UploadPassengerImage.perform(thumb.copy(thumb.config, true))
        EVENT_PROFILE_IMAGE(thumb)
    }

    fun updateProfile(response: SaveProfile) {
        // Preferences are migrated to the returned user name before profile.userName is
        // overwritten, and this throws if the response has no user name.
        PreferencesController.migrateUserPreferences(response.userName!!)

        profile.apply {
            firstName = response.firstName
            lastName = response.lastName
            userName = response.userName
            telephone = response.telephone
            countryId = response.countryId
            marketingAllowed = response.marketingAllowed

            // The accepted terms version only changes when the response carries one; other saves
            // leave it as it was.
            response.termsUpdateAccepted?.toInt()?.let() { newValue ->
                termsVersionAccepted = newValue
            }
        }

        EVENT_SAVE_PROFILE_RESPONSE()
    }

    // request - Register for Firebase messages
    private fun registerFirebase() {
        sendFirebaseFetchDeviceToken()
        subscribeFirebaseMarketing()
    }

    private fun registerFirebaseToken(register: Boolean, deviceToken: String?) {

        // Checked again here because the token fetch completes later, and the user may have logged
        // out in the meantime.
        if (!isLoggedIn()) {
            return
        }

        if (register) {
            deviceToken?.let { RegisterDeviceForToken.perform(deviceToken) }
        } else {
            deviceToken?.let { UnRegisterDeviceForToken.perform(deviceToken) }
            // The unregister path always signs out, even when no device token could be fetched.
            signOut()
        }
    }

    /**
     * Only the token and the auto-login token are cleared here. The EVENT_LOG_OUT handler below
     * drops userProfile and updateUrl.
     */
    private fun signOut() {
        Tasks.clearToken()
        PreferencesController.autoLoginToken = ""

        EVENT_LOG_OUT()
    }

    // Sending (with callback) Get Firebase Device Token
    private fun sendFirebaseFetchDeviceToken() {
        if (isLoggedIn()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                onFetchDeviceTokenComplete(task)
            })
        }
    }

    // Sending (with callback) Get Firebase Device Token For Unregistering
    fun sendFirebaseFetchDeviceTokenForUnregister() {
        if (isLoggedIn()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                onUnregisterDeviceTokenComplete(task)
            })
        }
    }

    // Firebase device token fetch completed
    private fun onFetchDeviceTokenComplete(task: com.google.android.gms.tasks.Task<*>) {
        // task.result throws when the fetch failed. The exception is swallowed and leaves token
        // null, so no device registration is sent.
        var token: String? = null
        try {
            token = task.result as String?
        } catch (e: Exception) {
        }
        registerFirebaseToken(true, token)
    }

    private fun onUnregisterDeviceTokenComplete(task: com.google.android.gms.tasks.Task<*>) {
        // A failed fetch leaves token null, so the server unregister is skipped but signOut still
        // runs.
        var token: String? = null
        try {
            token = task.result as String?
        } catch (e: Exception) {
        }
        registerFirebaseToken(false, token)
    }

    // Firebase unsubscribe and unregister
    fun unregisterFirebase() {
        // The topic unsubscribe runs even when the user is not logged in, but the token lookup
        // only runs when they are.
        sendFirebaseFetchDeviceTokenForUnregister()
        unsubscribeFirebaseMarketing()
    }

    fun subscribeFirebaseMarketing() {
        // Users who declined marketing are never subscribed; unsubscribing below has no such
        // check.
        if (!profile.marketingAllowed)
            return

        Firebase.messaging.subscribeToTopic("Marketing").addOnCompleteListener { task ->
            onSubscribeMarketingComplete(task)
        }
    }

    private fun onSubscribeMarketingComplete(task: com.google.android.gms.tasks.Task<Void>) {
        // The outcome is only logged, and a failed subscribe is not retried.
        val msg: String = if (task.isSuccessful) "Subscribe Success" else "Subscribe Failed"
        CrashlyticsController.log("Firebase Marketing", msg)
    }

    fun unsubscribeFirebaseMarketing() {
        Firebase.messaging.unsubscribeFromTopic("Marketing").addOnCompleteListener { task ->
            onUnsubscribeMarketingComplete(task)
        }
    }

    private fun onUnsubscribeMarketingComplete(task: Task<Void>) {
        val msg: String = if (task.isSuccessful) "Unsubscribe Success" else "Unsubscribe Failed"
        CrashlyticsController.log("FirebaseMarketing", msg)
    }

    /**
     * Both events reset the same state, so the profile getter throws until the next successful
     * login or registration.
     */
    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        updateUrl = null
        userProfile = null
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        updateUrl = null
        userProfile = null
    }

    // request - Upload Passenger Image
    @Subscribe
    fun handle(response: UploadPassengerImage) {
        // The image date is updated only on success, so a failed upload keeps the date from the
        // last login or upload.
        if (response.state == SUCCESS) {
            PreferencesController.passengerImageDate = Calendar.getInstance()
            ImageController.addProfileBitmap(response.bitmap)
            EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE()
        } else {
            EVENT_UPLOAD_PASSENGER_IMAGE_ERROR()
        }
    }

    /**
     * prettyName and the serialized name match for every constant; Legacy serializes as
     * "Auto_Legacy", not "Legacy".
     */
    enum class LoginType(val prettyName: String) {
        @SerializedName("Auto_Legacy")
        Legacy("Auto_Legacy"),

        @SerializedName("Auto")
        Auto("Auto"),

        @SerializedName("Email")
        Email("Email"),

        @SerializedName("Phone")
        Phone("Phone"),

        @SerializedName("Google")
        Google("Google"),

        @SerializedName("Facebook")
        Facebook("Facebook"),

        @SerializedName("Apple")
        Apple("Apple"),
    }
}
