/*
 * Backs the dialog that asks the user to accept updated terms. On each start it builds a
 * description whose trailing terms URL is a clickable link. Accepting sends the current terms
 * version through ProfileController and sets saveProfileStateLiveData to ACTIVE. The save result
 * then arrives as an EventBus event that sets SUCCESS or ERROR.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

import android.text.Spannable
import android.text.SpannableString
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.HyperlinkSpan
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class TermsUpdateDialogViewModel : BaseViewModel() {

    val descriptionTextLiveData = MutableLiveData<SpannableString>()
    val saveProfileStateLiveData = MutableLiveData<SaveProfileState>()

    private fun setDescriptionText() {
        // The !! throws if no terms URL is configured.
        val termsUrl = SettingsController.termsURL!!

        val text = ApplicationInstance.context.getString(R.string.terms_update_dialog_description, termsUrl)

        val spannableString = SpannableString(text)

        // This assumes the formatted string ends with the URL. With 50 characters of text and a
        // 20-character URL the range is 30..50, and using 50 as the exclusive span end marks
        // characters 30 to 49, which is exactly the URL.
        val range = IntRange(text.count() - termsUrl.count(), text.count())

        spannableString.setSpan(
            HyperlinkSpan(
                ContextCompat.getColor(ApplicationInstance.context, R.color.dialog_confirm_background),
                {
                    // Tapping the link opens the terms in a custom tab and hides the toast.
                    presentationController.showCustomTab(termsUrl)
                    EVENT_UI_HIDE_TOAST(true)
                }
            ),
            range.start, range.endInclusive,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        descriptionTextLiveData.post(spannableString)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PROFILE_RESPONSE) {
        // On success the UI state is requested again before the state becomes SUCCESS.
        ServiceController.sendUIStateRequest()
        saveProfileStateLiveData.post(SaveProfileState.SUCCESS)
    }

    fun onAcceptClicked() {
        EVENT_UI_HIDE_TOAST(true)
        ProfileController.updateTermsAndConditions(ProfileController.profile.currentSystemTermsVersion)
        saveProfileStateLiveData.post(SaveProfileState.ACTIVE)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PROFILE_ERROR) {
        EVENT_UI_SHOW_TOAST(
            R.string.terms_update_dialog_error,
            R.string.please_try_again
        )
        // After the error toast the state becomes ERROR, which leaves ACTIVE behind so the user
        // can accept again.
        saveProfileStateLiveData.post(SaveProfileState.ERROR)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setDescriptionText()
    }

    enum class SaveProfileState {
        ACTIVE,
        SUCCESS,
        ERROR
    }

    companion object {
        const val FRAGMENT_TAG = "TermsUpdateDialogFragment"
        const val ANIMATION_DURATION = 200L
    }
}
