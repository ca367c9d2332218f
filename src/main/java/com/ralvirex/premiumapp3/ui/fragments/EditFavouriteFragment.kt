/*
 * Shows an edit screen for a saved address, where the user can rename it, clear it, open the
 * address picker, delete it or save it. Every click and text change goes to
 * EditFavouriteViewModel, and the UI changes only when that model's LiveData emits. Observers are
 * tied to the view lifecycle, and the view model also observes the fragment's own lifecycle. Views
 * slide and scale in with a decelerating curve and leave with an accelerating one.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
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
import com.ralvirex.premiumapp3.databinding.FavouritesEditScreenBinding
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.EditFavouriteViewModel
import kotlin.LazyThreadSafetyMode

class EditFavouriteFragment : BaseFragment<FavouritesEditScreenBinding>(), View.OnClickListener {

    override val fragmentTag = FRAGMENT_TAG

    /**
     * Built on first access with no locking, so it must only be touched from the main thread. The
     * fragment's parameters are copied in only when this fragment instance first reads the
     * property, so later changes to them do not reach the model.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(EditFavouriteViewModel::class.java).apply {
            parameters = this@EditFavouriteFragment.parameters
        }
    }

    private fun setUpObservers() {
        viewModel.apply {
            // The emitted pair is split into a favourite flag and a title. Only favourites show
            // the save button and the name field.
            categoryLiveData.observe(viewLifecycleOwner) { (isFavourite, toolBarTitle) ->
                binding.saveFavourite.visibility = if (isFavourite) View.VISIBLE else View.GONE
                binding.nameContainer.visibility = if (isFavourite) View.VISIBLE else View.GONE
                binding.favouriteEditTitle.setText(toolBarTitle)
            }
            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }
            // Both this source and nameTextLiveData write the name field. Calling setText also
            // fires the TextWatcher added in onViewCreated, so each write is echoed back through
            // onNameTextChange.
            setNameLiveData.observe(viewLifecycleOwner) {
                binding.name.setText(it)
            }
            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.hideKeyboard()
            }
            nameTextLiveData.observe(viewLifecycleOwner) {
                binding.name.setText(it)
            }
            addressTextLiveData.observe(viewLifecycleOwner) {
                binding.address.setText(it)
            }
            // Each new colour also marks the button as selected, so a selected-state background in
            // the colour list takes effect.
            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.saveFavourite.setCardBackgroundColor(it)
                binding.saveFavourite.isSelected = true
            }
            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.saveFavouriteText.setTextColor(it)
            }
            enableSaveLiveData.observe(viewLifecycleOwner) {
                binding.saveFavourite.isEnabled = it
            }
        }
    }

    /**
     * Passes whether the fragment is currently visible, so the model can decide how to handle the
     * back press.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    private val onEditorActionListener =
        TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.saveFavourite.isEnabled) {
                viewModel.onDoneEditingClicked()
                return@OnEditorActionListener true
            } else {
                return@OnEditorActionListener false
            }
        }

    override fun onClick(v: View?) {
        // After the view is destroyed _binding is null, so late clicks are dropped instead of
        // reaching the model.
        with(_binding ?: return) {
            when (v) {
                clear -> viewModel.onClearClicked()
                addressLayout -> viewModel.onAddressLayoutClicked()
                // The name is read from the field at click time, not from any value the model
                // stored.
                saveFavourite -> viewModel.onAddressClicked(name.text.toString())
                delete -> viewModel.onDeleteClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FavouritesEditScreenBinding.inflate(inflater, container, false)
        .also {
            _binding = it
            // This uses the fragment lifecycle, not the view lifecycle. onCreateView can run again
            // after a back-stack return, but LifecycleRegistry ignores an observer that is already
            // added.
            lifecycle.addObserver(viewModel)
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered here because viewLifecycleOwner exists only once the view has
        // been created.
        setUpObservers()
        binding.apply {
            clear.setOnClickListener(this@EditFavouriteFragment)
            addressLayout.setOnClickListener(this@EditFavouriteFragment)
            saveFavourite.setOnClickListener(this@EditFavouriteFragment)
            delete.setOnClickListener(this@EditFavouriteFragment)
            name.addTextChangedListener(object : TextWatcher() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    viewModel.onNameTextChange(s.toString())
                }
            })
            name.setOnEditorActionListener(onEditorActionListener)
        }
    }

    override fun setupAnimations() {
        // Both transition sets target the same views with 350 ms durations and differ only in
        // their interpolators. Enter and reenter share one set, and exit and return share the
        // other.
        val enterTransitionSet = TransitionSet().apply {
            addTransition(
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.favouriteEditTitle)
                    addTarget(R.id.delete)
                    duration = 350
                    interpolator = DecelerateInterpolator()
                }
            )
            addTransition(
                ScaleAndFade().apply {
                    duration = 350
                    addTarget(R.id.nameContainer)
                    addTarget(R.id.addressContainer)
                    interpolator = DecelerateInterpolator()
                }
            )
            addTransition(
                androidx.navigation.b_2.g(Gravity.BOTTOM, R.id.saveFavourite, 350).apply {
                    interpolator = DecelerateInterpolator()
                }
            )
        }
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val exitTransitionSet = TransitionSet().apply {
            addTransition(
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.favouriteEditTitle)
                    addTarget(R.id.delete)
                    duration = 350
                    // Accelerating on the way out pairs with the decelerating entry, so views
                    // speed up as they leave and slow down as they arrive.
                    interpolator = AccelerateInterpolator()
                }
            )
            addTransition(
                ScaleAndFade().apply {
                    duration = 350
                    addTarget(R.id.nameContainer)
                    addTarget(R.id.addressContainer)
                    interpolator = AccelerateInterpolator()
                }
            )
            addTransition(
                androidx.navigation.b_2.g(Gravity.BOTTOM, R.id.saveFavourite, 350).apply {
                    interpolator = AccelerateInterpolator()
                }
            )
        }
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }
    companion object {
        const val FRAGMENT_TAG = "EditFavouriteFragment"

        // Entry point of EditorActionListener, doing what the name field's own listener does.
        @JvmStatic
        fun onEditorAction(fragment: EditFavouriteFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean =
            fragment.onEditorActionListener.onEditorAction(view, actionId, event)
    }
}
