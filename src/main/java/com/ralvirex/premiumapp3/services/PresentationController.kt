package com.ralvirex.premiumapp3.services

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.activities.MainActivity
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.MissingCardsDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.PayAtEndDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.PromoAppliedDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemovePromoDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemoveRewardDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.TermsUpdateDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment
import com.ralvirex.premiumapp3.ui.fragments.AddAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.AddFavouriteAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.AddFavouriteNameFragment
import com.ralvirex.premiumapp3.ui.fragments.AddViaFragment
import com.ralvirex.premiumapp3.ui.fragments.AppNotEnabledFragment
import com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.BadNetworkFragment
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.CitiesListFragment
import com.ralvirex.premiumapp3.ui.fragments.ConfirmPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.CreditsListFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment
import com.ralvirex.premiumapp3.ui.fragments.DriverNoteFragment
import com.ralvirex.premiumapp3.ui.fragments.EditFavouriteFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouriteLocationPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment
import com.ralvirex.premiumapp3.ui.fragments.LocationPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.ui.fragments.MeetingPointFragment
import com.ralvirex.premiumapp3.ui.fragments.MinimumRequirementsFragment
import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.PromoChoiceFragment
import com.ralvirex.premiumapp3.ui.fragments.PromotionFragment
import com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.RewardsFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.StageLocationPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.StripeTakePaymentFragment
import com.ralvirex.premiumapp3.ui.fragments.TrackingFragment
import com.ralvirex.premiumapp3.ui.fragments.TravelProgramFragment
import com.ralvirex.premiumapp3.ui.fragments.TravelProgramQuestionsFragment
import com.ralvirex.premiumapp3.ui.fragments.UpdateAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.VehicleDetailsFragment
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdateFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddMyPosCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddPayPalAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddPaymentRegisterFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddStripeCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.CaptchaFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.CountryPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.DataUsageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PreviousLoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.TelephoneFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserVerifyFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.DeleteAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.AddAccountViewModel
import com.ralvirex.premiumapp3.viewmodels.AddAddressViewModel
import com.ralvirex.premiumapp3.viewmodels.AddViaViewModel
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.FavouritesListViewModel
import com.ralvirex.premiumapp3.viewmodels.PayAtEndViewModel
import com.ralvirex.premiumapp3.viewmodels.RateBookingViewModel
import com.ralvirex.premiumapp3.viewmodels.SelectPaymentViewModel
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import com.ralvirex.premiumapp3.viewmodels.UpdateAddressViewModel
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel
import com.ralvirex.materialdatetimepicker.date.DatePickerDialog
import com.ralvirex.materialdatetimepicker.time.TimePickerDialog
import com.google.android.gms.common.GoogleApiAvailability
import java.io.Serializable
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.StringQualifier

/**
 * Decides which screen MainActivity shows. Screens are fragments: the map sits in its own
 * container under everything, the screen the user works on is in the screen container with its
 * predecessors on the FragmentManager back stack (named by their tags), and the home screen or the
 * login page is the root below that stack. The in-screen dialogs live in the dialog container and
 * the loading, bad network and message overlays above all of them.
 */
class PresentationController : KoinComponent {

    /**
     * What a screen was opened for. The use case travels in the screen's arguments; the view model
     * reads it back and finds its controller in the Koin scope named here.
     */
    enum class UseCase(val scope: StringQualifier) {
        Login(Bootstrap.LOGIN_SCOPE),
        Email(Bootstrap.EMAIL_SCOPE),
        EmailForgotPassword(Bootstrap.EMAIL_SCOPE),
        Phone(Bootstrap.PHONE_SCOPE),
        PhoneUseEmail(Bootstrap.PHONE_SCOPE),
        PhoneForgotPassword(Bootstrap.PHONE_SCOPE),
        VerifyPhone(Bootstrap.PHONE_SCOPE),
        OAuth(Bootstrap.OAUTH_SCOPE),
        OAuthForgotPassword(Bootstrap.OAUTH_SCOPE),
        UserProfile(Bootstrap.USER_PROFILE_SCOPE),
        Verify(Bootstrap.UPDATE_PROFILE_SCOPE),
        DeleteAccount(Bootstrap.UPDATE_PROFILE_SCOPE),
        UserForgotPassword(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangeName(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangeEmail(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangePhone(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangePassword(Bootstrap.UPDATE_PROFILE_SCOPE),
        SetPassword(Bootstrap.UPDATE_PROFILE_SCOPE),
        AddCard(Bootstrap.ADD_CARD_SCOPE),
        AddCardSideMenu(Bootstrap.ADD_CARD_SCOPE),
        AddCardPayAtEnd(Bootstrap.ADD_CARD_SCOPE),
        RegisterCard(Bootstrap.ADD_CARD_SCOPE),
        TravelCard(Bootstrap.ADD_CARD_SCOPE),
        ExpiredCard(Bootstrap.ADD_CARD_SCOPE),
        ExpiredCardSideMenu(Bootstrap.ADD_CARD_SCOPE),
        ExpiredCardPayAtEnd(Bootstrap.ADD_CARD_SCOPE),
        AddPayPal(Bootstrap.ADD_CARD_SCOPE),
        AddPayPalSideMenu(Bootstrap.ADD_CARD_SCOPE),
        AddPayPalPayAtEnd(Bootstrap.ADD_CARD_SCOPE),
        RegisterPayPal(Bootstrap.ADD_CARD_SCOPE),
        StripeAddCard(Bootstrap.STRIPE_SCOPE),
        StripeRegisterCard(Bootstrap.STRIPE_SCOPE),
        StripeAddCardSideMenu(Bootstrap.STRIPE_SCOPE),
        StripeAddCardPayAtEnd(Bootstrap.STRIPE_SCOPE),
        StripeExpiredCard(Bootstrap.STRIPE_SCOPE),
        StripeExpiredCardSideMenu(Bootstrap.STRIPE_SCOPE),
        StripeExpiredCardPayAtEnd(Bootstrap.STRIPE_SCOPE),
        StripeTakePayment(Bootstrap.STRIPE_SCOPE),
        StripeTakePaymentPayAtEnd(Bootstrap.STRIPE_SCOPE),
        AwaitingDriver(Bootstrap.AWAITING_DRIVER_SCOPE);

        /**
         * The Stripe screen for the same purpose; Stripe cards are added through its own sheet.
         */
        val stripe: UseCase
            get() = when (this) {
                RegisterCard -> StripeRegisterCard
                AddCardSideMenu -> StripeAddCardSideMenu
                AddCardPayAtEnd -> StripeAddCardPayAtEnd
                ExpiredCard -> StripeExpiredCard
                ExpiredCardSideMenu -> StripeExpiredCardSideMenu
                ExpiredCardPayAtEnd -> StripeExpiredCardPayAtEnd
                else -> if (scope == Bootstrap.STRIPE_SCOPE) this else StripeAddCard
            }
    }

    private companion object {
        const val USE_CASE = "USE_CASE"
        const val REQUEST_GOOGLE_PLAY_SERVICES = 9000
        const val DATE_PICKER_TAG = "DatePickerDialog"
        const val TIME_PICKER_TAG = "TimePickerDialog"
        const val MARKET_URL = "market://details?id="
    }

    private var currentActivity: MainActivity? = null
    private var drawer: DrawerLayout? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Return to the previous-login page rather than the full login page; turned off when the user
     * asks for another way to sign in, and on again after a login.
     */
    private var shouldPopToPreviousLogin = true

    /**
     * Tag of the screen under the back stack (home, login page, a state screen).
     */
    private var rootTag: String? = null

    val activity: MainActivity
        get() = currentActivity!!

    /**
     * Height of the status bar; screens pad their tops by it once it is known.
     */
    var topInset = 0
        set(value) {
            field = value
            hasInsets = true
        }

    var hasInsets = false
        private set

    var mapShown = false
    var showFooter = false

    val vibratorService: Vibrator?
        get() = ContextCompat.getSystemService(ApplicationInstance.context, Vibrator::class.java)

    private val fragmentManager: FragmentManager?
        get() = currentActivity?.supportFragmentManager?.takeUnless { it.isDestroyed }

    // region activity

    fun setActivity(activity: MainActivity) {
        currentActivity = activity
    }

    fun setDrawer(drawerLayout: DrawerLayout) {
        drawer = drawerLayout
        addOnce(R.id.drawerContainer, DrawerFragment(), DrawerFragment.FRAGMENT_TAG)
    }

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        drawer = null
        currentActivity = null
    }

    /**
     * The Google Play services dialog returns here; the state is asked again so READY follows
     * once the services are fixed.
     */
    fun onActivityResult(requestCode: Int) {
        if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) ServiceController.sendUIStateRequest()
    }

    /**
     * Back closes an open drawer, else it goes to the screen on top, which pops itself unless it
     * has something of its own to close.
     */
    fun onBackPressed() {
        val drawer = drawer
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        val top = fragmentManager?.findFragmentById(R.id.fragmentContainer)
        if (top is BaseFragment<*>) top.onBackKeyPressed() else popBackStack()
    }

    fun finish() {
        currentActivity?.finish()
    }

    // endregion

    // region back stack

    private fun arguments(useCase: UseCase? = null, vararg pairs: Pair<String, Any?>) =
        bundleOf(*pairs).apply { useCase?.let { putSerializable(USE_CASE, it) } }

    private fun FragmentManager.canChange() = !isStateSaved

    private fun addOnce(containerId: Int, fragment: Fragment, tag: String) {
        val fm = fragmentManager ?: return
        if (fm.findFragmentByTag(tag) != null || !fm.canChange()) return
        fm.beginTransaction().add(containerId, fragment, tag).commitNow()
    }

    /**
     * Puts the screen on top of the back stack, named by its tag so it can be popped back to.
     */
    private fun show(fragment: Fragment, tag: String, sharedElement: View? = null) {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        fm.beginTransaction().apply {
            setReorderingAllowed(true)
            sharedElement?.let { view -> ViewCompat.getTransitionName(view)?.let { addSharedElement(view, it) } }
            replace(R.id.fragmentContainer, fragment, tag)
            addToBackStack(tag)
        }.commit()
    }

    /**
     * Clears the back stack and makes the screen the root under it (home or login).
     */
    private fun setRoot(fragment: Fragment, tag: String) {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fm.beginTransaction().replace(R.id.fragmentContainer, fragment, tag).commit()
        rootTag = tag
    }

    /**
     * In-screen dialogs are kept once made and shown again with new content.
     */
    private fun showDialog(tag: String, event: Serializable? = 1, create: () -> CustomDialogFragment<*>) {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        val dialog = fm.findFragmentByTag(tag) as? CustomDialogFragment<*> ?: create().also {
            it.arguments = Bundle()
            fm.beginTransaction().add(R.id.dialogContainer, it, tag).commitNow()
        }
        dialog.show(event)
    }

    private fun isOnStack(tag: String): Boolean {
        val fm = fragmentManager ?: return false
        return (0 until fm.backStackEntryCount).any { fm.getBackStackEntryAt(it).name == tag }
    }

    /**
     * Without a tag the top screen goes; with one, the screens above that screen go. A tag not on
     * the stack names the root, so everything above the root goes.
     */
    fun popBackStack(className: String? = null) {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        when {
            className == null -> fm.popBackStack()
            isOnStack(className) -> fm.popBackStack(className, 0)
            else -> fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun popToHomeFragment() {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        if (rootTag == CurrentLocationFragment.FRAGMENT_TAG) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            showCurrentLocationFragment()
        }
    }

    fun popToBookingFragment() {
        if (isOnStack(BookingFragment.FRAGMENT_TAG)) popBackStack(BookingFragment.FRAGMENT_TAG) else popToHomeFragment()
    }

    /**
     * Back to the login page a sign-in flow started from: the previous-login page when that is
     * wanted and there is a previous login, else the full login page.
     */
    fun popToLoginFragment() {
        val tag = if (shouldPopToPreviousLogin && PreferencesController.previousLoginDetails != null)
            PreviousLoginPageFragment.FRAGMENT_TAG else LoginPageFragment.FRAGMENT_TAG
        when {
            isOnStack(tag) -> popBackStack(tag)
            rootTag == tag -> popBackStack("")
            else -> showPreviousLoginOrLogin()
        }
    }

    fun setShouldPopToPreviousLogin(popToPreviousLogin: Boolean) {
        shouldPopToPreviousLogin = popToPreviousLogin
    }

    /**
     * Drops every screen and dialog, leaving the map, drawer and overlays; the caller shows what
     * comes next.
     */
    fun popAllFragments() {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val screens = listOfNotNull(fm.findFragmentById(R.id.fragmentContainer)) +
                fm.fragments.filter { it.id == R.id.dialogContainer }
        if (screens.isNotEmpty()) {
            fm.beginTransaction().apply { screens.forEach { remove(it) } }.commitNow()
        }
        rootTag = null
    }

    /**
     * A fresh start: nothing restored from an earlier activity is kept.
     */
    fun removeAllFragments() {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        if (fm.fragments.isNotEmpty()) {
            fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNow()
        }
        rootTag = null
    }

    fun hasFragmentByTag(className: String): Boolean = fragmentManager?.findFragmentByTag(className) != null

    fun findFragmentByTag(tag: String): Fragment? = fragmentManager?.findFragmentByTag(tag)

    /**
     * Whether the screen is open; with a booking id, whether it shows that booking.
     */
    fun isOnBackStack(tag: String, bookingId: Int? = null): Boolean {
        val fragment = fragmentManager?.findFragmentByTag(tag) ?: return false
        if (bookingId == null) return true
        return (fragment as? BookingIdFragment)?.getBookingId() == bookingId
    }

    // endregion

    // region drawer

    fun drawerOpen() {
        drawer?.openDrawer(GravityCompat.START)
    }

    fun drawerClose() {
        drawer?.closeDrawer(GravityCompat.START)
    }

    fun drawerLockClosed() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun drawerLockClosedDelayed(delay: Long) {
        handler.postDelayed({ drawerLockClosed() }, delay)
    }

    fun drawerUnlockOpen() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    // endregion

    // region start, state screens

    fun showMap() {
        addOnce(R.id.mapContainer, MapViewFragment(), MapViewFragment.FRAGMENT_TAG)
    }

    /**
     * The overlays every state may need: the loading view, the bad network view and the message
     * dialog, which listens for EVENT_UI_SHOW_MESSAGE_DIALOG.
     */
    fun createLoadingScreen() {
        addOnce(R.id.loadingContainer, BadNetworkFragment(), BadNetworkFragment::class.java.simpleName)
        addOnce(R.id.loadingContainer, LoadingFragment(), LoadingFragment.FRAGMENT_TAG)
        addOnce(R.id.loadingContainer, CustomMessageDialogFragment(), CustomMessageDialogFragment.FRAGMENT_TAG)
    }

    fun showCurrentLocationFragment() {
        setRoot(CurrentLocationFragment(), CurrentLocationFragment.FRAGMENT_TAG)
    }

    fun showAppNotEnabledFragment() {
        setRoot(AppNotEnabledFragment(), AppNotEnabledFragment.FRAGMENT_TAG)
    }

    fun showVersionUpdateFragment() {
        setRoot(VersionUpdateFragment(), VersionUpdateFragment.FRAGMENT_TAG)
    }

    fun showTermsUpdateDialogFragment() {
        showDialog(TermsUpdateDialogFragment.FRAGMENT_TAG) { TermsUpdateDialogFragment() }
    }

    fun showGoogleDialog() {
        val activity = currentActivity ?: return
        val availability = GoogleApiAvailability.getInstance()
        availability.getErrorDialog(
            activity, availability.isGooglePlayServicesAvailable(activity), REQUEST_GOOGLE_PLAY_SERVICES
        )?.show()
    }

    /**
     * The store page of the app, or the update address the server named when it asked for an
     * update.
     */
    fun showStoreListing() {
        val activity = currentActivity ?: return
        val url = ProfileController.updateUrl?.takeIf { it.isNotBlank() } ?: MARKET_URL + activity.packageName
        openUri(Uri.parse(url))
    }

    // endregion

    // region login and registration

    fun showPreviousLoginOrLogin() {
        if (shouldPopToPreviousLogin && PreferencesController.previousLoginDetails != null) {
            setRoot(PreviousLoginPageFragment().withArguments(arguments(UseCase.Login)), PreviousLoginPageFragment.FRAGMENT_TAG)
        } else {
            setRoot(LoginPageFragment().withArguments(arguments(UseCase.Login)), LoginPageFragment.FRAGMENT_TAG)
        }
    }

    fun showLogin() {
        show(LoginPageFragment().withArguments(arguments(UseCase.Login)), LoginPageFragment.FRAGMENT_TAG)
    }

    fun showEmail(useCase: UseCase) {
        show(EmailFragment().withArguments(arguments(useCase)), EmailFragment.FRAGMENT_TAG)
    }

    fun showTelephone(useCase: UseCase) {
        show(TelephoneFragment().withArguments(arguments(useCase)), TelephoneFragment.FRAGMENT_TAG)
    }

    /**
     * With addToBackStack false the name screen takes the place of the screen it follows, so back
     * does not return there.
     */
    fun showName(useCase: UseCase, addToBackStack: Boolean) {
        if (!addToBackStack) fragmentManager?.takeIf { it.canChange() }?.popBackStackImmediate()
        show(NameFragment().withArguments(arguments(useCase)), NameFragment.FRAGMENT_TAG)
    }

    fun showPasswordLogin(useCase: UseCase) {
        show(PasswordLoginFragment().withArguments(arguments(useCase)), PasswordLoginFragment.FRAGMENT_TAG)
    }

    fun showSetPassword(useCase: UseCase) {
        show(SetPasswordFragment().withArguments(arguments(useCase)), SetPasswordFragment.FRAGMENT_TAG)
    }

    fun showValidateCode(useCase: UseCase) {
        val isProfileChange = useCase.scope == Bootstrap.UPDATE_PROFILE_SCOPE
        show(
            ValidationCodeFragment().withArguments(arguments(useCase, ValidationCodeViewModel.PARAM_CHANGE to isProfileChange)),
            ValidationCodeFragment.FRAGMENT_TAG
        )
    }

    fun showCaptcha(useCase: UseCase) {
        show(CaptchaFragment().withArguments(arguments(useCase)), CaptchaFragment.FRAGMENT_TAG)
    }

    fun showCountryPicker(useCase: UseCase) {
        show(CountryPickerFragment().withArguments(arguments(useCase)), CountryPickerFragment.FRAGMENT_TAG)
    }

    fun showDataUsage() {
        show(DataUsageFragment(), DataUsageFragment.FRAGMENT_TAG)
    }

    fun showAddPaymentRegister() {
        setRoot(AddPaymentRegisterFragment().withArguments(arguments(UseCase.RegisterCard)), AddPaymentRegisterFragment.FRAGMENT_TAG)
    }

    fun showSetProfileImage() {
        setRoot(ProfileImageFragment(), ProfileImageFragment.FRAGMENT_TAG)
    }

    /**
     * [save] uploads the chosen picture at once (profile); otherwise it is only handed on.
     */
    fun showCameraOptions(save: Boolean) {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        CameraBottomSheetDialogFragment().withArguments(
            bundleOf(
                CameraBottomSheetDialogFragment.SAVE_KEY to save,
                CameraBottomSheetDialogFragment.URI_KEY to UiUtility.imageURI()
            )
        ).show(fm, CameraBottomSheetDialogFragment.FRAGMENT_TAG)
    }

    // endregion

    // region profile

    fun showUserProfile() {
        show(UserProfileFragment().withArguments(arguments(UseCase.UserProfile)), UserProfileFragment.FRAGMENT_TAG)
    }

    fun showVerify() {
        show(UserVerifyFragment().withArguments(arguments(UseCase.Verify)), UserVerifyFragment.FRAGMENT_TAG)
    }

    fun showDeleteAccount() {
        show(DeleteAccountFragment().withArguments(arguments(UseCase.DeleteAccount)), DeleteAccountFragment.FRAGMENT_TAG)
    }

    fun showReasonForLeaving() {
        show(ReasonForLeavingFragment().withArguments(arguments(UseCase.DeleteAccount)), ReasonForLeavingFragment.FRAGMENT_TAG)
    }

    fun showAreYouSure() {
        show(AreYouSureFragment().withArguments(arguments(UseCase.DeleteAccount)), AreYouSureFragment.FRAGMENT_TAG)
    }

    /**
     * Once the user has read that the account is gone, the session ends and the login page
     * follows.
     */
    fun showAccountDeletedDialog() {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.account_deleted_title,
            R.string.account_deleted_message,
            R.string.ok,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
            confirmListener = { ProfileController.unregisterFirebase() },
            backListener = { ProfileController.unregisterFirebase() }
        )
    }

    // endregion

    // region payment methods

    /**
     * The first two flags go to the list as cash and accounts being offered.
     */
    fun showSelectPayment(checkForAvailablePayments: Boolean, allowChangeDefault: Boolean, useCase: UseCase = UseCase.AddCard) {
        show(
            SelectPaymentFragment().withArguments(
                arguments(
                    useCase,
                    SelectPaymentViewModel.ALLOW_CASH to checkForAvailablePayments,
                    SelectPaymentViewModel.ALLOW_ACCOUNT to allowChangeDefault
                )
            ),
            SelectPaymentFragment.FRAGMENT_TAG
        )
    }

    /**
     * Every add-card screen starts a new add-card scope for its use case. The provider decides the
     * screen: Stripe's sheet, the myPOS app, or the app's own card form.
     */
    fun showAddCard(useCase: UseCase) {
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
        when (SettingsController.creditCardProvider) {
            CreditCardProvider.Stripe -> show(
                AddStripeCardFragment().withArguments(arguments(useCase.stripe)), AddStripeCardFragment.FRAGMENT_TAG
            )
            CreditCardProvider.MyPOS -> show(
                AddMyPosCardFragment().withArguments(arguments(useCase)), AddMyPosCardFragment.FRAGMENT_TAG
            )
            else -> show(AddCardFragment().withArguments(arguments(useCase)), AddCardFragment.FRAGMENT_TAG)
        }
    }

    fun showAddPayPal(useCase: UseCase) {
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
        show(AddPayPalAccountFragment().withArguments(arguments(useCase)), AddPayPalAccountFragment.FRAGMENT_TAG)
    }

    fun showAddAccountFragment(fromSideMenu: Boolean, flow: AnalyticsController.FLOW?) {
        show(
            AddAccountFragment().withArguments(
                arguments(null, AddAccountViewModel.FROM_SIDE_MENU to fromSideMenu, BaseViewModel.FLOW to flow)
            ),
            AddAccountFragment.FRAGMENT_TAG
        )
    }

    /**
     * Asks whether a newly added payment method becomes the default; either answer ends the
     * adding, a yes after the default is set.
     */
    fun showDefaultPaymentDialog(paymentMethodId: Long, paymentMethodType: PaymentMethod.PaymentType, flowName: AnalyticsController.FLOW?) {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.default_payment_dialog_title,
            R.string.default_payment_dialog_message,
            R.string.default_payment_dialog_confirm,
            R.string.cancel,
            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
            confirmListener = { WalletController.sendSetDefaultPaymentMethod(PaymentMethod(paymentMethodId, paymentMethodType)) },
            cancelListener = { WalletController.addingPaymentComplete(paymentMethodId) }
        )
    }

    fun showMissingCardsDialog(events: MissingCardDialogViewModel.Events) {
        val fm = fragmentManager ?: return
        if (!fm.canChange()) return
        val dialog = fm.findFragmentByTag(MissingCardsDialogFragment.FRAGMENT_TAG) as? MissingCardsDialogFragment
            ?: MissingCardsDialogFragment().also {
                it.arguments = Bundle()
                fm.beginTransaction().add(R.id.dialogContainer, it, MissingCardsDialogFragment.FRAGMENT_TAG).commitNow()
            }
        dialog.show(events)
    }

    fun showStripeTakePayment(useCase: UseCase) {
        show(StripeTakePaymentFragment().withArguments(arguments(useCase)), StripeTakePaymentFragment.FRAGMENT_TAG)
    }

    fun dismissStripeTakePayment() {
        if (isOnStack(StripeTakePaymentFragment.FRAGMENT_TAG)) {
            fragmentManager?.takeIf { it.canChange() }
                ?.popBackStack(StripeTakePaymentFragment.FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun dismissStripeAddCard() {
        if (isOnStack(AddStripeCardFragment.FRAGMENT_TAG)) {
            fragmentManager?.takeIf { it.canChange() }
                ?.popBackStack(AddStripeCardFragment.FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Asks for the card security code before a payment; [onCv2] gets the digits entered.
     */
    fun showCV2Request(cv2Length: Int, onCv2: (String) -> Unit) {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.cv2_request_title,
            R.string.cv2_request_message,
            R.string.ok,
            R.string.cancel,
            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
            textEntryOptions = (EVENT_UI_SHOW_MESSAGE_DIALOG.TEXT_ENTRY_OPTIONS_SHOW.toInt() or
                    EVENT_UI_SHOW_MESSAGE_DIALOG.TEXT_ENTRY_OPTIONS_IS_NUMERIC.toInt() or
                    EVENT_UI_SHOW_MESSAGE_DIALOG.TEXT_ENTRY_OPTIONS_IS_PASSWORD.toInt()).toByte(),
            textMinLength = cv2Length,
            textMaxLength = cv2Length,
            confirmListener = onCv2
        )
    }

    // endregion

    // region booking

    fun destinationSelected() {
        if (FlightsController.isPickupAirport) showSelectFlightPickupFragment() else showBookingFragment()
    }

    fun showBookingFragment() {
        show(BookingFragment(), BookingFragment.FRAGMENT_TAG)
    }

    fun showSelectFlightPickupFragment() {
        show(SelectFlightPickupFragment(), SelectFlightPickupFragment.FRAGMENT_TAG)
    }

    fun showPickUpTime() {
        showSelectPickupDateFragment()
    }

    fun showSelectPickupDateFragment() {
        show(SelectPickupDateFragment(), SelectPickupDateFragment.FRAGMENT_TAG)
    }

    fun showDatePickerDialog(
        listener: DatePickerDialog.OnDateSetListener,
        year: Int,
        month: Int,
        day: Int,
        minDate: Calendar,
        maxDate: Calendar
    ) {
        val fm = fragmentManager ?: return
        DatePickerDialog.newInstance(listener, year, month, day).apply {
            setMinDate(minDate)
            setMaxDate(maxDate)
        }.show(fm, DATE_PICKER_TAG)
    }

    fun showTimePickerDialog(listener: TimePickerDialog.OnTimeSetListener, hour: Int, minute: Int) {
        val fm = fragmentManager ?: return
        val is24Hour = android.text.format.DateFormat.is24HourFormat(ApplicationInstance.context)
        TimePickerDialog.newInstance(listener, hour, minute, is24Hour).show(fm, TIME_PICKER_TAG)
    }

    fun showDriverNoteFragment() {
        show(DriverNoteFragment(), DriverNoteFragment.FRAGMENT_TAG)
    }

    /**
     * The tapped car flies into the details screen when it carries a transition name.
     */
    fun showVehicleDetailsFragment(sharedView: View?) {
        show(VehicleDetailsFragment(), VehicleDetailsFragment.FRAGMENT_TAG, sharedView)
    }

    fun showPromoChoiceFragment() {
        show(PromoChoiceFragment(), PromoChoiceFragment.FRAGMENT_TAG)
    }

    fun showPromotionFragment() {
        show(PromotionFragment(), PromotionFragment.FRAGMENT_TAG)
    }

    fun showPromoAppliedDialogFragment() {
        showDialog(PromoAppliedDialogFragment.FRAGMENT_TAG) { PromoAppliedDialogFragment() }
    }

    fun showRemovePromoDialogFragment() {
        showDialog(RemovePromoDialogFragment.FRAGMENT_TAG) { RemovePromoDialogFragment() }
    }

    fun showApplyRewardFragment() {
        show(ApplyRewardFragment(), ApplyRewardFragment.FRAGMENT_TAG)
    }

    fun showRewardAppliedDialogFragment() {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.reward_applied_title,
            R.string.reward_applied_message,
            R.string.ok,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        )
    }

    fun showRemoveRewardDialogFragment() {
        showDialog(RemoveRewardDialogFragment.FRAGMENT_TAG) { RemoveRewardDialogFragment() }
    }

    /**
     * Before the booking is placed: where exactly to meet at a popular place, the exact pickup
     * spot, the travel program of a company account, then placing it.
     */
    fun showMeetingPointFragment() {
        show(MeetingPointFragment(), MeetingPointFragment.FRAGMENT_TAG)
    }

    fun showConfirmPickupFragment() {
        show(ConfirmPickupFragment(), ConfirmPickupFragment.FRAGMENT_TAG)
    }

    fun showTravelProgramFragment() {
        show(TravelProgramFragment(), TravelProgramFragment.FRAGMENT_TAG)
    }

    fun showTravelProgramQuestionsFragment(travelProgram: GetTravelProgramContent) {
        show(
            TravelProgramQuestionsFragment().withArguments(bundleOf(TravelProgramQuestionsFragment.TRAVEL_PROGRAM to travelProgram)),
            TravelProgramQuestionsFragment.FRAGMENT_TAG
        )
    }

    fun showPlaceBookingFragment() {
        show(PlaceBookingFragment(), PlaceBookingFragment.FRAGMENT_TAG)
    }

    /**
     * Tells the user once that the booking is paid at the end of the journey.
     */
    fun showPayAtEndDialog() {
        showDialog(PayAtEndDialogFragment.FRAGMENT_TAG) { PayAtEndDialogFragment() }
    }

    // endregion

    // region addresses and favourites

    fun showStageLocationPickerFragment(stage: BookingContent.StageType?, popToTag: String, editMode: Boolean = false) {
        show(
            StageLocationPickerFragment().withArguments(
                bundleOf(
                    StageLocationPickerFragment.PARAM_STAGE to stage,
                    LocationPickerFragment.POP_TO_TAG to popToTag,
                    LocationPickerFragment.PARAM_EDIT_MODE to editMode
                )
            ),
            StageLocationPickerFragment.FRAGMENT_TAG
        )
    }

    fun showAddAddressFragment(stage: BookingContent.StageType?, address: AppAddress?, showMap: Boolean, popToTag: String) {
        show(
            AddAddressFragment().withArguments(
                bundleOf(
                    AddAddressViewModel.STAGE to stage,
                    AddAddressViewModel.ADDRESS to address,
                    AddAddressViewModel.SHOW_MAP to showMap,
                    AddAddressViewModel.POP_TO_TAG to popToTag
                )
            ),
            AddAddressFragment.FRAGMENT_TAG
        )
    }

    fun showAddViaFragment(pickup: AppAddress?, via1: AppAddress?, via2: AppAddress?, destination: AppAddress?) {
        StagesController.setupStages()
        show(
            AddViaFragment().withArguments(
                bundleOf(
                    AddViaViewModel.PICKUP to pickup,
                    AddViaViewModel.VIA1 to via1,
                    AddViaViewModel.VIA2 to via2,
                    AddViaViewModel.DESTINATION to destination
                )
            ),
            AddViaFragment.FRAGMENT_TAG
        )
    }

    fun showUpdateAddressFragment(stage: BookingContent.StageType) {
        show(
            UpdateAddressFragment().withArguments(bundleOf(UpdateAddressViewModel.STAGE to stage)),
            UpdateAddressFragment.FRAGMENT_TAG
        )
    }

    /**
     * [tMoveBack] picks a favourite for [tOnFavouriteSelected] and returns; otherwise the list is
     * for managing favourites.
     */
    fun showFavouritesListFragment(tMoveBack: Boolean, tOnFavouriteSelected: BookingContent.StageType?, tfragmentInTransactionKey: String) {
        show(
            FavouritesListFragment().withArguments(
                bundleOf(
                    FavouritesListViewModel.SELECT to tMoveBack,
                    FavouritesListViewModel.STAGE to tOnFavouriteSelected,
                    FavouritesListViewModel.POP_TO_TAG to tfragmentInTransactionKey
                )
            ),
            FavouritesListFragment.FRAGMENT_TAG
        )
    }

    /**
     * The favourite being made or changed is held by EditFavouriteController for the screens that
     * follow. With addToBackStack false this screen takes the place of the current one.
     */
    fun showAddFavouriteAddressFragment(
        category: FavouriteAddress.Category?,
        favouriteId: Long?,
        popToTag: String,
        addToBackStack: Boolean = true
    ) {
        EditFavouriteController.edit(favouriteId, category)
        if (!addToBackStack) fragmentManager?.takeIf { it.canChange() }?.popBackStackImmediate()
        show(
            AddFavouriteAddressFragment().withArguments(bundleOf(LocationPickerFragment.POP_TO_TAG to popToTag)),
            AddFavouriteAddressFragment.FRAGMENT_TAG
        )
    }

    fun showFavouriteLocationPickerFragment(popToTag: String) {
        show(
            FavouriteLocationPickerFragment().withArguments(bundleOf(LocationPickerFragment.POP_TO_TAG to popToTag)),
            FavouriteLocationPickerFragment.FRAGMENT_TAG
        )
    }

    fun showAddFavouriteNameFragment(popToTag: String) {
        show(
            AddFavouriteNameFragment().withArguments(bundleOf(LocationPickerFragment.POP_TO_TAG to popToTag)),
            AddFavouriteNameFragment.FRAGMENT_TAG
        )
    }

    fun showEditFavouriteFragment(favouriteId: Long?, category: FavouriteAddress.Category?, popToTag: String) {
        EditFavouriteController.edit(favouriteId, category)
        show(
            EditFavouriteFragment().withArguments(bundleOf(LocationPickerFragment.POP_TO_TAG to popToTag)),
            EditFavouriteFragment.FRAGMENT_TAG
        )
    }

    fun showDeliveryScreen() {
        SettingsController.settings.bookingPointDeliveryUrl?.let { showCustomTab(it) }
    }

    // endregion

    // region bookings

    fun showBookingListFragment() {
        show(BookingListFragment(), BookingListFragment.FRAGMENT_TAG)
    }

    /**
     * The screen that fits the state of the booking: waiting for a driver, confirmed for later,
     * on its way (tracking) or waiting for payment.
     */
    fun showBookingScreen(booking: BookingContent?, fromBookingList: Boolean = false) {
        booking ?: return
        val bookingArguments = arguments(
            null, TrackingViewModel.BOOKING_ID to booking.bookingId, TrackingViewModel.FROM_BOOKING_LIST to fromBookingList
        )
        when (BookingListController.getBookingScreen(booking)) {
            BookingScreen.AWAITING_DRIVER -> {
                Bootstrap.getScope(Bootstrap.AWAITING_DRIVER_SCOPE).get<AwaitingDriverController>().start(booking.bookingId)
                show(
                    AwaitingDriverFragment().withArguments(bookingArguments.apply { putSerializable(USE_CASE, UseCase.AwaitingDriver) }),
                    AwaitingDriverFragment.FRAGMENT_TAG
                )
            }
            BookingScreen.CONFIRMATION ->
                show(BookingConfirmationFragment().withArguments(bookingArguments), BookingConfirmationFragment.FRAGMENT_TAG)
            BookingScreen.TRACKING ->
                show(TrackingFragment().withArguments(bookingArguments), TrackingFragment.FRAGMENT_TAG)
            BookingScreen.PAY_AT_END -> showPayAtEndFragment(booking.bookingId)
        }
    }

    fun showPayAtEndFragment(bookingId: Int) {
        show(
            PayAtEndFragment().withArguments(bundleOf(PayAtEndViewModel.BOOKING_ID to bookingId)),
            PayAtEndFragment.FRAGMENT_TAG
        )
    }

    fun openNotificationPaymentRequired(booking: BookingContent?) {
        booking ?: return
        if (!hasFragmentByTag(PayAtEndFragment.FRAGMENT_TAG)) showPayAtEndFragment(booking.bookingId)
    }

    /**
     * A tap on a notification opens the booking; the rating notification of a finished booking
     * asks for the rating.
     */
    fun openNotificationBooking(booking: BookingContent?, showRating: Boolean) {
        booking ?: return
        if (showRating && booking.canRate()) showBookingCompleteRatingDialogs(booking.bookingId) else showBookingScreen(booking)
    }

    fun showRateBookingFragment(bookingId: Int) {
        show(
            RateBookingFragment().withArguments(bundleOf(RateBookingViewModel.BOOKING_ID to bookingId)),
            RateBookingFragment.FRAGMENT_TAG
        )
    }

    fun showBookingCompleteRatingDialogs(bookingId: Int) {
        if (!SettingsController.isRatingEnabled) return
        val booking = BookingListController.getBooking(bookingId) ?: return
        showDialog(RateBookingDialogFragment.FRAGMENT_TAG, booking) { RateBookingDialogFragment() }
    }

    fun showCancelBookingDialog(booking: BookingContent?) {
        booking ?: return
        showDialog(CancelBookingDialogFragment.FRAGMENT_TAG, booking) { CancelBookingDialogFragment() }
    }

    /**
     * Lets the user choose whom to call about the booking: the office, the company doing the job
     * or the driver.
     */
    fun callBooking(booking: BookingContent?) {
        booking ?: return
        showDialog(CallBookingDialogFragment.FRAGMENT_TAG, booking) { CallBookingDialogFragment() }
    }

    /**
     * The company doing the booking being placed, else the office.
     */
    fun callBookingVendor(booking: BookingContent?) {
        val vendorPhone = (booking ?: PlaceBookingController.booking)?.vendorPhone
        callTelephoneNumber(vendorPhone?.takeIf { it.isNotBlank() } ?: SettingsController.getTaxiServiceTelephoneNumber())
    }

    fun callTelephoneNumber(telephoneNumber: String? = SettingsController.getTaxiServiceTelephoneNumber()) {
        if (telephoneNumber.isNullOrBlank()) return
        openUri(Uri.parse("tel:" + telephoneNumber.filterNot { it.isWhitespace() }), Intent.ACTION_DIAL)
    }

    // endregion

    // region side menu

    fun showRewardsFragment() {
        show(RewardsFragment(), RewardsFragment.FRAGMENT_TAG)
    }

    fun showRewardsInfoDialogFragment() {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.rewards_info_title,
            R.string.rewards_info_message,
            R.string.ok,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        )
    }

    fun showAboutFragment() {
        show(AboutFragment(), AboutFragment.FRAGMENT_TAG)
    }

    fun showCreditsListFragment() {
        show(CreditsListFragment(), CreditsListFragment.FRAGMENT_TAG)
    }

    fun showCitiesListFragment() {
        show(CitiesListFragment(), CitiesListFragment.FRAGMENT_TAG)
    }

    fun showMinimumRequirementsFragment() {
        show(MinimumRequirementsFragment(), MinimumRequirementsFragment.FRAGMENT_TAG)
    }

    /**
     * Web pages open in the browser.
     */
    fun showCustomTab(url: String?) {
        if (url.isNullOrBlank()) return
        openUri(Uri.parse(url))
    }

    private fun openUri(uri: Uri, action: String = Intent.ACTION_VIEW) {
        val activity = currentActivity ?: return
        try {
            activity.startActivity(Intent(action, uri))
        } catch (e: ActivityNotFoundException) {
            CrashlyticsController.recordException(e)
        }
    }

    // endregion

    private fun <T : Fragment> T.withArguments(bundle: Bundle): T = apply { arguments = bundle }
}
