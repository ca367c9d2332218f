/*
 * Asks the user to confirm dropping the reward from the booking, using the shared promo dialog
 * with reward texts. Confirming turns BookingController.useReward off, calls setRewardPoppedUp,
 * pops the back stack to "BookingFragment" and hides the dialog. Declining only hides it.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.Serializable

class RemoveRewardDialogFragment : BasePromoDialogFragment(), KoinComponent {

    private val presentationController: PresentationController by inject()

    override val fragmentTag get() = FRAGMENT_TAG

    override fun confirmOnClick() {
        BookingController.useReward = false
        BookingController.setRewardPoppedUp()
        presentationController.popBackStack("BookingFragment")
        hideDialog()
    }

    override fun declineOnClick() {
        hideDialog()
    }

    override fun setupAttributes(event: Serializable?): Boolean {
        // The base setup runs before the reward texts are applied, and true is returned for any
        // event, including null.
        super.setupAttributes(event)

        binding.run {
            promoDialogDialogTitle.setText(R.string.reward_remove_title)
            promoDialogDescription.setText(R.string.reward_remove_description)
            promoDialogEmoji.setText(R.string.sad_emoji)
        }
        return true
    }

    companion object {
        const val FRAGMENT_TAG = "RemoveRewardDialogFragment"
    }
}
