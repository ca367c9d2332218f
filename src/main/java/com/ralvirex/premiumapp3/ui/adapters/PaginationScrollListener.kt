/*
 * Asks a subclass to load the next page once the last item of a vertical list is on screen.
 * Subclasses supply the loading, last-page and error flags and loadMoreItems. onScrolled checks
 * those flags and the visible range, and onScrollStateChanged repeats the check when scrolling
 * stops at the bottom.
 */
package com.ralvirex.premiumapp3.ui.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener(var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // When scrolling stops and the list cannot move further down, the check is run as if the
        // list had scrolled down by 1.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onScrolled(recyclerView, 0, 1)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // These flags block a new load while one is running, after the last page, or after an
        // error.
        if (!isLoading && !isLastPage && !isErrorState) {
            // For example, 5 visible items starting at position 15 with 20 items in total gives 20
            // >= 20, so a load starts. A first position of -1 means no item is visible, and that
            // case is skipped.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && (firstVisibleItemPosition >= 0)) {
                // Posting runs loadMoreItems after the current scroll callback returns rather than
                // inside it.
                recyclerView.post { loadMoreItems() }
            }
        }
    }

    abstract val isLoading: Boolean
    abstract val isLastPage: Boolean
    abstract val isErrorState: Boolean
    abstract fun loadMoreItems()

    companion object {
        // Entry point of DrawerRunnable: the posted load of the next page.
        @JvmStatic
        fun invokeLoadMoreItems(listener: PaginationScrollListener) = listener.loadMoreItems()
    }
}
