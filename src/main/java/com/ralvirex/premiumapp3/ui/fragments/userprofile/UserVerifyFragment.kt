/*
 * Shows a sign-in screen with Google, Facebook, Apple, phone and password options and forwards
 * each tap to UserVerifyViewModel. The view model drives the screen back through LiveData: one
 * flag per button, one for the "or" divider, and a top padding value. Only the Google and Facebook
 * calls receive the activity-result launcher, and results arriving through it go back to the view
 * model. onCreateView must set the binding and attach the view model to the lifecycle before
 * onViewCreated wires the click listeners and observers. After the first layout, all button labels
 * are shrunk to the smallest label size so they match.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.UserVerifyBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.userprofile.UserVerifyViewModel

class UserVerifyFragment : BaseFragment<UserVerifyBinding>() {
    companion object Companion {
        /**
         * Also returned by fragmentTag at the end of this class.
         */
        const val FRAGMENT_TAG = "UserVerifyFragment"

        // Entry points of UserVerifyClickListener, one per sign-in button in the order
        // onViewCreated wires them.
        @JvmStatic
        fun onClickAction0(fragment: UserVerifyFragment, view: View) = with(fragment) {
            viewModel.onLoginWithGoogleClicked(contextProvider, resultLauncher)
        }

        @JvmStatic
        fun onClickAction1(fragment: UserVerifyFragment, view: View) = with(fragment) {
            viewModel.onLoginWithFacebookClicked(contextProvider, resultLauncher)
        }

        /**
         * Apple, phone and password calls get no launcher, so only Google and Facebook results can
         * come back through onActivityResult.
         */
        @JvmStatic fun onClickAction2(fragment: UserVerifyFragment, view: View) = fragment.viewModel.onLoginWithAppleClicked(fragment.contextProvider)
        @JvmStatic fun onClickAction3(fragment: UserVerifyFragment, view: View) = fragment.viewModel.onPhoneLoginClicked()
        @JvmStatic fun onClickAction4(fragment: UserVerifyFragment, view: View) = fragment.viewModel.onPasswordLoginClicked()
    }

    /**
     * Built on first access, normally the lifecycle.addObserver call in onCreateView. The
     * fragment's parameters are copied in only at that moment, so later changes to them do not
     * reach the view model.
     */
    internal val viewModel: UserVerifyViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[UserVerifyViewModel::class.java].apply {
            parameters = this@UserVerifyFragment.parameters
        }
    }
    /**
     * Registered as a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires. Every result is handed unchanged to the view model.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onActivityResult(it)
    }

    override fun onBackKeyPressed() {
        // Passes whether the fragment is currently visible so the view model can decide how to
        // handle the back press.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = UserVerifyBinding.inflate(inflater, container, false).run {
        // Stored before root is returned so that binding is already usable when onViewCreated
        // runs.
        _binding = this
        lifecycle.addObserver(viewModel)

        //resize all buttons to same text size
        root.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself, so resizing runs once, on the first layout. The
                // resize changes the text and causes new layouts, which would call it again if it
                // stayed attached.
                v.removeOnLayoutChangeListener(this)
                resizeButtonTextSizeToAllMatch()
            }
        })

        root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            verifyWithGoogle.setOnClickListener {
                viewModel.onLoginWithGoogleClicked(contextProvider,resultLauncher)
            }

            verifyWithFacebook.setOnClickListener {
                viewModel.onLoginWithFacebookClicked(contextProvider, resultLauncher)
            }

            verifyWithApple.setOnClickListener {
                viewModel.onLoginWithAppleClicked(contextProvider)
            }

            verifyWithPhone.setOnClickListener {
                viewModel.onPhoneLoginClicked()
            }

            verifyWithPassword.setOnClickListener {
                viewModel.onPasswordLoginClicked()
            }
        }
        setUpObservers()
    }

    private fun resizeButtonTextSizeToAllMatch() = binding.apply {
        val buttons = listOf(verifyWithAppleText, verifyWithGoogleText, verifyWithFacebookText, verifyWithPhoneText, verifyWithPasswordText)
        // Sizes are pixel floats truncated to Int. For example, 42.7 and 36.0 give a min of 36 and
        // a max of 42.
        val minTextSize = buttons.minOf { it.paint.textSize.toInt() }
        val maxTextSize = buttons.maxOf { it.paint.textSize.toInt() }
        // If all labels already share one size, autosizing is left untouched.
        if(minTextSize == maxTextSize)
            return@apply
        buttons.forEach {
            // Lets each label autosize between 1 px and the smallest current size in 1 px steps,
            // so no label stays larger than the smallest one.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 1, minTextSize, 1, TypedValue.COMPLEX_UNIT_PX)
            // Reassigning the same text makes the view measure again, so the new autosize settings
            // take effect.
            it.text = it.text
        }
    }

    private fun setUpObservers() {
        viewModel.apply {
            // The value is applied as top padding only, which keeps content below the status bar.
            topPaddingLiveData.observe(viewLifecycleOwner) { statusBarSize ->
                binding.root.setPadding(0, statusBarSize, 0, 0)
            }
            passwordLoginLiveData.observe(viewLifecycleOwner) { show ->
                binding.verifyWithPassword.visibility = if(show) View.VISIBLE else View.GONE
            }
            phoneLoginLiveData.observe(viewLifecycleOwner) { show ->
                binding.verifyWithPhone.visibility = if(show) View.VISIBLE else View.GONE
            }
            appleLoginLiveData.observe(viewLifecycleOwner) { show ->
                binding.verifyWithApple.visibility = if(show) View.VISIBLE else View.GONE
            }
            facebookLoginLiveData.observe(viewLifecycleOwner) { show ->
                binding.verifyWithFacebook.visibility = if(show) View.VISIBLE else View.GONE
            }
            googleLoginLiveData.observe(viewLifecycleOwner) { show ->
                binding.verifyWithGoogle.visibility = if(show) View.VISIBLE else View.GONE
            }
            // The divider's visibility has its own flag and is not worked out here from the button
            // flags.
            showOrLiveData.observe(viewLifecycleOwner) { show ->
                binding.verifyOr.visibility = if(show) View.VISIBLE else View.GONE
            }

        }
    }

    override fun setupAnimations() {
        // Passes the background, the title, each sign-in button and the divider to the shared
        // register animation, in the order listed.
        AnimationUtility.setupRegisterAnimations(
            fragment = this,
            R.id.verifyBackground,
            R.id.verifyTitle,
            R.id.verifyWithGoogle,
            R.id.verifyWithFacebook,
            R.id.verifyWithApple,
            R.id.verifyOr,
            R.id.verifyWithPhone,
            R.id.verifyWithPassword,
        )
    }

    override val fragmentTag: String get() {
        // Same constant as FRAGMENT_TAG in the companion object.
        return FRAGMENT_TAG
    }
}
