/*
 * Registration screen where the user adds, changes or skips a profile image. The fragment inflates
 * its binding, registers the ViewModel as a lifecycle observer, then observes three LiveData
 * streams: one tints the placeholder, one sets the top padding and one shows the chosen bitmap.
 * Every button click is forwarded to the ViewModel. The confirm button starts disabled and is
 * enabled only once a bitmap arrives.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ProfileImageBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.ProfileImageViewModel

class ProfileImageFragment : BaseFragment<ProfileImageBinding>(), View.OnClickListener {

    /**
     * Built on first access, which is the addObserver call in onCreateView, and gets the base
     * fragment's parameters before any caller reads it. NONE skips locking because it is reached
     * only from lifecycle and click callbacks.
     */
    private val viewModel: ProfileImageViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ProfileImageViewModel::class.java).also { viewModel ->
            viewModel.parameters = parameters
        }
    }

    /**
     * Alpha on the 0–255 scale: 153 / 255 = 0.6, so the tinted placeholder shows at 60% opacity.
     */
    private val alphaProfileImage = 153

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProfileImageBinding.inflate(inflater, container, false)
        // Lets the ViewModel receive this fragment's lifecycle events, and is also what first
        // creates it.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.profileBackground,
            R.id.profileTitle,
            R.id.profileDescription,
            R.id.profileImageLayout,
            R.id.profileConfirmContainer
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpObservers()

        // Add click listeners to layout elements
        binding.apply {
            profileAddImage.setOnClickListener(this@ProfileImageFragment)
            profileChangeImage.setOnClickListener(this@ProfileImageFragment)
            profileSkip.setOnClickListener(this@ProfileImageFragment)
            profileImageConfirm.setOnClickListener(this@ProfileImageFragment)

            // Confirm button is disabled until image is selected
            profileImageConfirm.isEnabled = false
        }
    }

    private fun setUpObservers() {
        viewModel.tertiaryColourLiveData.observe(viewLifecycleOwner) { colour ->
            val drawable = binding.profileImage.drawable
            val filter = PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN)
            // SRC_IN keeps the drawable's shape but paints all of its visible pixels in the
            // tertiary colour.
            drawable.colorFilter = filter
            drawable.alpha = alphaProfileImage
            binding.profileImage.background = drawable
        }
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { padding ->
            binding.root.setPadding(0, padding, 0, 0)
        }
        // Swaps the intro text for the confirmation views and replaces the add control with the
        // change control.
        viewModel.imageLiveData.observe(viewLifecycleOwner) { image ->
            // Hide message layouts
            binding.profileTitle.visibility = GONE
            binding.profileDescription.visibility = GONE

            // Show confirmation views
            binding.thumbsUp.visibility = VISIBLE
            binding.lookingGood.visibility = VISIBLE

            // Set profile image and controls
            binding.profileImage.setImageBitmap(image)
            binding.profileAddImage.visibility = GONE
            binding.profileChangeImage.visibility = VISIBLE
            binding.profileImageConfirm.isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        // Clicks after the view is destroyed are ignored
        val binding = _binding ?: return
        with(binding) {
            when (view) {
                // Changing an existing image uses the same ViewModel action as adding the first
                // one.
                profileChangeImage,
                profileAddImage -> viewModel.addImageClicked()
                profileImageConfirm -> viewModel.confirmClicked()
                profileSkip -> viewModel.confirmSkipped()
            }
        }
    }

    companion object {
        const val FRAGMENT_TAG = "ProfileImageFragment"
    }
}
