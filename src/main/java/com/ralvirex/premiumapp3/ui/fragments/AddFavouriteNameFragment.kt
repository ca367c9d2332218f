/*
 * A screen where the user types a favourite name and confirms it. Every user action goes to
 * AddFavouriteNameViewModel, and the view model's LiveData streams send back the confirm button's
 * enabled state, top padding, colours and keyboard hiding. The view model is created and
 * registered as a lifecycle observer in onCreateView, before onViewCreated wires the listeners and
 * observers. A confirmation can come from the confirm button, the keyboard's Done action or the
 * static editor-action helper, and all three pass the field's current text to the same view-model
 * call.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FavouriteNameBinding
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.AddFavouriteNameViewModel
import com.mikepenz.iconics.utils.colorInt
import kotlin.LazyThreadSafetyMode

class AddFavouriteNameFragment : BaseFragment<FavouriteNameBinding>(), View.OnClickListener {

    /**
     * Built on first read, which happens in onCreateView. It copies the fragment's parameters onto
     * the view model at that point. LazyThreadSafetyMode.NONE skips locking, so this relies on
     * first access happening on a single thread.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AddFavouriteNameViewModel::class.java].apply {
            parameters = this@AddFavouriteNameFragment.parameters
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FavouriteNameBinding.inflate(inflater, container, false)

        // Adding the view model as an observer lets it react to this fragment's lifecycle events.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.favouriteName.setCustomTextWatcher(object : TextWatcher() {
            override fun afterTextChanged(s: Editable) {
                viewModel.onTextChanged(s.toString())
            }
        })
        // Only actionId is checked. Returning true consumes the Done action, and returning false
        // leaves any other action to default handling.
        binding.favouriteName.setCustomEditorAction { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.onFavoriteConfirmedClicked(binding.favouriteName.text)
                true
            } else {
                false
            }
        }
        binding.favouriteNameConfirm.setOnClickListener(this)

        setUpObservers()
    }

    override fun onClick(v: View?) {
        // Going through _binding means a click that arrives after the view is gone does nothing.
        _binding?.let { binding ->
            if (v == binding.favouriteNameConfirm) {
                viewModel.onFavoriteConfirmedClicked(binding.favouriteName.text)
            }
        }
    }

    override fun onBackKeyPressed() {
        // Passes the current visibility so the view model can decide how to handle the back key.
        viewModel.onBackClicked(this.isVisible)
    }

    override val fragmentTag get() = FRAGMENT_TAG

    private fun setUpObservers() {
        with(viewModel) {
            // Every observer here is tied to viewLifecycleOwner, so it stops when the view is
            // destroyed and is registered again with the next view.
            enableConfirmLiveData.observe(viewLifecycleOwner) { enable ->
                binding.favouriteNameConfirm.isEnabled = enable
            }
            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }
            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.favouriteNameConfirm.apply {
                    setCardBackgroundColor(it)
                    // Marks the button as selected each time a new colour arrives.
                    isSelected = true
                }
            }

            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.favouriteNameConfirmIcon.icon?.colorInt = it
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                // Uses _binding so that a late emission with no view does nothing.
                _binding?.hideKeyboard()
            }
        }
    }

    override fun setupAnimations() {
        // On enter and reenter, the title and field slide in from the top and the button slides in
        // from the bottom. Each waits 350 ms and then runs for 350 ms, so it finishes 700 ms after
        // the transition starts.
        TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.nameTitle)
                addTarget(R.id.favouriteName)
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.favouriteNameConfirm)
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            })
            enterTransition = this
            reenterTransition = this
        }

        // On exit and return there is no delay and an accelerating curve is used, so the views
        // leave within 350 ms.
        TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.nameTitle)
                addTarget(R.id.favouriteName)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.favouriteNameConfirm)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
            exitTransition = this
            returnTransition = this
        }
    }

    companion object {
        const val FRAGMENT_TAG = "AddFavouriteNameFragment"

        // Entry point of EditorActionListener, doing what the name field's own editor action does.
        @JvmStatic
        fun onFavouriteNameEditorAction(fragment: AddFavouriteNameFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean =
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Matches the fragment's own Done handling: view and event are ignored, and only
                // IME_ACTION_DONE confirms and returns true.
                fragment.viewModel.onFavoriteConfirmedClicked(fragment.binding.favouriteName.text)
                true
            } else {
                false
            }
    }
}
