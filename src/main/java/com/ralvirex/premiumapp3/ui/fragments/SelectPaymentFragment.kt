/*
 * A screen that lists the user's payment methods and offers a pop-up button for adding a card, an
 * account or PayPal. onCreateView inflates the binding and registers the view model as a lifecycle
 * observer. onViewCreated then wires the button listener and the LiveData observers. When the
 * side-menu flag arrives, the list adapter is built and filled from the current payment list, and
 * later list emissions update it. Clicks, swipes and back presses go to the view model, and
 * setupAnimations defines the screen transitions.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectPaymentScreenBinding
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapter
import com.ralvirex.premiumapp3.ui.controls.PopUpFab
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.SelectPaymentViewModel

class SelectPaymentFragment : BaseFragment<SelectPaymentScreenBinding>() {

    /**
     * Stays null until updateUI runs, and is replaced by a new adapter on every
     * fromSideMenuLiveData emission, so list updates before then reach no adapter.
     */
    private var paymentMethodListAdapter: PaymentMethodListRecyclerAdapter? = null

    /**
     * Lazy so that parameters are read on first access rather than at construction; the parameters
     * are set only once per fragment instance.
     */
    internal val viewModel: SelectPaymentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Scoped to this fragment through ViewModelProvider(this), and copies the fragment's
        // parameters into the view model once, on creation.
        ViewModelProvider(this).get(SelectPaymentViewModel::class.java).also {
            it.parameters = parameters
        }
    }

    companion object {
        const val FRAGMENT_TAG = "SelectPaymentFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SelectPaymentScreenBinding.inflate(inflater, container, false)
        // This is the first access to viewModel, so the lazy block above runs here, before any
        // observer is attached.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPopUpFab()
        setUpObservers()
    }

    private fun setUpObservers() {
        with(viewModel) {
            // Safe-call because this can fire before updateUI has built the adapter; in that case
            // the list is picked up later by updateUI itself.
            paymentMethodLiveData.observe(viewLifecycleOwner) {
                paymentMethodListAdapter?.setPaymentMethods(it)
                binding.popUpFab.updateFab()
            }
            topPaddingLiveData.observe(viewLifecycleOwner) {
                // Only the top padding changes; left, right and bottom are set to zero.
                binding.root.setPadding(0,it,0,0)
            }
            // Copies the flag into the inherited shouldHideToast property of this fragment, not
            // into the view model.
            setShouldHideToastLiveData.observe(viewLifecycleOwner) { this@SelectPaymentFragment.shouldHideToast = it }
            fromSideMenuLiveData.observe(viewLifecycleOwner) { updateUI(it) }
            addPaymentMethodBackLiveDate.observe(viewLifecycleOwner) {
                // The pair's two values are passed through as they are, and the call is dropped
                // while the adapter is still null.
                paymentMethodListAdapter?.addPaymentMethodBack(it.first, it.second)
            }
        }
    }

    private fun setupPopUpFab() {
        binding.popUpFab.listener = object : PopUpFab.Listener {
            override fun onAddPaymentClicked() {
                viewModel.onAddPaymentClicked()
            }

            override fun addCardClicked() {
                viewModel.onCardClicked()
            }

            override fun addAccountClicked() {
                viewModel.onAddAccountClicked()
            }

            override fun addPayPalClicked() {
                viewModel.onAddPayPalClicked()
            }
        }
    }

    private fun updateUI(fromSideMenu: Boolean) {
        // The adapter needs the side-menu flag at construction, which is why it is built here and
        // not in onViewCreated.
        paymentMethodListAdapter = PaymentMethodListRecyclerAdapter(
            requireContext(),
            fromSideMenu,
            {
                // Sends the fragment's visibility at click time along with the clicked item.
                viewModel.onPaymentMethodClicked(it, isVisible)
            },
            { position, direction, item ->
                viewModel.onPaymentMethodSwiped(position, direction, item)
            } )
        // Seeds the new adapter with the list already held, because an earlier emission may have
        // arrived while the adapter was null.
        viewModel.paymentMethodLiveData.value?.let { paymentMethodListAdapter?.setPaymentMethods(it) }
        binding.paymentRecyclerView.apply {
            adapter = paymentMethodListAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll event, whatever dx and dy are.
                    binding.popUpFab.scrollFix()
                }
            })
        }
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onBackKeyPressed() {
        // Back presses go to the view model together with the current visibility, as item clicks
        // do.
        viewModel.onBackClicked(isVisible)
    }

    /**
     * All parts last 350 ms. The out set omits whiteCover and uses the accelerate interpolator for
     * the slides, but keeps decelerate for the list's scale-and-fade.
     */
    override fun setupAnimations() {
        val transitionSetIn = TransitionSet()

        val slideIn = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtSelectPaymentTitleText)
            addTarget(R.id.whiteCover)
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        transitionSetIn.addTransition(slideIn)

        val scaleAndFadeIn = ScaleAndFade().apply {
            addTarget(R.id.paymentRecyclerView)
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        transitionSetIn.addTransition(scaleAndFadeIn)

        val fabIn = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.pop_up_fab)
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        transitionSetIn.addTransition(fabIn)

        // One set object serves both entering and re-entering; the out set below likewise serves
        // both exit and return.
        enterTransition = transitionSetIn
        reenterTransition = transitionSetIn

        val transitionSetOut = TransitionSet()

        val slideOut = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtSelectPaymentTitleText)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        transitionSetOut.addTransition(slideOut)

        val scaleAndFadeOut = ScaleAndFade().apply {
            addTarget(R.id.paymentRecyclerView)
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        transitionSetOut.addTransition(scaleAndFadeOut)

        val fabOut = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.pop_up_fab)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        transitionSetOut.addTransition(fabOut)

        exitTransition = transitionSetOut
        returnTransition = transitionSetOut
    }
}
