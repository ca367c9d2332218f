package com.ralvirex.premiumapp3.utils

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.receivers.FirebaseMsgController
import com.ralvirex.premiumapp3.services.AwaitingDriverController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.StripeController
import com.ralvirex.premiumapp3.services.registration.AddCardController
import com.ralvirex.premiumapp3.services.registration.AppleRegisterController
import com.ralvirex.premiumapp3.services.registration.BaseAuthController
import com.ralvirex.premiumapp3.services.registration.EmailController
import com.ralvirex.premiumapp3.services.registration.FacebookRegisterController
import com.ralvirex.premiumapp3.services.registration.GoogleRegisterController
import com.ralvirex.premiumapp3.services.registration.LoginController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.PhoneController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICountryActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.INameActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ISetPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.services.userprofile.UpdateProfileController
import com.ralvirex.premiumapp3.services.userprofile.UserProfileController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IAreYouSureActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IReasonActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IUserProfileActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IVerifyActionController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import com.ralvirex.premiumapp3.viewmodels.registration.AddCardViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.bind
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Sets up Koin for the app. The presentation controller and the notification controller live as
 * long as the app. Each flow of screens (email, phone or social login, the login page itself,
 * adding a card, Stripe, waiting for a driver, the profile and its changes) has a named scope
 * holding its one controller under every interface its screens ask for; the scope is created
 * when first asked for and closed when the flow ends, which tells the controller through its
 * ScopeCallback.
 */
object Bootstrap {
    val LOGIN_SCOPE = named("LOGIN_SCOPE")
    val EMAIL_SCOPE = named("EMAIL_SCOPE")
    val PHONE_SCOPE = named("PHONE_SCOPE")
    val OAUTH_SCOPE = named("OAUTH_SCOPE")
    val STRIPE_SCOPE = named("STRIPE_SCOPE")
    val ADD_CARD_SCOPE = named("ADD_CARD_SCOPE")
    val AWAITING_DRIVER_SCOPE = named("AWAITING_DRIVER_SCOPE")
    val USER_PROFILE_SCOPE = named("USER_PROFILE_SCOPE")
    val UPDATE_PROFILE_SCOPE = named("UPDATE_PROFILE_SCOPE")

    /**
     * Everything a sign-in or registration uses; closed together once the user is in. The login
     * page goes first, so its controller lets go of the others while they still exist.
     */
    val LOGIN_SCOPES = arrayOf(LOGIN_SCOPE, EMAIL_SCOPE, PHONE_SCOPE, OAUTH_SCOPE)

    private val appModule = module {
        single { PresentationController() }
        single { FirebaseMsgController() }
        factory<List<OAuthController.OAuthProvider>> {
            listOf(GoogleRegisterController(), FacebookRegisterController(), AppleRegisterController())
        }
        // The screens that get these through Koin's viewModel() hand over their arguments as the
        // SavedStateHandle.
        viewModel { AddCardViewModel().withParameters(get()) }
        viewModel { TrackingViewModel().withParameters(get()) }

        scope(LOGIN_SCOPE) {
            scoped { LoginController() } binds arrayOf(
                ILoginActionController::class, IPhoneActionController::class, ICountryActionController::class
            )
        }
        scope(EMAIL_SCOPE) {
            scoped { (purpose: BaseAuthController.Purpose) -> EmailController(purpose) } binds arrayOf(
                ICaptchaActionController::class, IEmailActionController::class, IPhoneActionController::class,
                ICountryActionController::class, INameActionController::class, IPasswordActionController::class,
                ISetPasswordActionController::class, IValidationActionController::class
            )
        }
        scope(PHONE_SCOPE) {
            scoped { (purpose: BaseAuthController.Purpose) -> PhoneController(purpose) } binds arrayOf(
                ICaptchaActionController::class, IEmailActionController::class, ICountryActionController::class,
                INameActionController::class, IPasswordActionController::class, ISetPasswordActionController::class,
                IValidationActionController::class
            )
        }
        scope(OAUTH_SCOPE) {
            scoped { (purpose: BaseAuthController.Purpose) -> OAuthController(purpose) } binds arrayOf(
                IPhoneActionController::class, ICountryActionController::class, INameActionController::class,
                IPasswordActionController::class, ISetPasswordActionController::class, IValidationActionController::class
            )
        }
        scope(ADD_CARD_SCOPE) {
            // The screens get it through inject(); it hears when the scope closes, so a closed
            // flow's controller stops handling events.
            scoped { (useCase: PresentationController.UseCase) ->
                AddCardController(useCase).also { it.isCallbackRegistered = true; registerCallback(it) }
            } binds arrayOf(
                ICardActionController::class, ICountryActionController::class
            )
        }
        scope(STRIPE_SCOPE) {
            scoped { StripeController() }
        }
        scope(AWAITING_DRIVER_SCOPE) {
            scoped { AwaitingDriverController() }
        }
        scope(USER_PROFILE_SCOPE) {
            scoped { UserProfileController() } bind IUserProfileActionController::class
        }
        scope(UPDATE_PROFILE_SCOPE) {
            scoped { UpdateProfileController() } binds arrayOf(
                IVerifyActionController::class, IEmailActionController::class, IPhoneActionController::class,
                ICountryActionController::class, INameActionController::class, IPasswordActionController::class,
                ISetPasswordActionController::class, IValidationActionController::class,
                IDeleteAccountActionController::class, IReasonActionController::class, IAreYouSureActionController::class
            )
        }
    }

    /**
     * Called once from ApplicationInstance.onCreate. The controller objects keep what they got
     * from the container for the life of the process, so an application object made again in the
     * same process (test hosts make one per test) keeps the container that is already there.
     */
    fun start(application: ApplicationInstance) {
        if (GlobalContext.getOrNull() != null) return
        startKoin {
            androidContext(application)
            modules(appModule)
        }
    }

    /**
     * The scope of a flow, created on first use.
     */
    fun getScope(scopeId: StringQualifier): Scope =
        GlobalContext.get().getOrCreateScope(scopeId.value, scopeId)

    fun close(vararg scopeIds: StringQualifier) {
        scopeIds.forEach { GlobalContext.get().getScopeOrNull(it.value)?.close() }
    }

    private fun <T : BaseViewModel> T.withParameters(state: SavedStateHandle) = apply {
        parameters = bundleOf(*state.keys().map { it to state.get<Any?>(it) }.toTypedArray())
    }
}
