/*
 * Drives a screen that loads a web page whose URL comes from a string resource, talking to its
 * view only through LiveData. onStart posts the resource id rather than a resolved string, sets
 * back navigation in the action bar and hides the map.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.utils.post

import kotlin.Unit

class MinimumRequirementsViewModel : BaseViewModel() {
    val minRequirementsUrlLiveData = MutableLiveData<Int>()
    val backClickedLiveData = MutableLiveData<Unit>()
    val reloadLiveData = MutableLiveData<Unit>()

    fun onBackClicked(visible: Boolean, canGoBackWebView: Boolean) {
        // Clicks while the screen is not visible are ignored; otherwise the web view's own history
        // is used up before the screen is popped.
        if (visible) {
            if (canGoBackWebView) {
                post(backClickedLiveData)
            } else {
                presentationController.popBackStack()
            }
        }
    }

    fun onRetryClicked() {
        post(reloadLiveData)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        post(minRequirementsUrlLiveData, R.string.minimum_requirments_url)

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)

    }
}
