/*
 * Routes a click on an address row to one of two static handlers in AddressSearchAdapter. The
 * index given at construction picks the handler, and each handler receives the stored adapter and
 * holder along with the clicked view.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class AddressHolderAdapterClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter adapter;
	public final com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter.AddressViewHolder holder;
	
	public AddressHolderAdapterClickListener(final AddressSearchAdapter adapter, final AddressSearchAdapter.AddressViewHolder holder, final int index) {
		this.index   = index;
		this.holder  = holder;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		// Index 0 selects the row handler. Any other value, such as 1 or -5, falls to the icon
		// handler.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter.onFavouritesRowClick (adapter, holder, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter.onFavouritesIconClick(adapter, holder, v);
				return;
		}
	}
}
