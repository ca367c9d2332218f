package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FragmentCustomSingleDialogBinding
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel
import java.io.Serializable

/**
 * Tells the user that saved cards are gone after the company changed its card provider. The tick
 * and a tap outside both acknowledge it, so it is not shown again for the same change.
 */
class MissingCardsDialogFragment : CustomDialogFragment<FragmentCustomSingleDialogBinding>() {

    override val viewModel: MissingCardDialogViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[MissingCardDialogViewModel::class.java]
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCustomSingleDialogBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        binding.root.visibility = View.GONE
        return binding.root
    }

    override fun setupAttributes(event: Serializable?): Boolean {
        if (event !is MissingCardDialogViewModel.Events) return false
        viewModel.setupAttributes(event)
        with(binding) {
            titleTextView.setText(R.string.missing_cards_title)
            messageTextView.setText(R.string.missing_cards_message)
            editTextView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            confirmButton.setOnClickListener(MissingCardsOrTermsClickListener(this@MissingCardsDialogFragment, 0))
            root.setOnClickListener(MissingCardsOrTermsClickListener(this@MissingCardsDialogFragment, 1))
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onHideLiveData.observe(viewLifecycleOwner) { hideDialog() }
    }

    companion object {
        const val FRAGMENT_TAG = "MissingCardsDialogFragment"

        // Entry points of MissingCardsOrTermsClickListener: the tick and a tap outside.
        @JvmStatic fun onAddCardClick(fragment: MissingCardsDialogFragment, view: View) = fragment.viewModel.onConfirmClicked()
        @JvmStatic fun onDismissClick(fragment: MissingCardsDialogFragment, view: View) = fragment.viewModel.onBackgroundClicked()
    }
}
