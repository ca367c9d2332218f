/*
 * Backs the version-update screen. On start it asks AppUpdateController to check for an update,
 * hides the map and sets an action bar without navigation. Tapping update tries the in-app update.
 * Closing, or pressing back while visible, finishes through presentationController.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AppUpdateController

class VersionUpdateViewModel: BaseViewModel(), LifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        AppUpdateController.checkForUpdate()
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
    }

    fun onUpdateClicked() {
        if (!AppUpdateController.startAppUpdate()) { // Fall back to open in store
            presentationController.showStoreListing()
        }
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
