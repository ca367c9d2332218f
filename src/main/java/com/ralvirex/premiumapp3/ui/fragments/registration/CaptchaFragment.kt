/*
 * Shows the captcha step of registration through a fragment-scoped view model that receives this
 * fragment's parameters. The view model drives the root top padding and the retry button's
 * visibility through LiveData observed against the view lifecycle. Back presses, retry clicks and
 * each `onResume` are forwarded to it, the last passing the current activity. It is also
 * registered as a lifecycle observer when the view is inflated.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CaptchaScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.CaptchaViewModel

class CaptchaFragment : BaseFragment<CaptchaScreenBinding>() {

    private val viewModel: CaptchaViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(CaptchaViewModel::class.java).apply {
            parameters = this@CaptchaFragment.parameters
        }
    }

    companion object {
        const val FRAGMENT_TAG = "CaptchaFragment"
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CaptchaScreenBinding.inflate(inflater, container, false)

        lifecycle.addObserver(viewModel)

        return binding.root
    }

    private fun setupObservers() {
        // Only the top padding comes from the view model; left, right and bottom are reset to 0,
        // and a null value makes `!!` throw.
        viewModel.topPaddingLiveData.observe(this.viewLifecycleOwner) { padding ->
            binding.root.setPadding(0, padding!!, 0, 0)
        }

        viewModel.buttonVisibilityLiveData.observe(this.viewLifecycleOwner) { isVisible ->
            binding.captchButton.visibility = if (isVisible!!) View.VISIBLE else View.GONE
        }
    }

    override fun setupAnimations() {
        // Hands the background, title, description and button ids to the animation shared by
        // registration screens.
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.captchaBackground,
            R.id.captchaTitle,
            R.id.captchaDescription,
            R.id.captchButton,
        )
    }

    override fun onBackKeyPressed() {
        // `isVisible` is the fragment's own visibility, letting the view model act on whether this
        // screen is showing.
        viewModel.onBackClicked(isVisible)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the view model always receives the activity currently hosting
        // the fragment.
        viewModel.onActivityAttached(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The method reference adapts to `OnClickListener`; the clicked view is ignored.
        binding.captchButton.setOnClickListener(::onTryAgainClick)

        setupObservers()
    }

    private fun onTryAgainClick(view: View) {
        viewModel.onTryAgainClicked()
    }
}
