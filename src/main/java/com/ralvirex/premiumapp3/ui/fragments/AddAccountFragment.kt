/*
 * Collects an account id and password, passes every edit to AddAccountViewModel to decide whether
 * the confirm button is enabled, and hands the confirm click and back key to the same view model.
 * The view model is created lazily with this fragment's parameters and joins the fragment
 * lifecycle in onCreateView. onViewCreated then attaches the LiveData observers before wiring the
 * text watchers and click listener. The title, fields and button each get their own slide or
 * scale-and-fade transition.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddAccountScreenBinding
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.AddAccountViewModel
import com.mikepenz.iconics.utils.colorInt

class AddAccountFragment : BaseFragment<AddAccountScreenBinding>() {

    /**
     * Lazy without locking, so it must be first read on the main thread; parameters are copied in
     * only on that first read.
     */
    private val viewModel: AddAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AddAccountViewModel::class.java]
            .apply { parameters = this@AddAccountFragment.parameters }
    }
    /**
     * Reads through the nullable _binding, so an edit that arrives when no binding is set does
     * nothing.
     */
    private val textWatcher = SimpleTextWatcher { _binding?.let { viewModel.onAccountProvidedChanged(it.addAccountId.text, it.addAccountPassword.text) } }

    private fun setupObservable() {

        with(viewModel) {
            // Bound to viewLifecycleOwner so these observers end with the view and are not stacked
            // up again when the view is recreated.
            accountSubmittableLiveData.observe(viewLifecycleOwner) {
                binding.addAccountConfirmBtn.apply {
                    isEnabled = it
                    isClickable = it
                }
            }

            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                _binding.hideKeyboard()
            }

            hideToastLiveData.observe(viewLifecycleOwner) {
                shouldHideToast = it
            }

            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.addAccountConfirmBtn.apply {
                    setCardBackgroundColor(it)
                    isSelected = true
                }
            }

            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.addAccountConfirmIcon.icon?.colorInt = it
            }
        }
    }

    private fun updateUI() {
        binding.apply {

            addAccountId.setCustomTextWatcher(textWatcher)
            addAccountPassword.setCustomTextWatcher(textWatcher)

            addAccountConfirmBtn
                .apply {
                    // Starts disabled; only a true value from accountSubmittableLiveData enables
                    // it.
                    isEnabled = false
                    setOnClickListener {
                        // Reads the fields' text at click time, so the view model gets what is on
                        // screen, not the last watched value.
                        viewModel.onConfirmClicked(binding.addAccountId.text, binding.addAccountPassword.text)
                    }
                }
        }
    }

    override fun onBackKeyPressed() {
        // Passes whether the fragment is currently visible; the view model decides what back does.
        viewModel.onBackClicked(isVisible)
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddAccountScreenBinding.inflate(inflater, container, false)
        // Added before setupObservable runs, so the view model already observes the lifecycle when
        // the LiveData observers attach.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers come first, so values emitted once the watchers and click listener start reach
        // the button.
        setupObservable()
        updateUI()
    }

    override fun setupAnimations() {
        enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.addAccountTitle)
            })
            addTransition(ScaleAndFade().apply {
                addTarget(R.id.addAccountId)
                addTarget(R.id.addAccountPassword)
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.addAccountConfirmBtn)
            })
        }

        // Reuses the same TransitionSet instance rather than a copy; returnTransition below does
        // the same with exitTransition.
        reenterTransition = enterTransition

        exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.addAccountTitle)
            })
            addTransition(ScaleAndFade().apply {
                addTarget(R.id.addAccountId)
                addTarget(R.id.addAccountPassword)
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.addAccountConfirmBtn)
            })
        }

        returnTransition = exitTransition
    }

    companion object {

        const val FRAGMENT_TAG = "AddAccountFragment"

        // Entry point of BaseFragmentClickListener: the confirm button's click.
        @JvmStatic
        fun onConfirmClick(fragment: AddAccountFragment, view: View) = with(fragment) {
            // Follows the same path as the click listener set in updateUI, reading both fields'
            // current text.
            viewModel.onConfirmClicked(binding.addAccountId.text, binding.addAccountPassword.text)
        }
    }
}
