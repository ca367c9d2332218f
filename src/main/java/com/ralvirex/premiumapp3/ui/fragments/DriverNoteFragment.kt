/*
 * Shows an editable driver note and passes each edit, editor action and confirm tap to
 * DriverNoteViewModel, then renders the state that ViewModel publishes through LiveData. The
 * ViewModel is created lazily with the fragment's parameters and registered as a lifecycle
 * observer in onCreateView, before onViewCreated wires listeners and observers against the
 * inflated binding. Text leaves the field through two watchers, one storing the text and one
 * signalling that a change finished, and comes back through onDriverNoteSetLiveData. Entering
 * content slides in after a delay, while leaving content slides out at once.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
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
import com.ralvirex.premiumapp3.databinding.DriverNoteScreenBinding
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.DriverNoteViewModel
import com.mikepenz.iconics.utils.setColorInt

class DriverNoteFragment : BaseFragment<DriverNoteScreenBinding>() {

    /**
     * Created on first access, which happens after parameters are available; the parameters are set
     * once, when the ViewModel is first handed out, not on each later access.
     */
    internal val viewModel: DriverNoteViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[DriverNoteViewModel::class.java].apply {
            parameters = this@DriverNoteFragment.parameters
        }
    }

    override val fragmentTag
        get() = "DriverNoteFragment"

    /**
     * Copies the whole current text into the ViewModel on every change. Android calls
     * onTextChanged on all watchers before any afterTextChanged, so driverNote already holds the
     * new text when textChangeFinished runs.
     */
    private val textWatcher = object : TextWatcher() {
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.driverNote = text.toString()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DriverNoteScreenBinding.inflate(inflater, container, false)

        // Reading viewModel here forces its lazy creation before any listener or observer uses it.
        // The observer is tied to the fragment's own lifecycle, not to viewLifecycleOwner.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListeners()
        setUpObservers()

        // Sets no upper limit on line count, so the field grows with the note whatever the layout
        // declares.
        binding.driverNote.maxLines = Int.MAX_VALUE
    }

    override fun onBackKeyPressed() {
        // Passes only whether the fragment is currently visible and leaves the decision to the
        // ViewModel.
        viewModel.onBackClicked(isVisible)
    }

    private fun setUpListeners() {
        binding.driverNote.addTextChangedListener(object : TextWatcher() {
            override fun afterTextChanged(text: Editable) {
                viewModel.textChangeFinished()
            }
        })

        // Consumes Done only while the confirm button is enabled, so Done acts like confirm only
        // when submitting is allowed. Returning false lets the editor apply its default handling.
        binding.driverNote.setOnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.noteConfirm.isEnabled) {
                viewModel.onFinishAction()

                true
            } else {
                false
            }
        }

        binding.driverNote.addTextChangedListener(textWatcher)

        binding.noteConfirm.setOnClickListener {
            // Reads the text straight from the field rather than from viewModel.driverNote.
            viewModel.onConfirmClicked(binding.driverNote.text.toString())
        }
    }

    private fun setUpObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.root.setPadding(0, it, 0, 0)
        }

        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            _binding.hideKeyboard()
        }

        viewModel.allowDriverNoteSubmitLiveData.observe(viewLifecycleOwner) {
            binding.noteConfirm.isEnabled = it
        }

        viewModel.onDriverNoteCountChangeLiveData.observe(viewLifecycleOwner) {
            binding.driverNoteCount.text = it
        }

        viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner) {
            binding.noteConfirm.setCardBackgroundColor(it)
            // Marks the button selected every time a colour arrives.
            binding.noteConfirm.isSelected = true
        }

        viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner) {
            binding.noteConfirmIcon.icon?.setColorInt(it)
        }

        // Dropping focus ends editing in the field without changing its text.
        viewModel.clearTextEditingForcesLiveData.observe(viewLifecycleOwner) {
            binding.driverNote.clearFocus()
        }

        viewModel.onDriverNoteSetLiveData.observe(viewLifecycleOwner) {
            // Because the watchers are already attached, setText fires both of them again. That
            // writes the same text back into driverNote and calls textChangeFinished.
            binding.driverNote.setText(it)
        }
    }

    /**
     * One set serves both enter and reenter. With a 350 ms delay and a 350 ms duration, content
     * starts moving at 350 ms and settles at 700 ms. The exit and return set has no delay and uses
     * an accelerating curve, so content leaves within 350 ms.
     */
    override fun setupAnimations() {
        val enterTransitionSet = TransitionSet().apply {
            val slideTransition = Slide(Gravity.TOP).apply {
                addTarget(R.id.txtDriverNoteTitleText)
                addTarget(R.id.txtDriverNoteDescriptionText)
                addTarget(R.id.driverNoteContainer)
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            }
            addTransition(slideTransition)

            val slideUpBottom = Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.noteConfirm)
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            }
            addTransition(slideUpBottom)
        }

        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet

        val animationTransition = TransitionSet().apply {
            val slideTransition = Slide(Gravity.TOP).apply {
                addTarget(R.id.txtDriverNoteTitleText)
                addTarget(R.id.txtDriverNoteDescriptionText)
                addTarget(R.id.driverNoteContainer)
                duration = 350
                interpolator = AccelerateInterpolator()
            }
            addTransition(slideTransition)

            val slideUpBottom = Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.noteConfirm)
                duration = 350
                interpolator = AccelerateInterpolator()
            }
            addTransition(slideUpBottom)
        }

        exitTransition = animationTransition
        returnTransition = animationTransition
    }

    companion object {
        /**
         * Same value that fragmentTag returns.
         */
        const val FRAGMENT_TAG = "DriverNoteFragment"

        // Entry points of BaseFragmentClickListener and EditorActionListener, doing what the
        // confirm button's and the note field's own listeners do.
        @JvmStatic
        fun onNoteConfirmClick(fragment: DriverNoteFragment, view: View) = with(fragment) {
            viewModel.onConfirmClicked(binding.driverNote.text.toString())
        }

        @JvmStatic
        fun onDriverNoteEditorAction(fragment: DriverNoteFragment, view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean =
            with(fragment) {
                // Applies the same Done rule as the inline listener, so both paths agree on when
                // the action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE && binding.noteConfirm.isEnabled) {
                    viewModel.onFinishAction()
                    true
                } else {
                    false
                }
            }
    }
}
