/*
 * Runs one deferred action chosen by an index. Indexes 0 to 3 open screens through static methods
 * on DrawerRecyclerAdapter, and any other index asks PaginationScrollListener to load more items.
 * The target is held as Object and cast only in run, so its runtime class must match the index.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class DrawerRunnable implements Runnable {
	public final int index;
	public final java.lang.Object target;
	
	public DrawerRunnable(final java.lang.Object target, final int index) {
		this.index  = index;
		this.target = target;
	}
	
	@Override
	public final void run() {
		switch (index) {
			case 0:
				// A mismatched target throws ClassCastException when the runnable runs, not when
				// it is built.
				com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter.openBookingListFragment((com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter) target);
				return;
			case 1:
				com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter.openSelectPayment((com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter) target);
				return;
			case 2:
				com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter.openFavouritesFragment((com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter) target);
				return;
			case 3:
				com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter.openRewardsFragment((com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter) target);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.PaginationScrollListener.invokeLoadMoreItems((com.ralvirex.premiumapp3.ui.adapters.PaginationScrollListener) target);
				return;
		}
	}
}
