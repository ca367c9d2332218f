/*
 * Fragment that adds a myPOS card by running activities that its view model requests. The view
 * model emits Intents, the fragment starts them through an activity-result launcher, and each
 * result goes back to the view model's checkMyPosResponse. The view model is created lazily with
 * the fragment's parameters and is added as a lifecycle observer when the view is inflated. If a
 * launch throws, EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR is invoked instead of letting the exception
 * escape.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AddCardMyPosBinding
import com.ralvirex.premiumapp3.events.EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.registration.AddMyPosCardViewModel

class AddMyPosCardFragment : BaseFragment<AddCardMyPosBinding>() {
    companion object {
        const val FRAGMENT_TAG = "AddMyPosCardFragment"
    }

    /**
     * NONE mode skips synchronization, so this property must first be read on the main thread.
     */
    private val viewModel: AddMyPosCardViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddMyPosCardViewModel::class.java).also {
            it.parameters = this.parameters
        }
    }

    /**
     * The launcher is registered in the property initializer so that it exists before the fragment
     * is created, which the activity-result API requires.
     */
    private val myPosResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.checkMyPosResponse(result)
        }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        _binding = AddCardMyPosBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.intentLiveData.observe(viewLifecycleOwner) {
            try {
                myPosResultLauncher.launch(it)
            } catch (ex: Exception) {
                EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR()
            }
        }

        viewModel.hideToastLiveData.observe(viewLifecycleOwner, {
            this@AddMyPosCardFragment.shouldHideToast = it
        })
    }

    override fun onBackKeyPressed() {
    }

    override fun setupAnimations() {
        // do nothing
    }

    override val fragmentTag: String get() = FRAGMENT_TAG
}
