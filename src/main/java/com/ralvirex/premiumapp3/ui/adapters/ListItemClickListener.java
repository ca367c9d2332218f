/*
 * Routes list-item clicks for seven different adapters through one listener. The index chosen at
 * construction picks a static handler, and the target and extra objects are cast to the types that
 * handler expects. Each caller must pair the index with matching objects, because the casts run
 * only on click and a mismatch throws ClassCastException at that point.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class ListItemClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final java.lang.Object target;
	public final java.lang.Object extra;
	
	public ListItemClickListener(final java.lang.Object target, final java.lang.Object extra, final int index) {
		this.index  = index;
		this.target = target;
		this.extra  = extra;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		// Index 6 and any value outside 0 to 5 fall to the travel program card handler.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter.handleRetryClick( (com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter) target, (android.widget.Button) extra, v);
				return;
			case 1:
				com.ralvirex.premiumapp3.ui.adapters.BookingListRecyclerAdapter.forwardClick( (com.ralvirex.premiumapp3.ui.adapters.BookingListRecyclerAdapter) target, (com.ralvirex.premiumapp3.ui.adapters.BookingListRecyclerAdapter.BookingListViewHolder) extra, v);
				return;
			case 2:
				// Unlike the other branches, this one takes a binding as target and the adapter as
				// extra, so the usual argument roles are reversed.
				com.ralvirex.premiumapp3.ui.adapters.CarTypePageAdapter.onCardSelectorClick(                              (com.ralvirex.premiumapp3.databinding.CarTypePageBasicBinding) target, (com.ralvirex.premiumapp3.ui.adapters.CarTypePageAdapter) extra, v);
				return;
			case 3:
				com.ralvirex.premiumapp3.ui.adapters.CountryPickerAdapter.onItemClick( (com.ralvirex.premiumapp3.ui.adapters.CountryPickerAdapter) target, (com.ralvirex.premiumapp3.services.data.CountryEntry) extra, v);
				return;
			case 4:
				com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapter.onPaymentMethodClick( (com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapter) target, (com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent) extra, v);
				return;
			case 5:
				// Here extra is a stage type value, not a row object.
				com.ralvirex.premiumapp3.ui.adapters.StagesAdapterRecyclerView.openCurrentLocationPicker(                 (com.ralvirex.premiumapp3.ui.adapters.StagesAdapterRecyclerView) target, (com.ralvirex.premiumapp3.feeddata.BookingContent.StageType) extra, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.TravelProgramsRecyclerAdapter.onCardClicked( (com.ralvirex.premiumapp3.ui.adapters.TravelProgramsRecyclerAdapter) target, (com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent) extra, v);
				return;
		}
	}
}
