/*
 * Shows a web page inside a fragment and switches between a progress spinner, the loaded page, and
 * an error block with a retry button. The view model supplies the URL, top padding, spinner tint,
 * and back and reload events through LiveData, which the fragment observes once its view exists.
 * The inner WebViewClient records whether the main frame failed and hides the current content when
 * a page starts. When the page finishes, it fades the root in showing either the page or the error
 * views. Its pending delayed callback is cancelled in onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.ALPHA
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import com.ralvirex.premiumapp3.databinding.MinimumRequirementsBinding
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.viewmodels.MinimumRequirementsViewModel
import kotlin.LazyThreadSafetyMode.NONE

class MinimumRequirementsFragment : BaseFragment<MinimumRequirementsBinding>(), View.OnClickListener {

    /**
     * The view model is created on first access and is handed the fragment's parameters at that
     * moment. onCreateView reaches it first when it registers it as a lifecycle observer.
     */
    private val viewModel by lazy(NONE) {
        ViewModelProvider(this)[MinimumRequirementsViewModel::class.java].apply {
            parameters = this@MinimumRequirementsFragment.parameters
        }
    }

    /**
     * A single client is kept per fragment so that onDestroyView can cancel the runnable this same
     * instance posted.
     */
    private val minimumRequirementsWebViewClient = MinimumRequirementsWebViewClient()

    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * Entering and re-entering use a decelerating fade, while exiting and returning use an
     * accelerating one, all lasting 350 ms.
     */
    override fun setupAnimations() {
        Fade().apply {
            duration = 350L
            interpolator = DecelerateInterpolator()
            enterTransition = this
            reenterTransition = this
        }

        Fade().apply {
            duration = 350L
            interpolator = AccelerateInterpolator()
            exitTransition = this
            returnTransition = this
        }
    }

    /**
     * Passes visibility and whether the WebView has history to the view model. A goBack only
     * happens when the view model emits on backClickedLiveData.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackClicked(
            isVisible,
            binding.minRequirementsWebView.canGoBack()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MinimumRequirementsBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.minRequirementsWebView.webViewClient = minimumRequirementsWebViewClient
        binding.minRequirementsRetry.setOnClickListener(this)
        setUpObservers()
    }

    override fun onClick(view: View) {
        // The binding check ignores clicks that arrive after the view has been torn down.
        if (_binding != null && view == binding.minRequirementsRetry) {
            viewModel.onRetryClicked()
        }
    }

    override fun onDestroyView() {
        minimumRequirementsWebViewClient.onDestroy()
        super.onDestroyView()
    }

    private fun setUpObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.root.setPadding(
                0,
                it,
                0,
                0
            )
        }

        viewModel.minRequirementsUrlLiveData.observe(viewLifecycleOwner) {
            // The emitted value goes through the view model's getString before it is loaded.
            binding.minRequirementsWebView.loadUrl(viewModel.getString(it))
        }

        viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner) {
            binding.minRequirementsProgress.indeterminateTintList = it
        }

        viewModel.backClickedLiveData.observe(viewLifecycleOwner) {
            binding.minRequirementsWebView.goBack()
        }

        viewModel.reloadLiveData.observe(viewLifecycleOwner) {
            retryLoading()
        }
    }

    /**
     * Returns the screen to the spinner state and reloads the current page. The WebView itself is
     * hidden by onPageStarted when the reload begins.
     */
    private fun retryLoading() {
        binding.apply {
            minRequirementsProgress.visibility = VISIBLE
            minRequirementsErrorTitle.visibility = GONE
            minRequirementsErrorDescription.visibility = GONE
            minRequirementsRetry.visibility = GONE
            minRequirementsWebView.reload()
        }
    }

    /**
     * Animates the root's alpha from 0 to 1. The spinner and content visibility are switched when
     * the animation starts, so the chosen content fades in together with the root.
     */
    internal fun showWebLayout(isSuccessfulLoad: Boolean) {
        val alpha = ObjectAnimator.ofFloat(binding.root, ALPHA, 0f, 1f).apply {
            addListener(object : AnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    binding.minRequirementsProgress.visibility = GONE
                    if (isSuccessfulLoad) {
                        binding.minRequirementsWebView.visibility = VISIBLE
                    } else {
                        binding.minRequirementsErrorTitle.visibility = VISIBLE
                        binding.minRequirementsErrorDescription.visibility = VISIBLE
                        binding.minRequirementsRetry.visibility = VISIBLE
                    }
                }
            })
        }

        alpha.start()
    }

    companion object {
        const val FRAGMENT_TAG = "MinimumRequirementsFragment"
    }

    internal inner class MinimumRequirementsWebViewClient : WebViewClient() {
        private var isSuccessfulLoad = true
        private val handler = Handler(Looper.getMainLooper())
        /**
         * The same Runnable instance is reused so that removeCallbacks can match and cancel it.
         */
        private val showLayoutRunnable = Runnable { showLayout() }

        private fun showLayout() {
            if (_binding != null) {
                showWebLayout(isSuccessfulLoad)
                // An error is shown only once; the next load starts out as successful again
                if (!isSuccessfulLoad) {
                    isSuccessfulLoad = true
                }
            }
        }

        /**
         * Hides the page if it is showing, otherwise hides the error views. For example, after a
         * failed load the error block is visible, and a retry hides it here while the spinner
         * appears.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (_binding != null) {
                binding.minRequirementsProgress.visibility = VISIBLE
                if (binding.minRequirementsWebView.visibility == VISIBLE) {
                    binding.minRequirementsWebView.visibility = GONE
                } else {
                    binding.minRequirementsErrorTitle.visibility = GONE
                    binding.minRequirementsErrorDescription.visibility = GONE
                    binding.minRequirementsRetry.visibility = GONE
                }
            }
        }

        /**
         * On success, showing is debounced by 100 ms, so several finishes within that window
         * produce one fade. A failed load shows the error views immediately.
         */
        override fun onPageFinished(view: WebView, url: String) {
            if (_binding != null) {
                if (isSuccessfulLoad) {
                    handler.removeCallbacks(showLayoutRunnable)
                    handler.postDelayed(showLayoutRunnable, 100L)
                } else {
                    showLayout()
                }
            }
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // Only main-frame errors mark the load as failed; failures of subresources leave the
            // page shown normally.
            if (request.isForMainFrame) {
                isSuccessfulLoad = false
            }
        }

        /**
         * Stops a queued showLayout from running after the view is destroyed; showLayout also
         * checks the binding itself.
         */
        fun onDestroy() {
            handler.removeCallbacks(showLayoutRunnable)
        }
    }
}
