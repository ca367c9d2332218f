/*
 * Layout-change listener for an AddCardFragment: after the next layout pass, it moves the confirm
 * container up so its top does not sit below the bottom of the cards layout.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.view.View

class AddCardLayoutChangeListener(private val fragment: AddCardFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
    ) {
        // Removing itself first means the check runs once and does not respond to later layouts.
        view.removeOnLayoutChangeListener(this)
        if (fragment.binding.cardConfirmContainer.top > fragment.binding.cardsLayout.bottom) {
            fragment.binding.cardConfirmContainer.top = fragment.binding.cardsLayout.bottom
        }
    }
}
