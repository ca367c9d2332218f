/*
 * Routes a click on an address row to a static handler in AddressSearchAdapter, passing the
 * holder, adapter, data object and clicked view. The two constructors take the same three values
 * in different orders, and that order alone picks the handler.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class AddressHolderClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter.AddressViewHolder holder;
	public final com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter adapter;
	public final Object data;
	
	public AddressHolderClickListener (final AddressSearchAdapter.AddressViewHolder holder, final AddressSearchAdapter adapter, final Object data) {
		// Holder-first order fixes index 0, the add-to-favourites path.
		this.index = 0;
		this.holder  = holder;
		this.adapter = adapter;
		this.data    = data;
	}
	
	public AddressHolderClickListener (final Object data, final AddressSearchAdapter.AddressViewHolder holder, final AddressSearchAdapter adapter) {
		// Data-first order fixes index 1, which reaches the default branch and the item-click
		// handler.
		this.index = 1;
		this.data    = data;
		this.holder  = holder;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter.onFavouriteAddClick (holder, adapter, data, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter.onAddressItemClick(holder, adapter, data, v);
				return;
		}
	}
}
