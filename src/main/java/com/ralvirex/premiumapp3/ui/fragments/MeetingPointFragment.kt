/*
 * Shows a scrollable list of meeting points for an address next to a map child fragment, and keeps
 * the list, the map and the view model in step. Observers on the view model fill the list, tint
 * the confirm button, show instructions, pass the selected point to the map child and drive the
 * Lottie pin animation while the map moves. Scrolling the list turns its position into a selection
 * through onMeetingPointClicked, and map marker presses scroll the list back. Global layout passes
 * report the bottom sheet height to the view model, which answers through onPaddingChangedLiveData
 * to move the pickup pin. All observers are registered from onViewCreated, after the binding and
 * the child reference exist.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.ArgbEvaluator
import android.animation.Animator
import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.MeetingPointScreenBinding
import com.ralvirex.premiumapp3.ui.adapters.MeetingPointAdapter
import com.ralvirex.premiumapp3.utils.AnimationListener
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.MeetingPointViewModel

class MeetingPointFragment : BaseFragment<MeetingPointScreenBinding>(),
    ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    /**
     * Created on first read and handed the fragment's parameters. onCreateView reads it first when
     * it registers the view model as a lifecycle observer. LazyThreadSafetyMode.NONE adds no
     * locking, so that first read has to come from a single thread.
     */
    internal val viewModel: MeetingPointViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(MeetingPointViewModel::class.java).apply {
            this.parameters = this@MeetingPointFragment.parameters
        }
    }

    companion object {
        const val FRAGMENT_TAG = "MeetingPointFragment"

        // Value callbacks of MeetingPointValueCallback: the pin's stroke and fill, as setPinColour
        // paints them.
        @JvmStatic
        fun primaryColourForStroke(fragment: MeetingPointFragment, frame: LottieFrameInfo<Int>?) =
            fragment.viewModel.primaryColourLiveData.value

        @JvmStatic
        fun primaryColourForFill(fragment: MeetingPointFragment, frame: LottieFrameInfo<Int>?) =
            fragment.viewModel.primaryColourLiveData.value
    }

    /**
     * Set in onViewCreated, either found in the child fragment manager or newly added. While it is
     * null, onGlobalLayout reports nothing and meeting point changes are not forwarded to the map.
     */
    private var mMeetingPointMapViewChildFragment: MeetingPointMapViewChildFragment? = null

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    /**
     * The callbacks read the colour LiveData each time Lottie resolves the property, so later
     * colour changes still reach the pin. This is called again each time the map starts moving.
     */
    private fun setPinColour() {
        binding.currentLocationGraphic.apply {
            addValueCallback(
                KeyPath("Shape Layer 2", "**"),
                LottieProperty.STROKE_COLOR
            ) { viewModel.primaryColourLiveData.value }

            addValueCallback(
                KeyPath("Shape Layer 5", "**"),
                LottieProperty.COLOR
            ) { viewModel.primaryColourLiveData.value }
        }
    }

    /**
     * The listener keeps the emitted list and indexes it by adapter position, so that list must
     * match what the adapter shows.
     */
    private fun setUpMeetingPointObserver() {
        viewModel.meetingPointsLiveData.observe(viewLifecycleOwner, { meetingPoints ->
            binding.listMeetingPoints.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {

                private val argbEvaluator = ArgbEvaluator()

                // Held in one-based terms, like topVisibleItem, so a point is reported once and
                // not on every scroll event while it stays selected.
                private var selectedPosition = 0

                private val blue =
                    ContextCompat.getColor(context!!, R.color.blue_message)
                private val grey =
                    ContextCompat.getColor(context!!, R.color.text_disabled)

                /**
                 * Tints and scales the item at the top visible position and its neighbours
                 * according to how close each one is to the selection point, selecting the
                 * meeting point whose item is closest.
                 */
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager =
                        binding.listMeetingPoints.layoutManager as LinearLayoutManager
                    val scrollPosition = recyclerView.computeVerticalScrollOffset()
                    // Scroll offset measured in thirds of the list's height. For example, a height
                    // of 600 and an offset of 400 give base 2.0.
                    val base = (scrollPosition / recyclerView.height.toFloat()) * 3
                    // One-based position of the first visible item.
                    val topVisibleItem = layoutManager.findFirstVisibleItemPosition() + 1
                    // Triangular weight: d = base + 2 - position, folded as 2 - d when above 1,
                    // then floored at 0, so it peaks at 1 when d is exactly 1. With base 2.3 and
                    // first visible index 2, the top item gets d 1.3, giving 0.7. The left
                    // neighbour gets 2.3, which folds to -0.3 and becomes 0. The right neighbour
                    // gets 0.3.
                    val topItemResult =
                        (base + 2f - topVisibleItem).let { if (it > 1f) 2f - it else it }
                            .coerceAtLeast(0f)
                    val topLeftItemResult =
                        (base + 2f - (topVisibleItem - 1)).let { if (it > 1f) 2f - it else it }
                            .coerceAtLeast(0f)
                    val topRightItemResult =
                        (base + 2f - (topVisibleItem + 1)).let { if (it > 1f) 2f - it else it }
                            .coerceAtLeast(0f)

                    // Checked in the order top, left, right, with a 0.75 threshold. One-based
                    // position p maps to meetingPoints[p - 1], which is why the indexes shift by
                    // one from the positions.
                    if (topItemResult > 0.75f && selectedPosition != topVisibleItem) {
                        selectedPosition = topVisibleItem

                        viewModel.onMeetingPointClicked(meetingPoints!![topVisibleItem - 1])
                    } else if (topLeftItemResult > 0.75f && selectedPosition != topVisibleItem - 1) {
                        selectedPosition = topVisibleItem - 1

                        viewModel.onMeetingPointClicked(meetingPoints!![topVisibleItem - 2])
                    } else if (topRightItemResult > 0.75f && selectedPosition != topVisibleItem + 1) {
                        selectedPosition = topVisibleItem + 1

                        viewModel.onMeetingPointClicked(meetingPoints!![topVisibleItem])
                    }

                    // Unlike its neighbours, the top item's view is assumed to be laid out.
                    val topView = layoutManager.findViewByPosition(topVisibleItem)!!.findViewById<TextView>(R.id.txtText)

                    // Weight 0 gives grey and weight 1 gives blue. The scale runs from 1 up to
                    // 1.5.
                    val itemColour = argbEvaluator.evaluate(topItemResult, grey, blue) as Int
                    topView.setTextColor(itemColour)
                    topView.scaleX = 1 + (topItemResult / 2)
                    topView.scaleY = 1 + (topItemResult / 2)

                    // Neighbours can be off screen, so a missing view is skipped.
                    layoutManager.findViewByPosition(topVisibleItem - 1)?.let {
                        val leftItemColour =
                            argbEvaluator.evaluate(topLeftItemResult, grey, blue) as Int
                        val leftView = it.findViewById<TextView>(R.id.txtText)
                        leftView.setTextColor(leftItemColour)
                        leftView.scaleX = 1 + (topLeftItemResult / 2)
                        leftView.scaleY = 1 + (topLeftItemResult / 2)
                    }

                    layoutManager.findViewByPosition(topVisibleItem + 1)?.let {
                        val rightItemColour =
                            argbEvaluator.evaluate(topRightItemResult, grey, blue) as Int
                        val rightView = it.findViewById<TextView>(R.id.txtText)
                        rightView.setTextColor(rightItemColour)
                        rightView.scaleX = 1 + (topRightItemResult / 2)
                        rightView.scaleY = 1 + (topRightItemResult / 2)
                    }
                }
            })
        })
    }

    private fun setUpObservers() {
        // Each address emission builds a new adapter and a new layout manager. Tapping an item
        // smooth-scrolls to it, and SnapTopLinearLayoutManager aligns it with the top.
        viewModel.appAddressLiveData.observe(viewLifecycleOwner, {
            val meetingPoints =
                it.enhancedAddress!!.enhancedPopular!!.meetingPoints!!
            binding.txtPopularName.text = it.displayFirstLineNoComma

            val layoutManager = SnapTopLinearLayoutManager(context)

            val adapter = MeetingPointAdapter(meetingPoints) { position ->
                binding.listMeetingPoints.smoothScrollToPosition(position)
            }

            binding.apply {
                listMeetingPoints.adapter = adapter
                listMeetingPoints.layoutManager = layoutManager
                // This removes every scroll listener, including any the meeting point observer
                // added before.
                listMeetingPoints.clearOnScrollListeners()
                // Snapping is set up again, since clearing also removed the snap helper's listener.
                listMeetingPoints.onFlingListener = null
                LinearSnapHelper().attachToRecyclerView(listMeetingPoints)
            }
        })

        viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner, { accentColour ->
            binding.confirm.apply {
                setCardBackgroundColor(accentColour)
                isSelected = true
            }
        })

        viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner, { primaryColour ->
            binding.confirmText.setTextColor(primaryColour)
        })

        // Fades the map out over 75 ms, hides it, and only then tells the view model the animation
        // has ended.
        viewModel.confirmAnimationStartLiveData.observe(viewLifecycleOwner, {
            val animation: Animation = AlphaAnimation(1.0f, 0.0f)
            animation.duration = 75

            animation.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    binding.locationMap.visibility = View.GONE
                    viewModel.confirmAnimationEnded()
                }
            })

            binding.locationMap.startAnimation(animation)
        })

        // Instructions and the map's selection follow every selected point, whether it came from
        // scrolling or from elsewhere.
        viewModel.meetingPointLiveData.observe(viewLifecycleOwner, { meetingPoint ->
            binding.txtMeetingInstructions.text = meetingPoint.instructions
            mMeetingPointMapViewChildFragment?.setSelectedMeetingPoint(meetingPoint)
        })

        // Only the transitions act. When movement starts (moving now, not before), the pin plays
        // frames 0 to 115 in a loop. When movement stops (not moving now, moving before), the pin
        // jumps into its ending segment.
        viewModel.mapMovingLiveData.observe(viewLifecycleOwner, { mapMoving ->
            if (mapMoving.mapMoving) {
                if (!mapMoving.mapWasMoving) {
                    binding.currentLocationGraphic.apply {
                        repeatCount = LottieDrawable.INFINITE
                        setMinAndMaxFrame(0, 115)
                        playAnimation()
                    }

                    setPinColour()

                    binding.currentLocationGraphic.addAnimatorListener(object : AnimatorListener() {
                        override fun onAnimationRepeat(animation: Animator) {
                            // After the first pass, repeats skip frames 0 to 24, so the intro
                            // plays once per start.
                            binding.currentLocationGraphic.setMinAndMaxFrame(25, 115)
                        }
                    })
                }
            } else if (mapMoving.mapWasMoving) {
                // The current frame is mapped to a 0 to 1 position within the 25 to 115 loop,
                // rising up to frame 70 and falling after it. For example, frame 47 gives 22/45,
                // about 0.49, and frame 100 gives 1 - 30/45, about 0.33.
                val scale = binding.currentLocationGraphic.frame.let {
                    if (it < 70) {
                        (it - 25) / 45f
                    } else {
                        1 - ((it - 70) / 45f)
                    }
                }

                binding.currentLocationGraphic.apply {
                    repeatCount = 0
                    setMinAndMaxFrame(25, 132)
                    // Starts the single ending pass at 115 + 14 × scale, so 0.49 gives frame 121,
                    // and plays on to 132.
                    frame = (115 + (14 * scale).toInt())
                }
            }
        })

        // The pickup pin's margins follow the padding the view model reports. The layout params
        // are assigned back so the change is applied.
        viewModel.onPaddingChangedLiveData.observe(viewLifecycleOwner, { mapPaddingChanged ->
            val layoutParams =
                binding.pickupLocation.layoutParams as RelativeLayout.LayoutParams
            layoutParams.apply {
                bottomMargin = mapPaddingChanged.bottom
                topMargin = mapPaddingChanged.top
            }

            binding.pickupLocation.layoutParams = layoutParams
        })

        // The list scrolls to the pressed marker, and the scroll listener then selects it.
        viewModel.mapMarkerPressedLiveData.observe(viewLifecycleOwner, { index ->
            binding.listMeetingPoints.smoothScrollToPosition(index)
        })

        setUpMeetingPointObserver()
    }

    override fun onClick(v: View?) {
        // Clicks that arrive after the view is destroyed find _binding null and are ignored.
        if (_binding != null && v == binding.confirm) {
            viewModel.onConfirmClicked()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = MeetingPointScreenBinding.inflate(inflater, container, false)
        // Observes the fragment's lifecycle, not the view's, so the view model stays registered
        // across view recreation.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        // Removes the listener added in onViewCreated while the binding can still be read, before
        // super tears down the view.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // bottom is the sheet background height minus 15 dp. For example, a 400 px sheet at 3×
        // density gives 400 - 45 = 355. The second argument tells whether that differs from the
        // pin's current bottom margin.
        if (_binding != null && mMeetingPointMapViewChildFragment != null && isVisible) {
            val bottom = binding.bottomSheetBackground.height.minus(UiUtility.getDPToPixels(15).toInt())

            val layoutParams = binding.pickupLocation.layoutParams as RelativeLayout.LayoutParams
            viewModel.mapPaddingChanged(
                bottom,
                layoutParams.bottomMargin != bottom,
                layoutParams.topMargin
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        // The address observer later sets up snapping again on its own fresh helper.
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(binding.listMeetingPoints)

        // After recreation the child fragment manager restores the map, so it is looked up first.
        // A new map is added only when none exists, and it gets the same parameters as arguments.
        mMeetingPointMapViewChildFragment =
            childFragmentManager.findFragmentById(R.id.locationMap) as MeetingPointMapViewChildFragment?

        if (mMeetingPointMapViewChildFragment == null) {
            mMeetingPointMapViewChildFragment = MeetingPointMapViewChildFragment().also {
                it.arguments = parameters

                childFragmentManager.beginTransaction()
                    .add(R.id.locationMap, it)
                    .commitAllowingStateLoss()
            }
        }

        // Ensure button is clickable
        binding.confirm.apply {
            isEnabled = true
            setOnClickListener(this@MeetingPointFragment)
        }

        // Runs after the map child reference is set, so meeting point updates can reach it.
        setUpObservers()
    }

    /**
     * On entry, the map and pickup pin fade in and the footer slides up from the bottom, both
     * after 350 ms and lasting 350 ms, decelerating. On exit, the same transitions run with no
     * delay and accelerate. Reenter and return reuse the same sets.
     */
    override fun setupAnimations() {
        // Enter and reenter transitions
        enterTransition = TransitionSet().apply {
            addTransition(Fade().apply {
                addTarget(R.id.locationMap)
                addTarget(R.id.pickupLocation)

                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.meetingFooter)

                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
            })
        }
        reenterTransition = enterTransition

        // Exit and return transitions
        exitTransition = TransitionSet().apply {
            addTransition(Fade().apply {
                addTarget(R.id.locationMap)
                addTarget(R.id.pickupLocation)

                duration = 350
                interpolator = AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.meetingFooter)

                duration = 350
                interpolator = AccelerateInterpolator()
            })
        }
        returnTransition = exitTransition
    }

    /**
     * Smooth scrolls from this manager end with the target at the list's top, not at whichever
     * edge is nearest.
     */
    class SnapTopLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            // The scroller takes its direction from this layout manager's own scroll vector.
            val topSmoothScroller = object : SnapTopLinearSmoothScroller(recyclerView.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@SnapTopLinearLayoutManager.computeScrollVectorForPosition(
                        targetPosition
                    )
                }
            }
            topSmoothScroller.targetPosition = position
            startSmoothScroll(topSmoothScroller)
        }
    }

    /**
     * SNAP_TO_START aligns the target item's top with the list's top.
     */
    abstract class SnapTopLinearSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
