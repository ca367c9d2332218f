/*
 * Displays a user profile screen whose content comes entirely from UserProfileViewModel and whose
 * taps are forwarded back to it. onCreateView inflates the binding and registers the view model as
 * a lifecycle observer. onViewCreated then offsets the scroll view below the header, wires the
 * click, switch and scroll listeners, and only after that subscribes to the view model's LiveData.
 * Because listeners are wired first, the marketing switch's change listener already exists when
 * the first checked value is pushed into it. The static onClickActionN functions let outside
 * callers reach the private click handlers.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.UserProfileBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.userprofile.UserProfileViewModel

class UserProfileFragment : BaseFragment<UserProfileBinding>() {
    /**
     * Created on first use with no synchronization, so it must first be touched on the main
     * thread. The fragment's parameters are assigned to the view model only once, when it is
     * created.
     */
    private val viewModel: UserProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[UserProfileViewModel::class.java].apply {
            parameters = this@UserProfileFragment.parameters
        }
    }

    override fun onBackKeyPressed() {
        // Passes the fragment's own visibility; what back does with it is decided in
        // onBackClicked.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = UserProfileBinding.inflate(inflater, container, false)
        // Observes the fragment lifecycle, not the view lifecycle, so the view model follows this
        // fragment instance across view re-creation. Adding it again on a later onCreateView has
        // no effect, because LifecycleRegistry ignores an observer that is already registered.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // We add padding to the scrollview to counter act the position of the profileHeader,
        // once the header's height is known.
        val profileHeader = binding.profileHeader
        // The header height is used at once only when the header is laid out and no new layout is
        // pending; otherwise it could be stale or 0. Example: a header laid out 160 px tall gives
        // the scroll view 160 px of top padding.
        if (ViewCompat.isLaidOut(profileHeader) && !profileHeader.isLayoutRequested) {
            binding.scrollView.setPadding(0, profileHeader.height, 0, 0)
        } else {
            profileHeader.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // One-shot: removing itself first means later relayouts of the header
                        // never reset the padding.
                        v.removeOnLayoutChangeListener(this)
                        binding.scrollView.setPadding(0, v.height, 0, 0)
                    }
                }
            )
        }

        setupOnClicks()
        setupObservers()
    }

    // region Methods

    private fun setupObservers() {
        // The view's lifecycle owner stops these observers when the view is destroyed, so no
        // callback writes to a binding that has been cleared.
        val lifecycleOwner = this.viewLifecycleOwner

        viewModel.topPaddingLiveData.observe(lifecycleOwner) { padding ->
            binding.root.setPadding(0, padding, 0, 0)
        }

        viewModel.profileImageLiveData.observe(lifecycleOwner) { bmp ->
            binding.profileInfoImage.setImageDrawable(bmp)
            // isInvisible keeps the hidden view's space, so swapping between the blank placeholder
            // and the real image does not shift the layout.
            binding.profileInfoImageBlank.isInvisible = true
            binding.profileInfoImageContainer.isVisible = true
        }

        // Mirror of the image observer: each shows one of the two views and hides the other, and
        // whichever emits last decides what is shown.
        viewModel.showBlankProfileImageLiveData.observe(lifecycleOwner) {
            binding.profileInfoImageBlank.isVisible = true
            binding.profileInfoImageContainer.isInvisible = true
        }

        viewModel.fullNameLiveData.observe(lifecycleOwner) { fullName ->
            binding.profileFullName.text = fullName
            // The same name fills both the header and the editable name row.
            binding.name.text = fullName
        }

        viewModel.emailLiveData.observe(lifecycleOwner) { email ->
            binding.email.text = email
        }

        viewModel.phoneNumberLiveData.observe(lifecycleOwner) { phoneNumber ->
            binding.phone.text = phoneNumber
        }

        viewModel.canDeleteAccountLiveData.observe(lifecycleOwner) { canDelete ->
            binding.deleteProfile.isVisible = canDelete
        }

        viewModel.hasPasswordLiveData.observe(lifecycleOwner) { hasPassword ->
            binding.userForgottenPassword.isVisible = hasPassword

            // With a password, the row shows the fixed password text at 14 sp and the
            // forgot-password link is shown. Without one, it shows the set-a-password prompt at 18
            // sp and the link is hidden.
            if (hasPassword) {
                binding.password.setText(R.string.password_text)
                binding.password.textSize = 14f
            } else {
                binding.password.setText(R.string.set_a_password)
                binding.password.textSize = 18f
            }
        }

        // Setting isChecked fires the switch's change listener when the state actually changes, so
        // a value coming from the view model is also reported back through onMarketingChecked.
        viewModel.getMarketingChecked().observe(lifecycleOwner) { isChecked ->
            binding.marketingSwitch.isChecked = isChecked
        }
    }

    private fun setupOnClicks() {
        binding.name.setOnClickListener(::nameClick)
        binding.email.setOnClickListener(::emailClick)
        binding.phone.setOnClickListener(::phoneClick)
        binding.password.setOnClickListener(::passwordClick)
        binding.userForgottenPassword.setOnClickListener(::forgotPasswordClick)
        binding.deleteProfile.setOnClickListener(::deleteProfileClick)

        binding.profileInfoImageBlank.setOnClickListener(::profileInfoImageBlankClick)
        binding.profileInfoImage.setOnClickListener(::profileInfoImageClick)

        binding.marketingSwitch.setOnCheckedChangeListener(::marketingCheckedChange)

        val scrollView = binding.scrollView
        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // The tree observer can outlive the binding, so scroll events that arrive after the
            // binding is cleared are dropped.
            if (_binding == null) return@OnScrollChangedListener
            viewModel.onScroll(scrollView.scrollY)
        }
        // The scroll listener is registered only while the scroll view is attached to a window.
        if (ViewCompat.isAttachedToWindow(scrollView)) scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        // Handles later attaches and detaches. The listener is added to whichever ViewTreeObserver
        // the view has on attach and is removed when the view leaves the window.
        scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        })
    }

    // endregion

    // region Event Handlers

    private fun nameClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Each handler ignores the view and forwards the event to the matching view model
        // callback. The view parameter exists only so the handler fits View.OnClickListener as a
        // method reference.
        viewModel.onNameClicked()
    }

    private fun emailClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onEmailClicked()
    }

    private fun phoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onPhoneClicked()
    }

    private fun passwordClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onPasswordClicked()
    }

    private fun forgotPasswordClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onForgotPasswordClicked()
    }

    /**
     * button is nullable to fit OnCheckedChangeListener; only the new state is forwarded.
     */
    private fun marketingCheckedChange(@Suppress("UNUSED_PARAMETER") button: CompoundButton?, isChecked: Boolean) {
        viewModel.onMarketingChecked(isChecked)
    }

    private fun deleteProfileClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onDeleteProfileClicked()
    }

    private fun profileInfoImageBlankClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onProfileInfoImageBlankClicked()
    }

    private fun profileInfoImageClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.onProfileInfoImageClicked()
    }

    //endregion

    override fun setupAnimations() {
        // Hands the background, info and footer view ids to the shared register-screen animation
        // setup.
        AnimationUtility.setupRegisterAnimations(this, R.id.profileBackground, R.id.profileInfo, R.id.profileFooter)
    }

    companion object {
        /**
         * Also returned by fragmentTag, so this one constant supplies the fragment's tag.
         */
        const val FRAGMENT_TAG = "UserProfileFragment"

        // Entry points of UserProfileClickListener, one per row in the order setupOnClicks wires
        // them.
        @JvmStatic fun onClickAction0(fragment: UserProfileFragment, view: View) = fragment.nameClick(view)
        @JvmStatic fun onClickAction1(fragment: UserProfileFragment, view: View) = fragment.emailClick(view)
        @JvmStatic fun onClickAction2(fragment: UserProfileFragment, view: View) = fragment.phoneClick(view)
        @JvmStatic fun onClickAction3(fragment: UserProfileFragment, view: View) = fragment.passwordClick(view)
        @JvmStatic fun onClickAction4(fragment: UserProfileFragment, view: View) = fragment.forgotPasswordClick(view)
        @JvmStatic fun onClickAction5(fragment: UserProfileFragment, view: View) = fragment.deleteProfileClick(view)
        @JvmStatic fun onClickAction6(fragment: UserProfileFragment, view: View) = fragment.profileInfoImageBlankClick(view)
        @JvmStatic fun onClickAction7(fragment: UserProfileFragment, view: View) = fragment.profileInfoImageClick(view)
    }

    override val fragmentTag get() = FRAGMENT_TAG
}
