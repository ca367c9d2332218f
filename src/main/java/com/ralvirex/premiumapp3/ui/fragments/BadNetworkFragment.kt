/*
 * Shows a bad-network screen whose visibility and message come from two LiveData streams of
 * BadNetworkViewModel. The view model is built lazily, registered on the fragment lifecycle in
 * onCreateView, and observed from onViewCreated. Messages swap between two text views, with the
 * new text written into one view and AnimationUtility called to fade between them. No transitions
 * are set.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.BadNetworkScreenBinding
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.BadNetworkViewModel

class BadNetworkFragment : BaseFragment<BadNetworkScreenBinding>() {
    //region variables
    companion object {
        private const val FRAGMENT_TAG = "BadNetworkFragment"
    }

    /**
     * Lazy without locking, first read on the main thread in onCreateView. The parameters are
     * copied once per fragment instance.
     */
    private val viewModel: BadNetworkViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)
            .get(BadNetworkViewModel::class.java)
            .apply {
                parameters = this@BadNetworkFragment.parameters
            }
    }

    //endregion

    //region private functions
    private fun setupObservers() {
        viewModel.getUpdateMessage().observe(viewLifecycleOwner) {
            updateMessage(it)
        }
        viewModel.isVisible().observe(viewLifecycleOwner) {
            // A null value counts as hidden.
            binding.root.isVisible = it ?: false
        }
    }


    /**
     * The two labels work as a pair: the new text goes into the view not chosen as the one shown.
     * For example, with only text1 visible showing "A", message "B" goes into text2 and the fade
     * is called with text1 first and text2 second.
     */
    private fun updateMessage(message: String) {
        when {
            // When both labels are visible, the pair is reset with no animation: text2 is hidden
            // and cleared, and text1 shows the message.
            binding.badNetworkLoadingText1.isVisible && binding.badNetworkLoadingText2.isVisible -> {
                binding.badNetworkLoadingText2.isVisible = false
                binding.badNetworkLoadingText2.text = ""
                binding.badNetworkLoadingText1.text = message
                binding.badNetworkLoadingText1.isVisible = true
            }
            binding.badNetworkLoadingText1.isVisible -> {
                binding.badNetworkLoadingText2.text = message
                AnimationUtility.fadeOutInViews(
                    binding.badNetworkLoadingText1,
                    binding.badNetworkLoadingText2
                )
            }
            else -> {
                binding.badNetworkLoadingText1.text = message
                AnimationUtility.fadeOutInViews(
                    binding.badNetworkLoadingText2,
                    binding.badNetworkLoadingText1
                )
            }
        }
    }

    //endregion

    //region base fragment functions
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BadNetworkScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    /**
     * Left empty, so this screen keeps the default fragment transitions.
     */
    override fun setupAnimations() {
        //no animations
    }

    //endregion
}
