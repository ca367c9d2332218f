/*
 * Shows the call options for a booking: calling the driver, the taxi office, a multi-company
 * vendor or an Igo vendor, each row visible only when its number applies. The BookingContent
 * passed to setupAttributes is handed to CallBookingDialogViewModel, rows are shown or hidden, and
 * every tap is forwarded to that view model. The dialog closes when the view model emits on
 * onHideLiveData.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.FragmentCallBookingDialogBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.viewmodels.dialogs.CallBookingDialogViewModel
import java.io.Serializable

class CallBookingDialogFragment : CustomDialogFragment<FragmentCallBookingDialogBinding>(),
    View.OnClickListener {
    /**
     * Created on first access with no locking and scoped to this fragment by
     * ViewModelProvider(this).
     */
    val callViewModel: CallBookingDialogViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[CallBookingDialogViewModel::class.java]
    }

    /**
     * Exposes the same instance to the base class through its viewModel property.
     */
    override val viewModel: ViewModel? get() {
        return callViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCallBookingDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    override fun setupAttributes(event: Serializable?): Boolean {
        // Without a BookingContent the setup is refused by returning false.
        if (event == null) return false

        val content = event as BookingContent?

        callViewModel.setupAttributes(content!!)

        binding.mainHolder.visibility = View.VISIBLE
        // The driver row needs a current booking and a non-empty driver number; a current booking
        // with an empty number still hides it.
        binding.callDriverLayout.visibility = if (content.isCurrent &&
            !content.driverTelephoneNumber.isNullOrEmpty()
        )
            View.VISIBLE
        else
            View.GONE
        binding.callOfficeLayout.visibility =
            if (SettingsController.getTaxiServiceTelephoneNumber().isNullOrEmpty())
                View.GONE
            else
                View.VISIBLE
        // The multi row is hidden when the vendor phone equals the office number, in which case
        // only the office row offers that number.
        binding.callMultiLayout.visibility =
            if (content.isMultiCompany && !content.vendorPhone.isNullOrEmpty() && content.vendorPhone != SettingsController.getTaxiServiceTelephoneNumber())
                View.VISIBLE
            else
                View.GONE
        binding.callIgoLayout.visibility =
            if (content.isIgo && !content.vendorPhone.isNullOrEmpty())
                View.VISIBLE
            else
                View.GONE
        binding.callMultiTxt.text = content.vendorName
        binding.callIgoTxt.text = content.vendorName

        binding.callDriverLayout.setOnClickListener(this@CallBookingDialogFragment)
        binding.callOfficeLayout.setOnClickListener(this@CallBookingDialogFragment)
        binding.callMultiLayout.setOnClickListener(this@CallBookingDialogFragment)
        binding.callIgoLayout.setOnClickListener(this@CallBookingDialogFragment)
        // Taps on the root that are not taken by a clickable row go to onBackgroundClicked.
        binding.root.setOnClickListener(this)

        val onHideLiveData: LiveData<Unit> = callViewModel.onHideLiveData
        // Observed with the view lifecycle, so the observer stops when the dialog's view is
        // destroyed.
        onHideLiveData.observe(viewLifecycleOwner) { this.hideDialog() }

        return true
    }

    override fun onClick(v: View?) {
        if (_binding == null)
            return

        if (v == binding.callDriverLayout) {
            callViewModel.onCallDriverClicked()
        } else if (v == binding.callOfficeLayout) {
            callViewModel.onCallOfficeClicked()
        } else if (v == binding.callMultiLayout) {
            callViewModel.onCallMultiClicked()
        } else if (v == binding.callIgoLayout) {
            callViewModel.onCallIgoClicked()
        } else if (v == binding.root) {
            callViewModel.onBackgroundClicked()
        }
    }

    companion object {
        const val FRAGMENT_TAG = "CallBookingDialogFragment"
    }
}
