package com.ralvirex.premiumapp3.ui.adapters

import android.view.View

/**
 * What the rewards list asks of its screen: the info page, and a new try after a failed page.
 */
interface RewardRecyclerListener {
    fun onShowInfoClick()
    fun onRetryClick(retryBtn: View)
}
