/*
 * Base for promo dialogs that inflates the shared promo layout, wires its confirm and decline
 * buttons to this fragment, and hands each click to the abstract confirmOnClick or declineOnClick
 * that a subclass implements.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.FragmentPromoDialogBinding
import java.io.Serializable

abstract class BasePromoDialogFragment : CustomDialogFragment<FragmentPromoDialogBinding>(),
    View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPromoDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun setupAttributes(event: Serializable?): Boolean {
        binding.promoDialogConfirmBtn.setOnClickListener(this)
        binding.promoDialogDeclineBtn.setOnClickListener(this)

        // Returns true whatever event is passed, so these dialogs need no payload.
        return true
    }

    abstract fun confirmOnClick()

    abstract fun declineOnClick()

    override fun onClick(v: View?) {
        // Clicks arriving when no binding is held are ignored.
        if (_binding == null)
            return

        if (v == binding.promoDialogConfirmBtn) {
            confirmOnClick()
        } else if (v == binding.promoDialogDeclineBtn) {
            declineOnClick()
        }
    }
}
