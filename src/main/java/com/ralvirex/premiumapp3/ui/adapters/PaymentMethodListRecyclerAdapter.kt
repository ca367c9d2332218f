/*
 * Shows payment methods as swipeable list rows whose behaviour depends on whether the list sits in
 * the side menu. The adapter owns its own copy of the list: setPaymentMethods replaces it, a swipe
 * on some payment types removes a row, and addPaymentMethodBack puts one back at a clamped index.
 * Each bind styles a row from the item's default flag, card expiry and payment type, and wires its
 * listeners. Row taps reach nonSideMenuListener, and swipe actions reach sideMenuListener before
 * the adapter reacts to them itself.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PaymentMethodListItemBinding
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.mikepenz.iconics.utils.setColorInt
import java.util.ArrayList

/**
 * Both callbacks default to null and are only ever invoked through safe calls, so leaving one out
 * turns those events into no-ops for the caller.
 */
class PaymentMethodListRecyclerAdapter(
    private val context: Context,
    private val fromSideMenu: Boolean,
    private val nonSideMenuListener: ((GetPaymentMethodsContent) -> Unit)? = null,
    private val sideMenuListener: ((Int, Int, GetPaymentMethodsContent) -> Unit)? = null,
) :
    RecyclerView.Adapter<PaymentMethodListRecyclerAdapter.ViewHolder>() {
    /**
     * Only this adapter changes the list, and each change is followed by the matching notify call
     * so RecyclerView stays in step with it.
     */
    private val mPaymentMethods: ArrayList<GetPaymentMethodsContent> = ArrayList()

    companion object {
        // Entry points of PaymentStagesClickListener and ListItemClickListener; each does what a
        // row's click listener in the side menu, or outside it, does.
        @JvmStatic
        fun onListItemClick(binding: PaymentMethodListItemBinding, view: View) {
            // A tap on a closed row wobbles it and a tap on an open row closes it, which is the
            // same toggle that side-menu rows use for cards that have not expired.
            if (binding.root.isClosed) binding.root.wobble() else binding.root.close()
        }

        @JvmStatic
        fun onPaymentMethodClick(adapter: PaymentMethodListRecyclerAdapter, paymentMethod: GetPaymentMethodsContent, view: View) {
            // Does nothing when the adapter was built without nonSideMenuListener.
            adapter.nonSideMenuListener?.invoke(paymentMethod)
        }
    }

    init {
        // Stable ids depend on getItemId, which returns each item's paymentMethodId, so two items
        // sharing an id would confuse row animations and recycling.
        setHasStableIds(true)
    }

    /**
     * Clamps the index into the current list. With three items (lastIndex 2), index 5 becomes 2,
     * so the item lands before the last one rather than after it. With an empty list, lastIndex is
     * -1 and the index ends up at 0.
     */
    fun addPaymentMethodBack(index: Int, paymentMethod: GetPaymentMethodsContent) {
        var i = index
        if (mPaymentMethods.lastIndex < i) {
            i = mPaymentMethods.lastIndex
        }
        if (i < 0) {
            i = 0
        }
        mPaymentMethods.add(i, paymentMethod)
        notifyItemInserted(i)
    }

    override fun getItemCount() = mPaymentMethods.size

    override fun getItemId(position: Int): Long {
        // A negative position, such as the -1 that adapterPosition gives for a detached holder,
        // returns -1 instead of indexing the list.
        return if (position >= 0) mPaymentMethods[position].paymentMethodId else -1
    }

    fun setPaymentMethods(paymentMethods: List<GetPaymentMethodsContent>) {
        mPaymentMethods.clear()
        mPaymentMethods.addAll(paymentMethods)
        // Redraws every row. Stable ids still let RecyclerView match old and new rows by
        // paymentMethodId.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding when onViewAttachedToWindow passes a holder without a valid position.
        if (position >= 0) {
            val journey = mPaymentMethods[position]
            holder.bindViewHolder(journey)

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            PaymentMethodListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Rebinds through the adapter so a holder without a valid position is skipped
        bindViewHolder(holder, holder.adapterPosition)
    }

    inner class ViewHolder(private val binding: PaymentMethodListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bindViewHolder(paymentMethod: GetPaymentMethodsContent) =
            with(binding) {
                root.isEnabledSwipe = fromSideMenu
                // The position is looked up when the action happens, not when the row was bound,
                // so it reflects any rows inserted or removed since then. It is -1 if the item is
                // no longer in the list.
                root.setOnActionsListener { direction ->
                    val position = mPaymentMethods.indexOf(paymentMethod)
                    // The listener runs first and receives the position from before any removal
                    // made below.
                    sideMenuListener?.invoke(position, direction, paymentMethod)
                    when (direction) {
                        // Direction 1 only closes the row again; any direction other than 1 or 2
                        // changes nothing here after the listener.
                        1 -> {
                            binding.root.close()
                        }

                        2 -> {

                            when (paymentMethod.paymentType) {
                                // For these types the row just closes, so the item stays in the
                                // list.
                                PaymentMethod.PaymentType.CASH,
                                PaymentMethod.PaymentType.PURSE_ACCOUNT,
                                PaymentMethod.PaymentType.TRAVEL_ACCOUNT,
                                PaymentMethod.PaymentType.GOOGLE_PAY,
                                -> {
                                    binding.root.close()
                                }

                                PaymentMethod.PaymentType.CREDIT_CARD,
                                PaymentMethod.PaymentType.PAYPAL,
                                PaymentMethod.PaymentType.PERSONAL_ACCOUNT,
                                -> {
                                    // For these types the adapter drops the item itself.
                                    // notifyItemRemoved uses the position found before the
                                    // removal, which is the removed row's index.
                                    mPaymentMethods.remove(paymentMethod)
                                    notifyItemRemoved(position)
                                }

                                else -> {}
                            }
                        }
                    }
                }


                // isDefault is nullable, and null is treated as not default. A default row gets a
                // filled star and its left action disabled, and shows its label only in the side
                // menu.
                if (paymentMethod.isDefault == true) {
                    binding.txtDefault.visibility = if (fromSideMenu) View.VISIBLE else View.GONE
                    binding.root.setLeftEnabled(false)
                    binding.defaultBtn.icon?.setIcon(RalvirexIcons.Icon.aci_star)
                } else {
                    binding.root.setLeftEnabled(true)
                    binding.txtDefault.visibility = View.GONE
                    binding.defaultBtn.icon?.setIcon(RalvirexIcons.Icon.aci_star_outline)
                }

                binding.arrow.visibility = if (fromSideMenu) View.INVISIBLE else View.VISIBLE
                // Google Pay shows its own icon in place of the generic payment icon, which stays
                // INVISIBLE so it still takes up space.
                if (paymentMethod.isGooglePay) {
                    binding.paymentMethodListPaymentIcon.visibility = View.INVISIBLE
                    binding.paymentMethodListGooglePayIcon.visibility = View.VISIBLE
                } else {
                    binding.paymentMethodListPaymentIcon.icon?.setIcon(
                        PaymentUtility.getPaymentMethodIcon(
                            paymentMethod
                        )
                    )
                    binding.paymentMethodListPaymentIcon.visibility = View.VISIBLE
                    binding.paymentMethodListGooglePayIcon.visibility = View.GONE
                }
                binding.txtPaymentDescription.visibility = View.VISIBLE


                binding.txtPaymentDescription.text = paymentMethod.paymentDescription

                val fillColour: Int
                val descriptionColour: Int
                // Only cards can count as expired, and a card without creditCardData counts as not
                // expired. The second check tests expiry against BookingController.pickupDate.
                val expired = paymentMethod.isCard && paymentMethod.creditCardData?.isExpired ?: false
                val expiredAtEndOfJourney = paymentMethod.isCard && (paymentMethod.creditCardData?.isExpiredByEndOfJourney(BookingController.pickupDate) ?: false)
                binding.imgExpiredCard.visibility =
                    if (expired || expiredAtEndOfJourney) View.VISIBLE else View.GONE

                // Accounts and PayPal always get white text whatever their expiry. Other methods
                // get a red description only when the card has expired or will have expired.
                if (paymentMethod.isAccount || paymentMethod.isPayPal) {
                    fillColour = ContextCompat.getColor(context, R.color.white)
                    descriptionColour = ContextCompat.getColor(context, R.color.white)
                } else {
                    if (expired || expiredAtEndOfJourney) {
                        fillColour = ContextCompat.getColor(context, R.color.text_header)
                        descriptionColour = ContextCompat.getColor(context, R.color.red)
                    } else {
                        fillColour = ContextCompat.getColor(context, R.color.text_header)
                        descriptionColour = ContextCompat.getColor(context, R.color.text_body)
                    }
                }
                binding.txtPaymentTitle.text = paymentMethod.paymentName
                if (fromSideMenu) {
                    // In the side menu, tapping an expired card still goes to nonSideMenuListener;
                    // any other row toggles between wobble and close.
                    binding.cardSelect.setOnClickListener {
                        // An expired card is selected to be replaced (ExpiredCardSideMenu).
                        if (expired || expiredAtEndOfJourney) {
                            nonSideMenuListener?.invoke(paymentMethod)
                        } else if (binding.root.isClosed) {
                            binding.root.wobble()
                        } else {
                            binding.root.close()
                        }
                    }
                } else {
                    binding.cardSelect.setOnClickListener {
                        nonSideMenuListener?.invoke(paymentMethod)
                    }
                }
                // Set after the listeners so the card stays clickable even if the layout or a
                // recycled row turned clicking off.
                binding.cardSelect.isClickable = true

                // Cash, business accounts and Google Pay cannot use the right action, and the
                // remove background is disabled to match.
                binding.root.setRightEnabled(!(paymentMethod.isCash || paymentMethod.isBusinessAccount || paymentMethod.isGooglePay))
                binding.removeBackground.isEnabled =
                    !(paymentMethod.isCash || paymentMethod.isBusinessAccount || paymentMethod.isGooglePay)
                val backgroundColour: Int =
                    ContextCompat.getColor(
                        context,
                        if (paymentMethod.isAccount) R.color.account_colour else R.color.card_background
                    )
                binding.paypalBackground.visibility = if (paymentMethod.isPayPal) View.VISIBLE else View.GONE


                val background: Drawable = binding.defaultBackground.background
                // SRC_IN tints the drawable's opaque area to the secondary colour while keeping
                // its shape, and the drawable is set back on defaultBackground afterwards.
                background.colorFilter =
                    PorterDuffColorFilter(
                        SettingsController.secondaryColour,
                        PorterDuff.Mode.SRC_IN
                    )
                binding.defaultBackground.background = background
                binding.defaultBtn.icon?.setColorInt(SettingsController.secondaryContrastColour)


                // The colours chosen above are applied together at the end, so each branch only
                // has to decide on the values.
                binding.txtPaymentTitle
                    .setTextColor(fillColour)
                binding.txtPaymentDescription
                    .setTextColor(descriptionColour)
                binding.divider
                    .setBackgroundColor(fillColour)
                binding.paymentMethodListPaymentIcon.icon?.setColorInt(fillColour)
                binding.arrow.icon?.setColorInt(fillColour)
                binding.txtDefault.icon?.setColorInt(fillColour)
                binding.card.setCardBackgroundColor(backgroundColour)
            }


    }

}
