/*
 * Shows the returning-user login screen. Button clicks, the back key and results from an activity
 * launcher all go to PreviousLoginPageViewModel, which gets this fragment's parameters when it is
 * first created. The view model drives the screen back through LiveData observers bound to the
 * view lifecycle: top padding, the description, the optional extra text, and which single
 * previous-login button is shown. After the first layout pass, the visible button labels get a
 * shared auto-size ceiling so they all render at the same size.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PreviousLoginPageBinding
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.PreviousLoginPageViewModel

class PreviousLoginPageFragment : BaseFragment<PreviousLoginPageBinding>() {

    /**
     * The fragment's parameters are copied in only when the lazy value is first read, normally in
     * onCreateView or onBackKeyPressed, so they must be set before then. NONE skips locking, which
     * means it must only be read on the main thread.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(PreviousLoginPageViewModel::class.java).apply {
            parameters = this@PreviousLoginPageFragment.parameters
        }
    }

    /**
     * This is a property initializer so registration happens while the fragment is being
     * constructed. The Activity Result API rejects registration once the fragment has been
     * created.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleActivityResult(result) }

    override fun onBackKeyPressed() {
        // Passes whether this fragment is currently visible, which the view model's handling of
        // the back press can depend on.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PreviousLoginPageBinding.inflate(inflater, container, false)
        // The observer is added to the fragment's lifecycle, not the view's. A repeat add from a
        // later onCreateView is ignored by the lifecycle registry.
        lifecycle.addObserver(viewModel)

        binding.prevLoginLogo.setImageBitmap(viewModel.logo)
        // Cuts the bitmap to the view's outline, which comes from its background shape.
        binding.prevLoginLogo.clipToOutline = true

        // Label sizes and isShown are only meaningful after the view has been laid out. The
        // listener removes itself on the first call, so the resize runs only once per created
        // view.
        binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // We remove the listener since we dont need to check stuff every time.
                v.removeOnLayoutChangeListener(this)
                resizeButtonTextSizeToAllMatch()
            }
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.prevLoginLogin.setOnClickListener(this::handleLoginClick)
        binding.prevLoginContinueWithGoogle.setOnClickListener(this::handleGoogleLoginClick)
        binding.prevLoginContinueWithFacebook.setOnClickListener(this::handleFacebookLoginClick)
        binding.prevLoginContinueWithApple.setOnClickListener(this::handleAppleLoginClick)
        binding.prevLoginContinueWithOther.setOnClickListener(this::handleOtherLoginClick)
        binding.prevLoginTermsText.setOnClickListener(this::handleTermsClick)

        setUpObservers()

        try {
            // Marks the activity as fully drawn for startup timing. A failure is recorded in
            // Crashlytics instead of crashing the screen.
            requireActivity().reportFullyDrawn()
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.prevLoginBackground,
            R.id.prevLoginLogo,
            R.id.prevLoginName,
            R.id.prevLoginTitle,
            R.id.prevLoginDesc,
            R.id.prevLoginExtra,
            R.id.prevLoginLogin,
            R.id.prevLoginContinueWithGoogle,
            R.id.prevLoginContinueWithFacebook,
            R.id.prevLoginContinueWithApple,
            R.id.prevLoginContinueWithOther,
            R.id.prevLoginTermsText
        )
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    private fun handleLoginClick(view: View) {
        viewModel.onLoginClicked()
    }

    private fun handleGoogleLoginClick(view: View) {
        // Google and Facebook get the launcher, so their results come back through
        // handleActivityResult. Apple gets only the context provider.
        viewModel.onLoginWithGoogleClicked(contextProvider, resultLauncher)
    }

    private fun handleFacebookLoginClick(view: View) {
        viewModel.onLoginWithFacebookClicked(contextProvider, resultLauncher)
    }

    private fun handleAppleLoginClick(view: View) {
        viewModel.onLoginWithAppleClicked(contextProvider)
    }

    private fun handleOtherLoginClick(view: View) {
        viewModel.onLoginWithOtherClicked()
    }

    private fun handleTermsClick(view: View) {
        viewModel.onTermsClicked()
    }

    private fun handleActivityResult(result: ActivityResult) {
        viewModel.onActivityResult(result)
    }

    /**
     * Resizes the text of the buttons to all match
     */
    private fun resizeButtonTextSizeToAllMatch() {
        // Keeps only labels actually on screen, so buttons hidden by the login observer do not
        // pull the shared size down.
        val buttonsTexts = listOf(
            binding.prevLoginLoginText,
            binding.prevLoginContinueWithAppleText,
            binding.prevLoginContinueWithGoogleText,
            binding.prevLoginContinueWithFacebookText,
            binding.prevLoginContinueWithOtherText
        ).filter { it.isShown }

        if(buttonsTexts.isEmpty()) return

        // The sizes are cut to whole pixels. For 42.0, 36.7 and 36.2 px, min is 36 and max is 42,
        // so all three are capped at 36. For 36.7 and 36.2 both become 36, and nothing changes.
        val minSize = buttonsTexts.minOf { it.paint.textSize }.toInt()
        val maxSize = buttonsTexts.maxOf { it.paint.textSize }.toInt()
        if(minSize != maxSize) {
            for (textView in buttonsTexts) {
                // Uniform auto-size from 1 px up to the smallest current size, in 1 px steps, lets
                // a label shrink further if it must but never grow past the others.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    /* textView = */ textView,
                    /* autoSizeMinTextSize = */ 1,
                    /* autoSizeMaxTextSize = */ minSize,
                    /* autoSizeStepGranularity = */ 1,
                    /* unit = */ TypedValue.COMPLEX_UNIT_PX,
                )
                // Setting the same text again makes the view re-measure so the new auto-size
                // settings take effect.
                textView.text = textView.text // We force re render
            }
        }
    }

    private fun setUpObservers() {
        with(viewModel) {
            // Only the top edge gets the value; left, right and bottom padding are reset to 0.
            topPaddingLiveData.observe(viewLifecycleOwner) { top ->
                binding.root.setPadding(0, top, 0, 0)
            }
            descriptionLiveData.observe(viewLifecycleOwner) { desc ->
                binding.prevLoginDesc.text = desc
            }
            extraLiveData.observe(viewLifecycleOwner) { extra ->
                binding.prevLoginExtra.text = extra
                // Empty extra text makes the view GONE so it takes no layout space.
                binding.prevLoginExtra.isGone = extra.isEmpty()
            }
            // At most one of these four buttons is shown, the one matching the type. A type
            // matching none hides all four. The "other" button is not touched here.
            loginLiveData.observe(viewLifecycleOwner) { type ->
                binding.prevLoginLogin.isVisible = type == PreviousLoginPageViewModel.Type.Login
                binding.prevLoginContinueWithApple.isVisible = type == PreviousLoginPageViewModel.Type.Apple
                binding.prevLoginContinueWithFacebook.isVisible = type == PreviousLoginPageViewModel.Type.Facebook
                binding.prevLoginContinueWithGoogle.isVisible = type == PreviousLoginPageViewModel.Type.Google
            }
        }
    }

    companion object {
        const val FRAGMENT_TAG = "PreviousLoginPageFragment"

        // Entry points of PreviousLoginPageClickListener, doing what the buttons' own clicks do.
        @JvmStatic fun handleLoginClick(fragment: PreviousLoginPageFragment, view: View) = fragment.handleLoginClick(view)
        @JvmStatic fun handleGoogleLoginClick(fragment: PreviousLoginPageFragment, view: View) = fragment.handleGoogleLoginClick(view)
        @JvmStatic fun handleFacebookLoginClick(fragment: PreviousLoginPageFragment, view: View) = fragment.handleFacebookLoginClick(view)
        @JvmStatic fun handleAppleLoginClick(fragment: PreviousLoginPageFragment, view: View) = fragment.handleAppleLoginClick(view)
        @JvmStatic fun handleOtherLoginClick(fragment: PreviousLoginPageFragment, view: View) = fragment.handleOtherLoginClick(view)
        @JvmStatic fun handleTermsClick(fragment: PreviousLoginPageFragment, view: View) = fragment.handleTermsClick(view)
    }
}
