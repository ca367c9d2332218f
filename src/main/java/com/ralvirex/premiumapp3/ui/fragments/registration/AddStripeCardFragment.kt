/*
 * Hosts the registration step that adds a card via Stripe. The view model is created lazily for
 * this fragment and given its parameters. `onCreate` has the view model set up the payment sheet
 * before any view exists. Inflating the view registers the view model as a lifecycle observer.
 * Once the view exists, the view model's hide-toast flag is copied into `shouldHideToast`.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AddCardStripeBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.registration.AddStripeCardViewModel

class AddStripeCardFragment : BaseFragment<AddCardStripeBinding>() {

    /**
     * With `NONE`, the lazy block has no locking, so first access must happen on the main thread,
     * which `onCreate` does. That first access copies `parameters` into the fragment-scoped view
     * model.
     */
    private val viewModel: AddStripeCardViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddStripeCardViewModel::class.java).apply {
            parameters = this@AddStripeCardFragment.parameters
        }
    }

    companion object {
        const val FRAGMENT_TAG = "AddStripeCardFragment"
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun setupAnimations() {

    }

    private fun setupObservers() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed; a posted null
        // makes `!!` throw.
        viewModel.hideToastLiveData.observe(this.viewLifecycleOwner) { flag ->
            this@AddStripeCardFragment.shouldHideToast = flag!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initStripePaymentSheet(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AddCardStripeBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
    }
}
