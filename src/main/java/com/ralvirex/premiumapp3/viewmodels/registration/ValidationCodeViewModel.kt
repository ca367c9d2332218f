/*
 * Drives the screen where the user enters a one-time validation code. On create it picks the
 * title, description and password-option texts by use case, then either sends a code or resumes a
 * countdown from a timeout the injected controller returns. For phone and OAuth use cases it
 * registers an SMS Retriever broadcast receiver and posts the consent intent for the view to
 * launch. When that result comes back it extracts the code with a regex and confirms it. The typed
 * code, the timeout timestamp and the countdown timer are shared across methods, and the timer
 * re-enables resend when it finishes.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.CountDownTimer
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_CONSENT_INTENT
import com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS
import com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.regex.Pattern
import org.koin.core.component.inject

class ValidationCodeViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    /**
     * A lambda, so the controller's current flow is read each time it is invoked, not when the
     * view model is built.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "EnterCode" }

    /**
     * Last text passed to onTextChanged; onCreate reposts it to validationCodeText so a recreated
     * view gets it back.
     */
    private var code: String = ""

    private val controller: IValidationActionController by inject()

    /**
     * Posted each time registerSMSReceiver runs for an SMS use case, telling the view to start SMS
     * retrieval.
     */
    val startSmsRetriever = SingleObserverConsumableLiveData<Unit>()

    /**
     * Carries the consent intent from a successful retriever broadcast; the view launches it and
     * the outcome returns through onSmsResult.
     */
    val launchSmsRetriever = SingleObserverConsumableLiveData<Intent>()
    val descriptionText = MutableLiveData<CharSequence>()
    val usePasswordText = MutableLiveData<CharSequence>()
    val titleText = MutableLiveData<String>()
    val validationCodeText = MutableLiveData<String>()
    val validationCodeError = MutableLiveData<Unit>()
    /**
     * False while remainingTime is positive, true once it reaches zero or the countdown finishes.
     */
    val resendCodeEnabled = MutableLiveData<Boolean>()
    val timerText = MutableLiveData<String>()
    val codeConfirmEnabled = MutableLiveData<Boolean>()
    val usePasswordInstead = MutableLiveData<Boolean>()
    val codeTypeFace = MutableLiveData<Typeface>()

    /**
     * Attached to controller.validateCodeError only between onStart and onStop, so errors raised
     * while stopped show no toast from here; it shows the toast, then posts validationCodeError
     * for the view.
     */
    private var validationCodeErrorObserver = Observer<Unit> {

        EVENT_UI_SHOW_TOAST(R.string.error_validation_code,
                            R.string.error_validation_code_message)

        post(validationCodeError)
    }

    /**
     * Epoch milliseconds at which resend becomes allowed; null from the controller means no code
     * is pending, so onCreate sends one. Passed back to the controller on back and on
     * use-password.
     */
    private var timeoutTime: Long? = null
    private var countdown: CountDownTimer? = null

    override val className: String = "ValidationCodeFragment"

    val otpLength: MutableLiveData<Int>
        get() = controller.otpLength

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // observeForever is not lifecycle-aware, so the matching removeObserver in onStop is what
        // detaches it.
        controller.validateCodeError.observeForever(validationCodeErrorObserver)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        controller.validateCodeError.removeObserver(validationCodeErrorObserver)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)

        // Email and forgot-password cases show the password title with the email and register no
        // SMS receiver.
        if (useCase == UseCase.Email || useCase == UseCase.EmailForgotPassword ||
            useCase == UseCase.OAuthForgotPassword || useCase == UseCase.PhoneForgotPassword ||
            useCase == UseCase.UserForgotPassword) {
            post(titleText, getString(R.string.validation_code_password_title))
            post(descriptionText, getText(R.string.validation_code_description_password, email))
        }
        else if (useCase == UseCase.Phone || useCase == UseCase.OAuth) {
            post(titleText, getString(R.string.validation_code_title))
            post(descriptionText,
                 getText(R.string.validation_code_description_new, telephone))
            if (controller.canVerifyWithPassword()) {
                post(usePasswordText, getText(R.string.verify_with_password))
            }
            else {
                post(usePasswordText, getText(R.string.login_with_password))
            }

            // Phone and OAuth are the only use cases where isSms is true, so only here does
            // registration actually happen.
            registerSMSReceiver()
        }
        else {
            post(titleText, getString(R.string.validation_code_verify_title))
            post(descriptionText,
                 getText(R.string.validation_code_description_new, telephone))
            // isSms is false for every use case reaching this branch, so this call returns without
            // registering.
            registerSMSReceiver()
        }

        // Phone always offers the password option; other use cases offer it only when the
        // controller allows verifying with a password.
        usePasswordInstead.postValue(useCase == UseCase.Phone || controller.canVerifyWithPassword())
        post(validationCodeText, code)

        // If the controller returns a time 30 s ahead, updateCountdown disables resend and runs a
        // 30 s timer; if that time has passed, resend is enabled at once and no new code is sent.
        timeoutTime = controller.getTimeout(useCase)

        if (timeoutTime == null) {
            sendCode()
        }
        else {
            updateCountdown()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // Unregistering and cancelling here stop a late broadcast or timer tick from reaching this
        // view model after destruction.
        unregisterSMSReceiver()

        countdown?.cancel()
    }

    /**
     * Confirms only for IME_ACTION_GO while enabled; any other case returns false, reporting the
     * action as not handled.
     */
    fun onEditorAction(actionId: Int, enabled: Boolean, text: String): Boolean =
        when {
            actionId == EditorInfo.IME_ACTION_GO && enabled -> {
                onConfirmCodeClicked(text)
                true
            }
            else -> {
                false
            }
        }

    fun onBackClicked(isVisible: Boolean) {
        logAction(ACTION.BACK)

        when {
            !isVisible -> Unit
            else -> {
                post(hideKeyboardLiveData)
                // The current timeoutTime goes to the controller so the resend delay can be
                // restored later.
                controller.onValidationBackClicked(useCase, timeoutTime)
            }
        }
    }

    fun onResendCodeClicked() =
        when {
            else -> {
                logAction("Resend")

                Toast.makeText(ApplicationInstance.context,
                               R.string.validate_code_resend,
                               Toast.LENGTH_LONG).show()

                // Sends a new code and restarts the countdown; the resendCodeEnabled state is not
                // checked here.
                sendCode()
            }
        }

    fun onUsePasswordClicked() =
        when {
            else -> {
                logAction("UsePassword")

                // Stops SMS auto-confirmation before switching to the password flow.
                unregisterSMSReceiver()

                controller.usePasswordLogin(useCase, timeoutTime)
            }
        }

    fun onSmsResult(result: ActivityResult) {
        when {
            // A cancelled or denied consent returns without re-registering the receiver.
            result.resultCode != Activity.RESULT_OK -> Unit
            else -> {
                var confirmedCode = false

                result.data
                    ?.getExtras()
                    ?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)?.let {
                        // matches() needs the whole message to fit, e.g. "Your PIN is 4821" yields
                        // 4821, but text before the prefix, or a line break after it, fails.
                        val pattern = Pattern.compile(YOUR_PIN_REGEX)
                        val matcher = pattern.matcher(it)

                        if (matcher.matches()) {
                            // Group 1 is not optional in the pattern, so it is non-null once
                            // matches() succeeds.
                            val otp = matcher.group(1)!!

                            // The extracted code is shown in the field before it is confirmed.
                            post(validationCodeText, otp)

                            confirmedCode = true

                            confirmCode(otp)
                        }
                    }

                // With no message or no match, the receiver is registered again to wait for the
                // next SMS.
                if (!confirmedCode) {
                    registerSMSReceiver()
                }
            }
        }
    }

    private fun confirmCode(otp: String) =
        when {
            else -> {
                // Unregistered first so a further broadcast cannot trigger a second confirmation
                // while this one is handled.
                unregisterSMSReceiver()

                controller.confirmOTPCode(otp, useCase)
            }
        }

    private fun registerSMSReceiver() =
        when {
            !isSms -> Unit
            else -> {
                try {
                    when {
                        // Android 13 and above require an export flag for runtime receivers;
                        // SEND_PERMISSION limits delivery to senders holding that permission.
                        SDK_INT >= TIRAMISU ->
                            ApplicationInstance.context.registerReceiver(validationCodeSMSReceiver,
                                                                         IntentFilter(SMS_RETRIEVED_ACTION),
                                                                         SmsRetriever.SEND_PERMISSION,
                                                                         null,
                                                                         Context.RECEIVER_EXPORTED)
                        else ->
                            ApplicationInstance.context.registerReceiver(validationCodeSMSReceiver,
                                                                         IntentFilter(SMS_RETRIEVED_ACTION),
                                                                         SmsRetriever.SEND_PERMISSION,
                                                                         null)
                    }
                }
                catch (ignore: Exception) {
                }

                // Posted even if registration threw, since the exception is swallowed above.
                post(startSmsRetriever)
            }
        }

    private fun unregisterSMSReceiver() =
        when {
            !isSms -> Unit
            else -> {
                try {
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered; swallowing it lets confirmCode and onDestroy both call this.
                    ApplicationInstance.context.unregisterReceiver(validationCodeSMSReceiver)
                }
                catch (ignore: Exception) {
                }
            }
        }

    private fun sendCode() =
        when {
            else -> {
                controller.sendOTPCode(useCase, true)

                val now = System.currentTimeMillis()
                // If the setting is 60000 and now is T, resend unlocks at T + 60000, a 60 s
                // countdown.
                timeoutTime = now + SettingsController.sendValidationCodeBtnDisabledTime

                updateCountdown()
            }
        }

    private fun updateCountdown() {
        // Cancels any running timer so two timers never post ticks at once.
        countdown?.cancel()

        val disabled = remainingTime > 0

        post(resendCodeEnabled, !disabled)

        if (disabled) {
            countdown = TickCountDownTimer(this,
                                           remainingTime)
                .start()
        }
    }

    fun onTextChanged(text: String) =
        when {
            else -> {
                EVENT_UI_HIDE_TOAST(areAnyActive = true)

                if (text.isEmpty()) {
                    // The empty field uses the italic font and entered text the bold one.
                    post(codeTypeFace,
                         ResourcesCompat.getFont(ApplicationInstance.context,
                                                 R.font.roboto_bold_italic))
                }
                else {
                    post(codeTypeFace,
                         ResourcesCompat.getFont(ApplicationInstance.context,
                                                 R.font.ralvirex_bold))
                }

                // Confirm needs at least four characters: "123" disables it and "1234" enables it,
                // whatever otpLength says.
                post(codeConfirmEnabled, (text.length > 3))

                this.code = text
            }
        }

    fun onConfirmCodeClicked(code: String) =
        when {
            else -> {
                logAction(ACTION.TICK)

                post(hideKeyboardLiveData)

                // Confirms the argument, not the stored code field.
                confirmCode(code)
            }
        }

    /**
     * One receiver instance, so register and unregister act on the same object.
     */
    private val validationCodeSMSReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) =
            this@ValidationCodeViewModel.onReceive(intent)
    }

    // Handles the SMS Retriever broadcast: re-registers on timeout, otherwise asks for user consent to read the SMS.
    fun onReceive(intent: Intent) =
        when {
            !isSms -> Unit
            intent.action != SMS_RETRIEVED_ACTION -> Unit
            else -> try {
                val bundle: Bundle? = intent.extras
                // Android 13 and above use the typed getParcelable; earlier versions use the
                // untyped form.
                val status: Status? =
                    bundle?.let {
                        when {
                            SDK_INT >= TIRAMISU ->
                                it.getParcelable(EXTRA_STATUS, Status::class.java)
                            else -> it.getParcelable(EXTRA_STATUS)
                        }
                }
                val statusCode = status?.statusCode

                when {
                    // A retriever timeout re-registers, which also posts startSmsRetriever again.
                    statusCode == CommonStatusCodes.TIMEOUT ->
                        registerSMSReceiver()
                    // Any other non-success status, including a missing status, is ignored.
                    statusCode != CommonStatusCodes.SUCCESS -> Unit
                    else -> {
                        val intent =
                            when {
                                SDK_INT >= TIRAMISU ->
                                    bundle
                                        ?.getParcelable(EXTRA_CONSENT_INTENT, Intent::class.java)
                                else -> bundle?.getParcelable(EXTRA_CONSENT_INTENT)
                            }

                        // The posted intent is null if the consent extra is absent.
                        post(launchSmsRetriever, intent)
                    }
                }
            }
            catch (ignore: Exception) {
                // Exceptions are recorded to Crashlytics rather than thrown out of broadcast
                // delivery.
                FirebaseCrashlytics.getInstance().recordException(ignore)
            }
        }

    private val remainingTime: Long
        get() = (timeoutTime ?: 0L) - System.currentTimeMillis()

    private val email
        get() = controller.userEmail

    private val telephone
        get() = controller.userPhoneNumber

    /**
     * Gates both receiver methods and onReceive.
     */
    private val isSms: Boolean
        get() = useCase == UseCase.Phone || useCase == UseCase.OAuth

    /**
     * Holds the view model so ticks can post to it; it is cancelled in updateCountdown and
     * onDestroy.
     */
    class TickCountDownTimer(val viewModel: ValidationCodeViewModel,
                             remainingTime: Long) :
        CountDownTimer(remainingTime, ONE_SECOND) {

        override fun onTick(millisUntilFinished: Long) =
            when {
                else -> {
                    // coerceAtLeast(1) shows 1 instead of 0 on the last tick, e.g. 900 ms left
                    // gives toSeconds 0, shown as 1.
                    post(viewModel.timerText,
                         viewModel.getString(R.string.validation_code_timout_in_seconds,
                                             MILLISECONDS
                                                 .toSeconds(millisUntilFinished)
                                                 .coerceAtLeast(1)))
                }
            }

        /**
         * Re-enables resend; timerText keeps its last tick value.
         */
        override fun onFinish() = post(viewModel.resendCodeEnabled, true)
    }

    companion object {

        /**
         * Tick interval of the countdown in milliseconds.
         */
        private const val ONE_SECOND = 1000L

        // Entry point of RegistrationObserver: the code error observer above.
        @JvmStatic
        fun onCloseCallback(model: ValidationCodeViewModel, unit: Unit) = model.validationCodeErrorObserver.onChanged(unit)

        const val PARAM_CHANGE = ""
        /**
         * Group 1 captures everything after the prefix to the end of the line.
         */
        const val YOUR_PIN_REGEX = "Your PIN is (.*)"
    }
}
