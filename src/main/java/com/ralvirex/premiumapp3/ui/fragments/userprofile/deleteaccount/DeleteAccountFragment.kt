/*
 * Shows the first account-deletion screen and forwards its three buttons (delete, cancel and
 * privacy policy) and the back key to its view model. The view model is created in onCreateView
 * with the fragment's parameters and attached to the fragment lifecycle. In onViewCreated,
 * listeners are set and then observers for top padding and keyboard hiding are attached.
 * Navigation and deletion are left to the view model.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.DeleteAccountBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.DeleteAccountViewModel

class DeleteAccountFragment : BaseFragment<DeleteAccountBinding>(), View.OnClickListener {

    /**
     * The view model is created lazily on the main thread, and parameters are copied once at
     * creation.
     */
    private val viewModel: DeleteAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[DeleteAccountViewModel::class.java].apply {
            parameters = this@DeleteAccountFragment.parameters
        }
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    /**
     * This reads binding, so it must run only after onCreateView has set it, as onViewCreated
     * guarantees.
     */
    private fun setupListeners() {
        binding.let { binding ->
            binding.deleteAccount.setOnClickListener(this)
            binding.cancelAccount.setOnClickListener(this)
            binding.privacy.setOnClickListener(this)
        }
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner keeps updates from reaching a released binding after
        // the view is destroyed.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { topPadding ->
            binding.root.setPadding(0, topPadding, 0, 0)
        }

        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }
    }

    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(view: View?) {
        // A null _binding means the view is gone, so late clicks are dropped; views not listed are
        // ignored.
        _binding?.let { binding ->
            when (view) {
                binding.deleteAccount -> viewModel.onDeleteAccountClicked()
                binding.cancelAccount -> viewModel.onCancelClicked()
                binding.privacy -> viewModel.onPrivacyPolicyClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DeleteAccountBinding.inflate(inflater, container, false)
        // This first access creates the view model, and it observes the fragment lifecycle rather
        // than the view's.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupObservers()
    }

    override fun setupAnimations() {
        // Each id passed here must exist in the layout, or the animation setup cannot find its
        // view.
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.deleteAccountBackground,
            R.id.deleteAccount,
            R.id.cancelAccount,
            R.id.cancelTextTitle,
            R.id.deleteAccountTopText,
            R.id.accountDeletionSecondTitle,
            R.id.privacy,
            R.id.accountDeletionSecondTextBottom,
            R.id.accountDeletionThreeTitle,
            R.id.accountDeletionThreeText
        )
    }

    companion object {
        const val FRAGMENT_TAG = "DeleteAccountFragment"
    }
}
