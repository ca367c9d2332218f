package com.ralvirex.premiumapp3

import com.ralvirex.premiumapp3.jobs.address.AIRPORT
import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import com.ralvirex.premiumapp3.jobs.ride.PICCADILLY
import android.location.Location
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.MissingCardsDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.PayAtEndDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.PromoAppliedDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemovePromoDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemoveRewardDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.TermsUpdateDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.*
import com.ralvirex.premiumapp3.ui.fragments.registration.*
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserVerifyFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.DeleteAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import com.ralvirex.premiumapp3.services.registration.BaseAuthController.Purpose
import com.ralvirex.premiumapp3.services.registration.EmailController
import com.ralvirex.premiumapp3.services.registration.PhoneController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.koin.core.parameter.parametersOf
import org.robolectric.ParameterizedRobolectricTestRunner
import stubserver.setPreference

/**
 * Every screen of the jobs (ref/jobs.md §1) opened in the running app through
 * PresentationController, as the app's own code opens it: it must inflate, bind and show
 * without throwing. Sign-in screens open over the login page of a new user, the others over the
 * home screen of a signed-in user.
 */
@Config(qualifiers = AppRun.PHONE)
@RunWith(ParameterizedRobolectricTestRunner::class)
class ScreensTest(private val name: String) {

    /**
     * A screen: [before] runs before the start (server data), [open] in the running app. Signed-in
     * users stand at [at], and the home screen has found their pickup there. [atStart]: opened by
     * the start itself, so one shown since the start counts.
     */
    class Screen(
        val type: Class<out Fragment>, val signedIn: Boolean, val at: DoubleArray, val atStart: Boolean,
        val before: AppRun.() -> Unit, val open: AppRun.(PresentationController) -> Unit
    )

    companion object {

        private inline fun <reified T : Fragment> screen(
            signedIn: Boolean = true, at: DoubleArray = CITY_CENTRE, atStart: Boolean = false,
            noinline before: AppRun.() -> Unit = {}, noinline open: AppRun.(PresentationController) -> Unit
        ) = Screen(T::class.java, signedIn, at, atStart, before, open)

        /** A booking screen for a booking made before the start (id in [booking]) and now in the app's list. */
        private var booking = 0
        private inline fun <reified T : Fragment> bookingScreen(
            status: String?, inMinutes: Int? = null, noinline open: (PresentationController, BookingContent) -> Unit
        ) = screen<T>(before = { booking = booked(CITY_CENTRE, PICCADILLY, inMinutes, status) }) {
            open(it, BookingListController.getBooking(booking)!!)
        }

        /** A sign-in flow's controller, made for its purpose as LoginController makes it. */
        private fun emailFlow() = Bootstrap.getScope(Bootstrap.EMAIL_SCOPE).get<EmailController> { parametersOf(Purpose.Login) }
        private fun phoneFlow() = Bootstrap.getScope(Bootstrap.PHONE_SCOPE).get<PhoneController> { parametersOf(Purpose.Login) }

        val SCREENS = listOf(
            // 1a sign-up, sign-in
            screen<LoginPageFragment>(false) { it.showPreviousLoginOrLogin() },
            screen<PreviousLoginPageFragment>(false) {
                PreferencesController.previousLoginDetails = LoginDetails(ProfileController.LoginType.Email, email = "rider@example.com")
                it.showPreviousLoginOrLogin()
            },
            screen<EmailFragment>(false) { emailFlow(); it.showEmail(UseCase.Email) },
            screen<CaptchaFragment>(false) { emailFlow().userEmail = "new.rider@example.com"; it.showCaptcha(UseCase.Email) },
            screen<TelephoneFragment>(false) { emailFlow(); it.showTelephone(UseCase.Email) },
            screen<NameFragment>(false) { emailFlow(); it.showName(UseCase.Email, true) },
            screen<SetPasswordFragment>(false) { emailFlow(); it.showSetPassword(UseCase.Email) },
            screen<PasswordLoginFragment>(false) { emailFlow(); it.showPasswordLogin(UseCase.Email) },
            screen<ValidationCodeFragment>(false) { phoneFlow(); it.showValidateCode(UseCase.Phone) },
            screen<CountryPickerFragment>(false) { it.showCountryPicker(UseCase.Login) },
            screen<DataUsageFragment>(false) { it.showDataUsage() },
            screen<AddPaymentRegisterFragment> { it.showAddPaymentRegister() },
            screen<ProfileImageFragment> { it.showSetProfileImage() },
            screen<TermsUpdateDialogFragment> { it.showTermsUpdateDialogFragment() },
            // 1b booking
            screen<CurrentLocationFragment> { it.showCurrentLocationFragment() },
            screen<StageLocationPickerFragment> { it.showStageLocationPickerFragment(StageType.PICKUP, CurrentLocationFragment.FRAGMENT_TAG) },
            screen<AddAddressFragment> { it.showAddAddressFragment(StageType.DROP_OFF, null, true, CurrentLocationFragment.FRAGMENT_TAG) },
            screen<AddViaFragment> {
                it.showAddViaFragment(BookingController.pickup, BookingController.via1, BookingController.via2, BookingController.destination)
            },
            screen<UpdateAddressFragment> { it.showUpdateAddressFragment(StageType.DROP_OFF) },
            screen<MeetingPointFragment>(at = AIRPORT) { it.showMeetingPointFragment() },
            screen<MeetingPointMapViewChildFragment>(at = AIRPORT) { it.showMeetingPointFragment() },
            screen<ConfirmPickupFragment> { it.showConfirmPickupFragment() },
            screen<SelectFlightPickupFragment>(at = AIRPORT) { it.showSelectFlightPickupFragment() },
            screen<BookingFragment> { it.showBookingFragment() },
            screen<SelectPickupDateFragment> { it.showSelectPickupDateFragment() },
            screen<DriverNoteFragment> { it.showDriverNoteFragment() },
            screen<VehicleDetailsFragment> { it.showVehicleDetailsFragment(null) },
            screen<SelectPaymentFragment> { it.showSelectPayment(true, true) },
            screen<PromoChoiceFragment> { it.showPromoChoiceFragment() },
            screen<PromotionFragment> { it.showPromotionFragment() },
            screen<PromoAppliedDialogFragment> { it.showPromoAppliedDialogFragment() },
            // the message dialog (made at the start) shows what PresentationController asks for
            screen<CustomMessageDialogFragment>(atStart = true) { it.showRewardAppliedDialogFragment() },
            screen<RemovePromoDialogFragment> { it.showRemovePromoDialogFragment() },
            screen<ApplyRewardFragment> { it.showApplyRewardFragment() },
            screen<RemoveRewardDialogFragment> { it.showRemoveRewardDialogFragment() },
            screen<TravelProgramFragment> { it.showTravelProgramFragment() },
            screen<TravelProgramQuestionsFragment> { it.showTravelProgramQuestionsFragment(GetTravelProgramContent()) },
            screen<PlaceBookingFragment> { it.showPlaceBookingFragment() },
            screen<PayAtEndDialogFragment> { it.showPayAtEndDialog() },
            screen<BookingListFragment> { it.showBookingListFragment() },
            // 1c favourites, wallet, profile, rewards, info
            screen<FavouritesListFragment> { it.showFavouritesListFragment(false, null, CurrentLocationFragment.FRAGMENT_TAG) },
            screen<AddFavouriteAddressFragment> {
                it.showAddFavouriteAddressFragment(FavouriteAddress.Category.Custom, null, FavouritesListFragment.FRAGMENT_TAG)
            },
            screen<FavouriteLocationPickerFragment> { it.showFavouriteLocationPickerFragment(FavouritesListFragment.FRAGMENT_TAG) },
            screen<AddFavouriteNameFragment> { it.showAddFavouriteNameFragment(FavouritesListFragment.FRAGMENT_TAG) },
            screen<EditFavouriteFragment> { it.showEditFavouriteFragment(null, FavouriteAddress.Category.Custom, FavouritesListFragment.FRAGMENT_TAG) },
            screen<AddCardFragment> { it.showAddCard(UseCase.AddCardSideMenu) },
            screen<AddPayPalAccountFragment> { it.showAddPayPal(UseCase.AddPayPalSideMenu) },
            screen<AddAccountFragment> { it.showAddAccountFragment(true, AnalyticsController.FLOW.values().first()) },
            screen<MissingCardsDialogFragment> {
                it.showMissingCardsDialog(MissingCardDialogViewModel.Events(null, AnalyticsController.FLOW.values().first()))
            },
            screen<UserProfileFragment> { it.showUserProfile() },
            screen<UserVerifyFragment> { it.showVerify() },
            screen<DeleteAccountFragment> { it.showDeleteAccount() },
            screen<ReasonForLeavingFragment> { it.showReasonForLeaving() },
            screen<AreYouSureFragment> { it.showAreYouSure() },
            screen<CameraBottomSheetDialogFragment> { it.showCameraOptions(true) },
            screen<RewardsFragment> { it.showRewardsFragment() },
            screen<AboutFragment> { it.showAboutFragment() },
            screen<CreditsListFragment> { it.showCreditsListFragment() },
            screen<CitiesListFragment> { it.showCitiesListFragment() },
            screen<MinimumRequirementsFragment> { it.showMinimumRequirementsFragment() },
            screen<AppNotEnabledFragment> { it.showAppNotEnabledFragment() },
            screen<VersionUpdateFragment> { it.showVersionUpdateFragment() },
            // opened by the start itself: map, overlays, side menu
            screen<MapViewFragment>(atStart = true) { it.showMap() },
            screen<LoadingFragment>(atStart = true) { it.createLoadingScreen() },
            screen<BadNetworkFragment>(atStart = true) { it.createLoadingScreen() },
            screen<DrawerFragment>(atStart = true) { it.drawerOpen() },
            // bookings
            bookingScreen<AwaitingDriverFragment>("Confirmed") { pc, b -> pc.showBookingScreen(b) },
            bookingScreen<BookingConfirmationFragment>("BookedNotActive", inMinutes = 180) { pc, b -> pc.showBookingScreen(b) },
            bookingScreen<TrackingFragment>("Dispatched") { pc, b -> pc.showBookingScreen(b) },
            bookingScreen<CancelBookingDialogFragment>("Confirmed") { pc, b -> pc.showCancelBookingDialog(b) },
            bookingScreen<CallBookingDialogFragment>("Dispatched") { pc, b -> pc.callBooking(b) },
            bookingScreen<PayAtEndFragment>("Completed") { pc, b -> pc.showPayAtEndFragment(b.bookingId) },
            bookingScreen<RateBookingFragment>("Completed") { pc, b -> pc.showRateBookingFragment(b.bookingId) },
            bookingScreen<RateBookingDialogFragment>("Completed") { pc, b -> pc.showBookingCompleteRatingDialogs(b.bookingId) },
            // card providers other than the server's own
            screen<AddStripeCardFragment>(before = { server.setPreference("CreditCardProvider", "Stripe") }) {
                it.showAddCard(UseCase.AddCardSideMenu)
            },
            screen<AddMyPosCardFragment>(before = { server.setPreference("CreditCardProvider", "MyPOS") }) {
                it.showAddCard(UseCase.AddCardSideMenu)
            },
            screen<StripeTakePaymentFragment> { it.showStripeTakePayment(UseCase.StripeTakePayment) },
        )

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun names(): List<Array<Any>> = SCREENS.map { arrayOf<Any>(it.type.simpleName) }
    }

    private fun metres(from: LatLng, to: DoubleArray) =
        FloatArray(1).also { Location.distanceBetween(from.latitude, from.longitude, to[0], to[1], it) }[0]

    @Test
    fun opens() {
        val screen = SCREENS.first { it.type.simpleName == name }
        AppRun().use { run ->
            if (screen.signedIn) run.signedIn().locatedAt(screen.at[0], screen.at[1])
            screen.before(run)
            run.start()
            if (screen.signedIn) {
                run.awaitState(UIState.READY)
                run.awaitFragment(CurrentLocationFragment::class.java)
                run.await("the pickup found where the user stands") { BookingController.pickupLatLng?.let { metres(it, screen.at) < 500 } == true }
            } else {
                run.awaitState(UIState.REGISTRATION_OR_LOGIN)
                run.awaitFragment(LoginPageFragment::class.java)
            }
            val before = if (screen.atStart) 0 else run.shown.size
            screen.open(run, run.presentation)
            run.awaitFragment(screen.type, before)
        }
    }
}
