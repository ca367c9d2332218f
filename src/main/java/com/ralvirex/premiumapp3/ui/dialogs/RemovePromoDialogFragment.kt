/*
 * Asks the user to confirm removing the applied promotion code, using the shared promo dialog with
 * its own texts. Confirming clears the code in BookingController and PromotionController, pops the
 * back stack to the entry named "BookingFragment" and hides the dialog. Declining only hides it.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PromotionController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.Serializable

class RemovePromoDialogFragment : BasePromoDialogFragment(), KoinComponent {
    private val presentationController: PresentationController by inject()

    override val fragmentTag get() = FRAGMENT_TAG

    override fun confirmOnClick() {
        BookingController.handlePromotionCodeChange(null)
        PromotionController.promoCode = null
        presentationController.popBackStack("BookingFragment")
        hideDialog()
    }

    override fun declineOnClick() {
        hideDialog()
    }

    override fun setupAttributes(event: Serializable?): Boolean {
        // The base setup runs first, so the texts set below win over any it sets. The result is
        // true for any event, including null.
        super.setupAttributes(event)
        binding.run {
            promoDialogDialogTitle.setText(R.string.promo_remove_title)
            promoDialogDescription.setText(R.string.promo_remove_description)
            promoDialogEmoji.setText(R.string.sad_emoji)
        }
        return true
    }

    companion object {
        const val FRAGMENT_TAG = "RemovePromoDialogFragment"
    }
}
