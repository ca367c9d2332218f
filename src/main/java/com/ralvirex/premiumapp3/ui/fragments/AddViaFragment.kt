/*
 * Shows a list of stages that can be reordered by dragging, plus a confirm button whose state and
 * colours come from AddViaViewModel. onCreateView inflates the binding and registers the view
 * model as a lifecycle observer. onViewCreated then builds the adapter over the shared
 * StagesController.stages list, attaches an ItemTouchHelper whose callback reports back to this
 * fragment, and subscribes to the view model's LiveData. A drag starts when the view model emits a
 * view holder, each move step is forwarded as old and new positions, and the end of the drag is
 * reported with a call that has no arguments. The adapter is refreshed only from LiveData events,
 * never directly from the drag callbacks.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddViaScreenBinding
import com.ralvirex.premiumapp3.services.StagesController
import com.ralvirex.premiumapp3.ui.adapters.StagesAdapterRecyclerView
import com.ralvirex.premiumapp3.ui.adapters.StagesItemTouchHelperCallback
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.AddViaViewModel
import com.mikepenz.iconics.utils.setColorInt

class AddViaFragment : BaseFragment<AddViaScreenBinding>(), View.OnClickListener,
    StagesItemTouchHelperCallback.CallbackItemTouch {

    companion object {
        /**
         * Returned as fragmentTag and also passed to the adapter, so both see the same value.
         */
        const val FRAGMENT_TAG = "AddViaFragment"
    }

    /**
     * Built lazily on first use so that parameters are read only after the fragment has them;
     * the parameters are set once, when the view model is first fetched for this fragment.
     */
    private val viewModel: AddViaViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddViaViewModel::class.java).also {
            it.parameters = parameters
        }
    }
    /**
     * Both of these stay null until onViewCreated sets them, and the touch helper must exist
     * before onStartDrag runs.
     */
    private var adapterRecyclerView: StagesAdapterRecyclerView? = null
    private var touchHelper: ItemTouchHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AddViaScreenBinding.inflate(inflater, container, false)
        // This runs again each time the view is recreated, but the view model is the same
        // instance, and LifecycleRegistry ignores an observer that is already added.
        viewModel.let {
            lifecycle.addObserver(it)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the card's children draw outside its outline instead of being clipped.
        binding.viaTopFrame.viaAddressCard.setClipToOutline(false)
        // Raising the top frame's Z makes it draw above the bottom frame where the two overlap.
        ViewCompat.setTranslationZ(binding.viaTopFrame.root, 1.0f)
        binding.viaTopFrame.stageRecyclerView.layoutManager = LinearLayoutManager(this.context)
        // The adapter reads the shared stages list and gets the view model, so its rows can send
        // events such as the start of a drag.
        adapterRecyclerView = StagesAdapterRecyclerView(StagesController.stages, viewModel, FRAGMENT_TAG)
        binding.viaTopFrame.stageRecyclerView.adapter = adapterRecyclerView
        // Passing this fragment as CallbackItemTouch routes move steps to itemTouchOnMove and drag
        // ends to onStopDrag.
        val callback: ItemTouchHelper.Callback = StagesItemTouchHelperCallback(this)
        touchHelper = ItemTouchHelper(callback)
        touchHelper?.attachToRecyclerView(binding.viaTopFrame.stageRecyclerView)
        binding.viaTopFrame.viaConfirm.setOnClickListener(this)
        setUpObservers()
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    /**
     * On entry, both frames wait 350 ms and then slide in over 350 ms, so they are in place at 700
     * ms. On exit, they slide out at once over 350 ms. The same sets are reused for reenter and
     * return.
     */
    override fun setupAnimations() {
        val enterTransition = TransitionSet()
        val slideIn = Slide(Gravity.TOP)
        slideIn.addTarget(R.id.viaTopFrame)
        slideIn.startDelay = 350
        slideIn.duration = 350
        slideIn.interpolator = DecelerateInterpolator()
        enterTransition.addTransition(slideIn)
        val slideBottom = Slide(Gravity.BOTTOM)
        slideBottom.addTarget(R.id.viaBottomFrame)
        slideBottom.startDelay = 350
        slideBottom.duration = 350
        slideBottom.interpolator = DecelerateInterpolator()
        enterTransition.addTransition(slideBottom)
        setEnterTransition(enterTransition)
        setReenterTransition(enterTransition)


        val exitTransition = TransitionSet()
        val slideOut: Transition = Slide(Gravity.TOP).apply {
            addTarget(R.id.viaTopFrame)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        exitTransition.addTransition(slideOut)
        val slideOutBottom = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.viaBottomFrame)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        exitTransition.addTransition(slideOutBottom)
        setExitTransition(exitTransition)
        setReturnTransition(exitTransition)
    }

    /**
     * Bound to viewLifecycleOwner, so these observers are dropped with the view and added once per
     * onViewCreated.
     */
    private fun setUpObservers() {
        viewModel.let {
            it.topPaddingLiveData.observe(
                viewLifecycleOwner,
                Observer<Int> { topPadding ->
                    binding.root.setPadding(0, topPadding, 0, 0)
                })
            it.updateViasLiveData.observe(
                viewLifecycleOwner,
                Observer<Unit> {
                    // Rebinds every row, because the event does not say which rows changed.
                    adapterRecyclerView?.notifyDataSetChanged()
                })
            it.updateViasPositionLiveData.observe(
                viewLifecycleOwner,
                Observer<Pair<Int, Int>> { positionPair ->
                    adapterRecyclerView?.notifyItemMoved(positionPair.first, positionPair.second)
                })
            it.onItemStartedBeingMoved.observe(
                viewLifecycleOwner,
                Observer<StagesAdapterRecyclerView.StageViewHolder> { viewHolder ->
                    onStartDrag(viewHolder)
                })
            it.updateConfirmBtnState.observe(
                viewLifecycleOwner,
                Observer<Boolean> { isEnabled ->
                    binding.viaTopFrame.viaConfirm.isEnabled = isEnabled
                })
            it.primaryColourStateListLiveData.observe(
                viewLifecycleOwner,
                Observer<ColorStateList> { primaryStateList ->
                    binding.viaTopFrame.viaConfirm.setCardBackgroundColor(primaryStateList)
                    // Setting the selected state makes the card use the selected-state colour from
                    // the state list.
                    binding.viaTopFrame.viaConfirm.isSelected = true
                })
            it.primaryContrastColourLiveData.observe(
                viewLifecycleOwner,
                Observer<Int> { primaryContrastColour ->
                    binding.viaTopFrame.viaConfirmIcon.icon?.setColorInt(primaryContrastColour)
                })
        }
    }

    /**
     * The drag is handed to the touch helper first. The row is then lifted: it is brought to the
     * front, tilted by -2 degrees, raised to a translationZ of 15, and its divider, unselected
     * marker and dotted line are hidden.
     */
    private fun onStartDrag(viewHolder: StagesAdapterRecyclerView.StageViewHolder) {
        touchHelper!!.startDrag(viewHolder)
        viewHolder.binding.root.bringToFront()
        viewHolder.binding.root.rotation = -2f
        viewHolder.binding.moveDiv.visibility = View.VISIBLE
        viewHolder.binding.card.visibility = View.VISIBLE
        viewHolder.binding.card.elevation = UiUtility.getDPToPixels(0)
        viewHolder.binding.container.elevation = UiUtility.getDPToPixels(1)
        ViewCompat.setTranslationZ(viewHolder.binding.root, 15f)
        viewHolder.binding.container.bringToFront()
        viewHolder.binding.div.visibility = View.GONE
        viewHolder.binding.unselected.visibility = View.GONE
        viewHolder.binding.dottedLine.visibility = View.GONE
    }

    /**
     * Called for each step of a drag, with the row's previous and new adapter positions.
     */
    override fun itemTouchOnMove(oldPosition: Int, newPosition: Int) {
        viewModel.onViaMoved(oldPosition, newPosition)
    }

    /**
     * Restores the card, move divider, rotation, unselected marker and elevations. It then calls
     * onViaMoved with no positions, once the drag is over.
     */
    override fun onStopDrag(viewHolder: StagesAdapterRecyclerView.StageViewHolder) {
        viewHolder.binding.card.visibility = View.GONE
        viewHolder.binding.moveDiv.visibility = View.INVISIBLE
        viewHolder.binding.root.rotation = 0f
        viewHolder.binding.unselected.visibility = View.VISIBLE
        viewHolder.binding.card.elevation = UiUtility.getDPToPixels(0)
        viewHolder.binding.container.elevation = UiUtility.getDPToPixels(0)
        viewModel.onViaMoved()
    }

    override fun onBackKeyPressed() {
        // Passes isVisible so the view model knows whether this fragment is showing when back is
        // pressed.
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(v: View?) {
        // _binding is checked instead of binding because a click can arrive after the view is
        // destroyed.
        _binding?.let {
            if (v == it.viaTopFrame.viaConfirm) {
                viewModel.onGoToBookingClicked()
            }
        }
    }
}
