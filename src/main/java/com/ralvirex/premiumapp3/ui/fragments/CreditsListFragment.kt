/*
 * Shows a screen listing libraries from CreditsListViewModel and wires the list's clicks back to
 * it. onCreateView inflates the binding and registers the view model as a lifecycle observer.
 * onViewCreated sets up the RecyclerView, then observes three LiveData streams: one sets top
 * padding, one supplies the library list, and one supplies HTML text shown in a dialog.
 * setupAnimations defines the enter and exit transitions for the title and list.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.b_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CreditsListScreenBinding
import com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.CreditsListViewModel

class CreditsListFragment : BaseFragment<CreditsListScreenBinding>() {
    /**
     * Created on first access and only touched from the main thread, so no locking is needed;
     * the parameters are set once, on that first access.
     */
    private val viewModel: CreditsListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // ViewModelProvider(this) scopes the view model to this fragment. The parameters are
        // copied into it whenever a new fragment instance first touches viewModel.
        ViewModelProvider(this).get(CreditsListViewModel::class.java).apply {
            parameters = this@CreditsListFragment.parameters
        }
    }

    companion object {
        const val FRAGMENT_TAG = "CreditsListFragment"
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned root view
        // itself.
        _binding = CreditsListScreenBinding.inflate(inflater, container, false)

        // This is the first access to viewModel, so it triggers the lazy creation. The observer is
        // bound to the fragment's lifecycle, not the view's.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set here, before any adapter arrives from the library observer.
        binding.creditsRecyclerView.layoutManager = LinearLayoutManager(context)
        // The RecyclerView's own size does not depend on its adapter contents, so item changes
        // skip a full re-layout of the view.
        binding.creditsRecyclerView.setHasFixedSize(true)

        setUpObserver()
    }

    /**
     * Sets up LiveData observers for the fragment.
     */
    private fun setUpObserver() {
        // Using viewLifecycleOwner removes these observers when the view is destroyed. This avoids
        // stacking duplicates or touching a stale binding after the view is recreated.
        viewModel.apply {
            // Top padding observer
            topPaddingLiveData.observe(viewLifecycleOwner) {
                // The top padding is replaced with the emitted value. Left, right and bottom
                // padding are reset to zero.
                binding.root.setPadding(0, it!!, 0, 0)
            }

            // Library data observer
            libraryLiveData.observe(viewLifecycleOwner) {
                // Each emission builds a new adapter and replaces the previous one. The first
                // lambda receives a URL and the second a library item.
                binding.creditsRecyclerView.adapter =
                    CreditsListRecyclerAdapter(
                        libraries = it!!,
                        { url ->
                            onOpenWebsite(url)
                        },
                        { library ->
                            openLicense(library)
                        },
                    )
            }

            // Library description observer
            displayLibraryDescriptionLiveData.observe(viewLifecycleOwner) {
                val builder = AlertDialog.Builder(requireActivity())
                // No image getter or tag handler is passed, so the text is rendered with the
                // built-in tag handling only.
                builder.setMessage(HtmlCompat.fromHtml(it!!, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null))
                builder.setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
                builder.create()
                builder.show()
            }
        }
    }

    override fun setupAnimations() {
        enterTransition =
            TransitionSet().apply {
                addTransition(
                    // title transition from the top edge
                    b_2.g(Gravity.TOP, R.id.creditsTitle, 350L).apply {
                        setInterpolator(DecelerateInterpolator())
                    },
                )
                addTransition(
                    ScaleAndFade().apply {
                        addTarget(R.id.creditsRecyclerView)
                        // The list enters in 700 ms, twice the title's 350 ms. On exit, both use
                        // 350 ms.
                        setDuration(700L)
                        setInterpolator(DecelerateInterpolator())
                    },
                )
            }

        // The same set is reused, so returning to this screen plays the entry animation again.
        reenterTransition = enterTransition

        exitTransition =
            TransitionSet().apply {
                addTransition(
                    // title transition from the top edge
                    b_2.g(Gravity.TOP, R.id.creditsTitle, 350L).apply {
                        setInterpolator(AccelerateInterpolator())
                    },
                )
                addTransition(
                    ScaleAndFade().apply {
                        addTarget(R.id.creditsRecyclerView)
                        setDuration(350L)
                        setInterpolator(AccelerateInterpolator())
                    },
                )
            }

        // Leaving by back navigation plays the same animation as a forward exit.
        returnTransition = exitTransition
    }
}
