/*
 * Reuses the base promo dialog to announce a successful promo by replacing its title, message and
 * emoji and hiding the decline button. Confirm closes the dialog, and decline does nothing.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import java.io.Serializable

internal class PromoAppliedDialogFragment : BasePromoDialogFragment() {

    override val fragmentTag get() = FRAGMENT_TAG

    override fun setupAttributes(event: Serializable?): Boolean {
        // The base setup runs first, so these texts are applied after it.
        super.setupAttributes(event)
        with(binding) {
            promoDialogDialogTitle.setText(R.string.promo_success_title)
            promoDialogDescription.setText(R.string.promo_success_message)
            promoDialogEmoji.setText(R.string.star_eyes_emoji)
            promoDialogDeclineBtn.gone()
        }
        return true
    }

    override fun confirmOnClick() {
        hideDialog()
    }

    override fun declineOnClick() {
    }

    companion object {
        const val FRAGMENT_TAG = "PromoAppliedDialogFragment"
    }
}
