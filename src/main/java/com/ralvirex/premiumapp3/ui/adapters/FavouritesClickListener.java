/*
 * Routes a click on a favourite address to ViewHolder.dispatchUnselectedEntry or
 * ViewHolder.dispatchSelectedEntry in FavouritesListRecyclerAdapter, passing the stored Function2
 * callback, the address and the clicked view.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class FavouritesClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final kotlin.jvm.functions.Function2 callback;
	public final com.ralvirex.premiumapp3.feeddata.FavouriteAddress address;
	
	public FavouritesClickListener (final kotlin.jvm.functions.Function2 callback, final com.ralvirex.premiumapp3.feeddata.FavouriteAddress address, final int index) {
		this.index    = index;
		this.address  = address;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		// Index 0 dispatches the unselected path, and every other index dispatches the selected
		// path.
		switch (index) {
			case 0:
				//noinspection unchecked
				com.ralvirex.premiumapp3.ui.adapters.FavouritesListRecyclerAdapter.ViewHolder.dispatchUnselectedEntry (callback, address, v);
				return;
			default:
				//noinspection unchecked
				com.ralvirex.premiumapp3.ui.adapters.FavouritesListRecyclerAdapter.ViewHolder.dispatchSelectedEntry(callback, address, v);
				return;
		}
	}
}
