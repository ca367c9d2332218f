/*
 * Shows the confirmation step of account deletion and only displays what its view model publishes:
 * error toasts, top padding, keyboard hiding, the saved-location count and the reward points text.
 * Button clicks and the back key are forwarded to the view model, which decides what happens next.
 * The view model is created in onCreateView and added as an observer of the fragment lifecycle.
 * Observers and click listeners are attached in onViewCreated, after the binding exists.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AreYouSureBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.AreYouSureViewModel

class AreYouSureFragment : BaseFragment<AreYouSureBinding>(), View.OnClickListener {

    /**
     * The view model is created on first use, and the parameters are set once then; later changes to
     * parameters are not pushed to it. NONE skips locking, so the first access is expected on the
     * main thread.
     */
    private val viewModel: AreYouSureViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AreYouSureViewModel::class.java].apply {
            parameters = this@AreYouSureFragment.parameters
        }
    }

    private fun setupObservers() {
        // Every observer uses viewLifecycleOwner, so updates stop when the view is destroyed and
        // never reach a binding that has been released.
        viewModel.displayErrorLiveData.observe(viewLifecycleOwner) { message ->
            EVENT_UI_SHOW_TOAST(
                viewModel.getString(R.string.account_deletion_title),
                message
            )
        }

        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { topPadding ->
            binding.root.setPadding(0, topPadding, 0, 0)
        }

        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }

        // The count is passed as a format argument to the string resource, so the resource must
        // take one placeholder.
        viewModel.favouriteLocationsLiveData.observe(viewLifecycleOwner) { favouriteLocationsCount ->
            binding.savedLocations.text =
                viewModel.getString(R.string.are_you_sure_locations_text, favouriteLocationsCount)
        }

        viewModel.rewardPointsLiveData.observe(viewLifecycleOwner) { rewardPointsText ->
            binding.rewardPointsLeft.text = rewardPointsText
        }
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    /**
     * The view model receives whether the fragment is currently visible along with the back press.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(view: View?) {
        // _binding is read instead of binding, so a click that arrives after the view is gone does
        // nothing; views matching neither branch are also ignored.
        _binding?.let { binding ->
            when (view) {
                binding.deleteAccountButton -> viewModel.onDeleteAccountClicked()
                binding.areYouSureCancel -> viewModel.onCancelClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AreYouSureBinding.inflate(inflater, container, false)
        // This is the first access to viewModel, so it creates the view model and copies the
        // parameters, and onCreateView runs on the main thread. The observer is tied to the
        // fragment lifecycle, not the view lifecycle.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.let { binding ->
            binding.deleteAccountButton.setOnClickListener(this)
            binding.areYouSureCancel.setOnClickListener(this)
        }
        setupObservers()
    }

    override fun setupAnimations() {
        // These ids must exist in the layout; renaming or removing a view there means updating
        // this list.
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.areYouSureBackground,
            R.id.areYouSureTitleHolder,
            R.id.areYouSureText,
            R.id.deleteAccountButton,
            R.id.areYouSureCancel,
            R.id.rewards,
            R.id.favLoc
        )
    }

    companion object {
        const val FRAGMENT_TAG = "AreYouSureFragment"
    }
}
