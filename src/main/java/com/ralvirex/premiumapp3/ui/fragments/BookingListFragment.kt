/*
 * Shows a tabbed list of bookings with pull-to-refresh, forwarding tab changes, refreshes, item
 * clicks and back presses to a view model, and rendering that view model's LiveData streams. The
 * view model is created lazily and handed the fragment's parameters. It is registered as a
 * lifecycle observer in onCreateView, before onViewCreated subscribes to it. Each state emission
 * selects the tab matching the mode's ordinal and then calls updateUI, which decides whether the
 * error text, an empty message or the list is visible. The adapter exists only between
 * onViewCreated and onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingListScreenBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.ui.adapters.BookingListRecyclerAdapter
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.BookingListViewModel
import com.google.android.material.tabs.TabLayout

import kotlin.lazy

class BookingListFragment : BaseFragment<BookingListScreenBinding>(),
    TabLayout.OnTabSelectedListener {

    companion object {
        const val FRAGMENT_TAG = "BookingListFragment"
    }

    private var mAdapter: BookingListRecyclerAdapter? = null

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    /**
     * The first access creates the view model and assigns the fragment's parameters to it, once.
     * Later changes to the fragment's parameters are not pushed to it.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(BookingListViewModel::class.java).apply {
            this.parameters = this@BookingListFragment.parameters
        }
    }

    /**
     * Both transitions target the same screen view for 350 ms. Entering decelerates and exiting
     * accelerates, and reenter and return reuse those two.
     */
    override fun setupAnimations() {
        enterTransition = TransitionSet().apply {
            addTransition(ScaleAndFade().apply {
                addTarget(R.id.bookingListScreen)
                setDuration(350)
                setInterpolator(DecelerateInterpolator())
            })
        }
        reenterTransition = enterTransition
        exitTransition = TransitionSet().apply {
            addTransition(ScaleAndFade().apply {
                addTarget(R.id.bookingListScreen)
                setDuration(350)
                setInterpolator(AccelerateInterpolator())
            })
        }
        returnTransition = exitTransition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BookingListScreenBinding.inflate(inflater, container, false)
        // This is usually the first access to viewModel. Observing the fragment's lifecycle,
        // rather than the view's, ties the view model to the fragment's own lifecycle events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onBackKeyPressed() {
        viewModel.onBackPressed(this.isVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // The listener is attached before the observers, so a state emission that selects a
            // different tab calls onChangeMode back with the same position. Selecting the tab that
            // is already selected goes to the empty onTabReselected instead.
            tabManager.addOnTabSelectedListener(this@BookingListFragment)
            refresher.setOnRefreshListener {
                viewModel.onRefreshClicked()
            }
            bookingListRecyclerView.apply {
                layoutManager = LinearLayoutManager(this@BookingListFragment.context)
                mAdapter = BookingListRecyclerAdapter { bookingContent: BookingContent ->
                    viewModel.onBookingClicked(bookingContent)
                }
                adapter = mAdapter
            }
        }

        setUpObservers()

    }

    override fun onDestroyView() {
        // Releases the adapter along with the destroyed view, which is why later code reaches it
        // through ?. or !!.
        mAdapter = null
        super.onDestroyView()
    }

    private fun setUpObservers() {
        viewModel.apply {
            stateLiveData.observe(viewLifecycleOwner) {
                // The mode's ordinal doubles as the tab index, so the mode order must match the
                // tab order. For example, ordinal 1 selects the second tab. The !! throws if no
                // tab has that index.
                binding.tabManager.getTabAt(it.mode.ordinal)!!.select()
                updateUI(it.mode.ordinal, it.refreshing, it.error)
            }
            topPaddingLiveData.observe(viewLifecycleOwner) { topPadding ->
                binding.header.setPadding(0, topPadding, 0, 0)
            }
            // This writes the same error view as updateUI, and whichever runs last decides its
            // visibility.
            errorLiveData.observe(viewLifecycleOwner) {
                binding.bookingListEntriesError.visibility = if (it) View.VISIBLE else View.GONE
            }
            isRefreshingLiveData.observe(viewLifecycleOwner) {
                binding.refresher.isRefreshing = it
            }
            updateContentLiveData.observe(viewLifecycleOwner) {
                mAdapter?.setBookingList(it)
            }

        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab position is sent as the mode index, mirroring the ordinal mapping above.
        viewModel.onChangeMode(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    // A position of -1 means the currently selected tab is used.
    private fun updateUI(position: Int = -1, refreshing: Boolean, error: Boolean) {
        // Emissions that arrive while the fragment is not resumed leave every view unchanged until
        // the next state.
        if (!isResumed) return
        var selPosition = position
        if (selPosition == -1) selPosition = binding.tabManager.selectedTabPosition
        mAdapter!!.setDisplayCompleted(selPosition == 1)
        // An error takes precedence over refreshing and hides the list and both empty messages.
        if (error) {
            binding.bookingListEntriesError.visibility = View.VISIBLE
            binding.bookingListNoEntriesCompleted.visibility = View.GONE
            binding.bookingListNoEntriesUpcoming.visibility = View.GONE
            binding.bookingListRecyclerView.visibility = View.GONE
        } else if (!refreshing) {
            binding.bookingListEntriesError.visibility = View.GONE
            // For example, tab 1 with 0 items shows only the completed-empty message. A position
            // other than 0 or 1 just hides the list.
            if (mAdapter!!.data.size == 0) {
                when (selPosition) {
                    0 -> {
                        binding.bookingListNoEntriesUpcoming.visibility = View.VISIBLE
                        binding.bookingListNoEntriesCompleted.visibility = View.GONE
                    }
                    1 -> {
                        binding.bookingListNoEntriesCompleted.visibility = View.VISIBLE
                        binding.bookingListNoEntriesUpcoming.visibility = View.GONE
                    }
                }
                binding.bookingListRecyclerView.visibility = View.GONE
            } else {
                binding.bookingListNoEntriesUpcoming.visibility = View.GONE
                binding.bookingListNoEntriesCompleted.visibility = View.GONE
                binding.bookingListRecyclerView.visibility = View.VISIBLE
            }
        } else {
            // While refreshing, the list and error are hidden, and only the current tab's empty
            // message is cleared.
            binding.bookingListEntriesError.visibility = View.GONE
            binding.bookingListRecyclerView.visibility = View.GONE
            when (selPosition) {
                0 -> binding.bookingListNoEntriesUpcoming.visibility = View.GONE
                1 -> binding.bookingListNoEntriesCompleted.visibility = View.GONE
            }
        }
    }

}
