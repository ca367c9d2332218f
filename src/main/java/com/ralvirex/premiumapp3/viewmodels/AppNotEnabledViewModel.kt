package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP

/**
 * The screen shown when the app is switched off for this company: the only way on is to close
 * the app.
 */
class AppNotEnabledViewModel : BaseViewModel() {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
    }

    fun onCloseClicked() {
        presentationController.finish()
    }

    fun onBackClicked(isVisible: Boolean) {
        if (isVisible) {
            presentationController.finish()
        }
    }
}
