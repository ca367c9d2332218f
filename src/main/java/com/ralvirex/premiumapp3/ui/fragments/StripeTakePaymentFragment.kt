/*
 * Starts a payment as soon as the fragment is created and shows the inflated payment layout while
 * it runs. The view model comes lazily from a ViewModelProvider scoped to this fragment, and the
 * fragment's parameters are copied into it before its first use. onCreate then passes the fragment
 * itself to takePayment.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.StripeTakePaymentBinding
import com.ralvirex.premiumapp3.viewmodels.StripeTakePaymentViewModel

class StripeTakePaymentFragment : BaseFragment<StripeTakePaymentBinding>() {
    companion object {
        const val FRAGMENT_TAG = "StripeTakePaymentFragment"
    }

    // ************************************************************************
    // ViewModel
    // ************************************************************************

    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(StripeTakePaymentViewModel::class.java).apply {
            this.parameters = this@StripeTakePaymentFragment.parameters
        }
    }

    // ************************************************************************
    // Lifecycle
    // ************************************************************************

    override fun setupAnimations() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs on every onCreate, including when the fragment is recreated.
        viewModel.takePayment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = StripeTakePaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    // ************************************************************************
    // BaseFragment implementation
    // ************************************************************************

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }
}
