/*
 * Fragment that shows a PayPal authorization web view and applies its view model's state to the
 * screen. The view model is created lazily with the fragment's parameters, observes the fragment
 * lifecycle, and acts as the web view's listener between onViewCreated and onDestroyView. LiveData
 * streams control the web view's visibility, start authorization with URLs from the view model,
 * set the root's top padding, hide the keyboard and turn toast hiding on or off.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import com.ralvirex.premiumapp3.databinding.AddPaypalAccountFragmentBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.AddPayPalAccountViewModel

class AddPayPalAccountFragment : BaseFragment<AddPaypalAccountFragmentBinding>() {
    companion object {
        const val FRAGMENT_TAG = "AddPayPalAccountFragment"
    }

    private val viewModel: AddPayPalAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddPayPalAccountViewModel::class.java).also {
            it.parameters = this.parameters
        }
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        _binding = AddPaypalAccountFragmentBinding.inflate(inflater, container, false)

        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservers()
        binding.payPalWebView.listener = viewModel
    }

    override fun onDestroyView() {
        // The listener is cleared before super.onDestroyView so the web view stops calling the
        // view model once its view is torn down.
        binding.payPalWebView.listener = null
        super.onDestroyView()
    }

    private fun setUpObservers() {
        viewModel.webViewVisibleLiveData.observe(viewLifecycleOwner, Observer {
            binding.payPalWebView.visibility = if (it) View.VISIBLE else View.GONE
        })

        viewModel.authorizeLiveData.observe(viewLifecycleOwner, Observer {
            // Each emission gives the web view a start URL and separate return and cancel URLs.
            binding.payPalWebView.authorize(it.url, it.returnUrl, it.cancelUrl)
        })

        viewModel.topPaddingLiveData.observe(viewLifecycleOwner, Observer {
            // Only the top padding is set; the left, right and bottom padding are set to zero.
            binding.root.setPadding(0, it, 0, 0)
        })

        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            _binding.hideKeyboard()
        }

        viewModel.hideToastLiveData.observe(viewLifecycleOwner, {
            this@AddPayPalAccountFragment.shouldHideToast = it
        })
    }

    override fun onBackKeyPressed() {
        // The view model receives the fragment's current visibility along with the back press.
        viewModel.onBackClicked(isVisible)
    }

    /**
     * Both fades last 350 ms; the entering fade decelerates and the leaving fade accelerates.
     */
    override fun setupAnimations() {
        val fadeIn = Fade().apply {
            duration = 350L
            interpolator = DecelerateInterpolator()
        }
        enterTransition = fadeIn
        reenterTransition = fadeIn

        val fadeOut = Fade().apply {
            duration = 350L
            interpolator = AccelerateInterpolator()
        }
        exitTransition = fadeOut
        returnTransition = fadeOut
    }
}
