/*
 * Routes a click to one of two static handlers chosen by index. The stored Object target is cast
 * to the type each handler needs: a payment method list item binding for index 0, and a stages
 * adapter for any other index.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class PaymentStagesClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final java.lang.Object target;
	
	public PaymentStagesClickListener(final java.lang.Object target, final int index) {
		this.index  = index;
		this.target = target;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapter.onListItemClick((com.ralvirex.premiumapp3.databinding.PaymentMethodListItemBinding) target, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.StagesAdapterRecyclerView.addViaClick(
					(com.ralvirex.premiumapp3.ui.adapters.StagesAdapterRecyclerView) target, v);
				return;
		}
	}
}
