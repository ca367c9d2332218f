/*
 * Runs the navigation drawer. The fragment inflates the drawer layout, puts the menu list on a
 * RecyclerView, and binds each header view to a DrawerViewModel through LiveData observers tied to
 * viewLifecycleOwner. Header clicks all go through one onClick and are passed on to view-model
 * handlers, so the fragment decides nothing itself. Setup order matters: the adapter is created
 * before the observers are registered, because the login and image observers call into it.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.NavigationDrawerBinding
import com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter
import com.ralvirex.premiumapp3.viewmodels.DrawerViewModel
import kotlin.LazyThreadSafetyMode

class DrawerFragment : BaseFragment<NavigationDrawerBinding>(), View.OnClickListener {
    private var drawerAdapter: DrawerRecyclerAdapter? = null
    /**
     * Built on first access, with no synchronization, so it must first be read from a single
     * thread. The fragment's parameters are assigned to it only then, once.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(DrawerViewModel::class.java).apply {
            parameters = this@DrawerFragment.parameters
        }
    }

    override val fragmentTag: String get() = FRAGMENT_TAG
    override fun setupAnimations() {}

    private fun setUpImageObservers() {
        viewModel.profileImageLiveData.observe(viewLifecycleOwner) { drawable: RoundedBitmapDrawable? ->
            drawable?.let {
                binding.userInfoImage.setImageDrawable(it)
            }
            // The blank placeholder and the image container swap. A null drawable shows the
            // placeholder and hides the container, but it does not clear the image set earlier.
            binding.userInfoImageBlank.visibility = if (drawable != null) View.INVISIBLE else View.VISIBLE
            binding.userInfoImageContainer.visibility = if (drawable == null) View.INVISIBLE else View.VISIBLE
        }

        viewModel.backgroundImageLiveData.observe(viewLifecycleOwner) { bitmap: Bitmap? ->
            bitmap?.let {
                binding.headerBackground.setImageBitmap(it)
            }
            // Without a bitmap, the header background and its gradient both use GONE and so take
            // no layout space. The profile image views use INVISIBLE instead.
            binding.headerBackground.visibility = if (bitmap != null) View.VISIBLE else View.GONE
            binding.nameBarGradient.visibility = if (bitmap != null) View.VISIBLE else View.GONE
        }

        viewModel.externalLinkImageUpdated.observe(viewLifecycleOwner) {
            drawerAdapter?.updateMenuItems()
        }
    }

    private fun setUpIsLoggedInObserver() {
        viewModel.isLoggedInLiveData.observe(viewLifecycleOwner) { isLoggedIn: Boolean ->
            binding.root.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
            if (isLoggedIn) {
                binding.aboutCompany.text =
                    getString(R.string.about, getString(R.string.premium_app_name))
                // The adapter is not null here because onViewCreated creates it before
                // setupObservers registers this observer.
                drawerAdapter!!.updateMenuItems()
            } else {
                // Logging out forces the placeholder state, whatever the profile image observer
                // last showed.
                binding.userInfoImageBlank.visibility = View.VISIBLE
                binding.userInfoImageContainer.visibility = View.INVISIBLE
            }
        }
    }

    private fun setupListeners() {
        binding.userInfoImageBlank.setOnClickListener(this)
        binding.userInfoImage.setOnClickListener(this)
        binding.aboutCompanyLayout.setOnClickListener(this)
        binding.userInfoImageContainer.setOnClickListener(this)
        binding.nameBar.setOnClickListener(this)
        binding.btnSignOut.setOnClickListener(this)
        binding.btnCallUs.setOnClickListener(this)
        binding.minimumRequirements.setOnClickListener(this)
    }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { padding: Int ->
            binding.userInfo.setPadding(0, padding, 0, 0)
        }

        viewModel.fullNameLiveData.observe(viewLifecycleOwner) { fullName: String ->
            binding.userFirstName.text = fullName
        }

        viewModel.isNationalAppLiveData.observe(viewLifecycleOwner) { isNationalApp: Boolean ->
            binding.igoIcon.visibility = if (isNationalApp) View.VISIBLE else View.GONE
        }

        viewModel.appVersionLiveData.observe(viewLifecycleOwner) { appVersion: SpannableString ->
            binding.appVersion.text = appVersion
        }

        setUpIsLoggedInObserver()
        setUpImageObservers()
    }

    override fun onClick(view: View?) {
        // Reads _binding rather than binding, so a click that arrives once no binding is held does
        // nothing instead of reaching the view model.
        _binding?.let {
            when (view) {
                it.nameBar -> viewModel.onNameBarClicked()
                it.btnSignOut -> viewModel.onLogOutClicked()
                it.btnCallUs -> viewModel.onCallTelephoneClicked()
                // Both the blank placeholder and the real profile image lead to the same camera
                // action.
                it.userInfoImageBlank, it.userInfoImage -> viewModel.onShowCameraClicked()
                it.aboutCompanyLayout -> viewModel.onAboutCompanyClicked()
                it.minimumRequirements -> viewModel.onMinimumRequirementsClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NavigationDrawerBinding.inflate(inflater, container, false)
        // Attaches the view model to the fragment's own lifecycle, not the view lifecycle, so it
        // gets the fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here, before setupObservers runs, because the observers and the link-image
        // refresh path reach the adapter through this field.
        drawerAdapter = DrawerRecyclerAdapter(requireContext())
        binding.leftDrawer.apply {
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = drawerAdapter
        }
        setupListeners()
        // Runs last so each observer finds the adapter, the RecyclerView and the listeners already
        // in place when its first value is delivered.
        setupObservers()
    }

    companion object {
        /**
         * Returned by fragmentTag so that callers can name this fragment by a fixed string.
         */
        const val FRAGMENT_TAG = "DrawerFragment"

        // Entry point of BaseFragmentObserver, doing what the externalLinkImageUpdated observer does.
        @JvmStatic
        fun refreshMenuItems(fragment: DrawerFragment, unit: Unit) = fragment.drawerAdapter?.updateMenuItems()
    }
}
