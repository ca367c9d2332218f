/*
 * Shows an about screen whose texts, link visibility, link colours and top padding all come from a
 * view model through LiveData, and forwards link taps to that view model. onCreateView inflates
 * the binding and registers the view model as an observer of the fragment's lifecycle.
 * onViewCreated then wires click listeners and LiveData observers, so both run only once the
 * binding exists. The companion gives static entry points into the same view-model handlers, and
 * setupAnimations builds matching enter and exit transition sets for three view groups.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AboutScreenBinding
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.AboutViewModel
import kotlin.LazyThreadSafetyMode

class AboutFragment : BaseFragment<AboutScreenBinding>() {

    /**
     * The view model is created on first access, which is the addObserver call in onCreateView,
     * with no synchronisation, so it must be touched from the main thread only.
     * ViewModelProvider(this) scopes it to this fragment. The apply block runs whenever this lazy
     * resolves, so parameters is copied onto an instance the provider kept from before as well as
     * onto a new one.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AboutViewModel::class.java].apply { parameters = this@AboutFragment.parameters }
    }

    companion object {
        const val FRAGMENT_TAG: String = "AboutFragment"

        // Entry points of AboutClickListener, one per link; each does what the link's own click
        // listener does.
        @JvmStatic fun onPhoneClick(fragment: AboutFragment, view: View) = fragment.viewModel.onPhoneClicked()
        @JvmStatic fun onEmailClick(fragment: AboutFragment, view: View) = fragment.viewModel.onEmailClicked()
        @JvmStatic fun onWebsiteClick(fragment: AboutFragment, view: View) = fragment.viewModel.onWebsiteClicked()
        @JvmStatic fun onFacebookClick(fragment: AboutFragment, view: View) = fragment.viewModel.onFacebookClicked()
        @JvmStatic fun onTwitterClick(fragment: AboutFragment, view: View) = fragment.viewModel.onTwitterClicked()
        @JvmStatic fun onIgoClick(fragment: AboutFragment, view: View) = fragment.viewModel.onIgoClicked()
        @JvmStatic fun onCreditsClick(fragment: AboutFragment, view: View) = fragment.viewModel.onCreditsClicked()
        @JvmStatic fun onTosClick(fragment: AboutFragment, view: View) = fragment.viewModel.onTosClicked()
        @JvmStatic fun onPrivacyPolicyClick(fragment: AboutFragment, view: View) = fragment.viewModel.onPrivacyPolicyClicked()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it detaches when the view is destroyed and
     * is added again for a recreated view instead of piling up. Each Boolean stream maps true to
     * VISIBLE and false to GONE, so a hidden link takes no space.
     */
    private fun setupObservers() {
        viewModel.run {
            appTitleTextLiveData.observe(viewLifecycleOwner) { binding.appTitle.setText(it) }
            addressTextLiveData.observe(viewLifecycleOwner) { binding.address.setText(it) }
            phoneVisibilityLiveData.observe(viewLifecycleOwner) {
                binding.phone.visibility = if (it) View.VISIBLE else View.GONE
            }
            emailVisibilityLiveData.observe(viewLifecycleOwner) {
                binding.email.visibility = if (it) View.VISIBLE else View.GONE
            }
            websiteVisibilityLiveData.observe(viewLifecycleOwner) {
                binding.website.visibility = if (it) View.VISIBLE else View.GONE
            }
            faceBookVisibilityLiveData.observe(viewLifecycleOwner) {
                binding.facebook.visibility = if (it) View.VISIBLE else View.GONE
            }
            twitterVisibilityLiveData.observe(viewLifecycleOwner) {
                binding.twitter.visibility = if (it) View.VISIBLE else View.GONE
            }
            // This stream toggles the whole igoContainer rather than a single card.
            iGoVisibilityLiveData.observe(viewLifecycleOwner) {
                binding.igoContainer.visibility = if (it) View.VISIBLE else View.GONE
            }
            // The same colour state list goes to the five link cards. Each card is also marked
            // selected, so its background is resolved from the selected state of that list.
            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.twitter.run { setCardBackgroundColor(it); isSelected = true }
                binding.facebook.run { setCardBackgroundColor(it); isSelected = true }
                binding.website.run { setCardBackgroundColor(it); isSelected = true }
                binding.phone.run { setCardBackgroundColor(it); isSelected = true }
                binding.email.run { setCardBackgroundColor(it); isSelected = true }
            }
            // Each link icon is tinted with the contrast colour so it stays readable on the
            // coloured card.
            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.twitterIcon.setColorFilter(it)
                binding.facebookIcon.setColorFilter(it)
                binding.websiteIcon.setColorFilter(it)
                binding.phoneIcon.setColorFilter(it)
                binding.emailIcon.setColorFilter(it)
            }
            // Only the top padding comes from the view model. Left, right and bottom are forced to
            // 0, which replaces any padding those sides had.
            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }
        }
    }

    private fun setupOnClicks() {
        binding.run {
            // These listeners call the same handlers as the companion's entry points, so a link
            // behaves the same whichever path triggers it.
            phone.setOnClickListener { viewModel.onPhoneClicked() }
            email.setOnClickListener { viewModel.onEmailClicked() }
            website.setOnClickListener { viewModel.onWebsiteClicked() }
            facebook.setOnClickListener { viewModel.onFacebookClicked() }
            twitter.setOnClickListener { viewModel.onTwitterClicked() }
            viewIgo.setOnClickListener { viewModel.onIgoClicked() }
            viewCredits.setOnClickListener { viewModel.onCreditsClicked() }
            viewTos.setOnClickListener { viewModel.onTosClicked() }
            viewPrivacyPolicy.setOnClickListener { viewModel.onPrivacyPolicyClicked() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root is not attached to container here because the returned view is attached by the
        // fragment machinery.
        _binding = AboutScreenBinding.inflate(inflater, container, false)
        // The observer is added to the fragment's lifecycle, not the view's, so the view model
        // follows the fragment itself.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    /**
     * Click listeners are wired before the observers. An observer may fire at once with a value
     * already held, and it only writes to views that already exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOnClicks()
        setupObservers()
    }

    override val fragmentTag: String get() { return FRAGMENT_TAG }

    /***** Animations Section *****/

    override fun setupAnimations() {
        // ENTER //
        val enter = TransitionSet().apply {
            // Entering takes 350 ms with decelerating motion: the top frame slides in from the
            // top, the background scales and fades, and the links slide up from the bottom. The
            // same set is reused when the fragment re-enters.
            addTransition(Slide(Gravity.TOP).apply {
                setDuration(350L)
                addTarget(R.id.aboutTopFrame)
                setInterpolator(DecelerateInterpolator())
            })
            addTransition(ScaleAndFade().apply {
                setDuration(350L)
                addTarget(R.id.aboutBg)
                setInterpolator(DecelerateInterpolator())
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                setDuration(350L)
                addTarget(R.id.links)
                setInterpolator(DecelerateInterpolator())
            })
        }
        enterTransition = enter
        reenterTransition = enter
        // EXIT //
        val exit = TransitionSet().apply {
            // Leaving uses the same targets, directions and 350 ms but accelerating motion, so
            // views speed up as they go. It serves both exit and return.
            addTransition(Slide(Gravity.TOP).apply {
                setDuration(350L)
                addTarget(R.id.aboutTopFrame)
                setInterpolator(AccelerateInterpolator())
            })
            addTransition(ScaleAndFade().apply {
                setDuration(350L)
                addTarget(R.id.aboutBg)
                setInterpolator(AccelerateInterpolator())
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                setDuration(350L)
                addTarget(R.id.links)
                setInterpolator(AccelerateInterpolator())
            })
        }
        exitTransition = exit
        returnTransition = exit
    }
}
