/*
 * Sends a click on a loyalty card header to LoyaltyCardTransactionsRecyclerAdapter.handleInfoClick
 * with the stored adapter and the clicked view.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class LoyaltyHeaderClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter adapter;
	
	public LoyaltyHeaderClickListener(final com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter adapter, final int index) {
		this.index   = index;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		// Both branches call the same handler, so the index passed to the constructor does not
		// change what a click does.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter.handleInfoClick(adapter, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter.handleInfoClick(adapter, v);
				return;
		}
	}
}
