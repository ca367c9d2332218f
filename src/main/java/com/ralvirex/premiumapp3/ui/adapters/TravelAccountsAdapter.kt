/*
 * Supplies a spinner-style view with payment-method rows and shows each entry's description both
 * in the closed field and in the open list. getView and getDropDownView use two different layouts.
 * Each of them rebinds a convertView it is given instead of inflating a new one.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ralvirex.premiumapp3.databinding.TravelAccountSpinnerBinding
import com.ralvirex.premiumapp3.databinding.TravelAccountSpinnerDropDownBinding
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent

class TravelAccountsAdapter(
    var context: Context,
    private val travelAccounts: List<GetPaymentMethodsContent>
) :
    BaseAdapter() {
    override fun getCount(): Int {
        return travelAccounts.size
    }

    override fun getItem(position: Int): Any {
        return travelAccounts[position]
    }

    /**
     * Ids are just positions, so an entry's id shifts whenever the list before it changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is rebound rather than inflated again; parent only supplies layout
        // parameters, since attachToParent is false.
        val binding =
            if (convertView != null) TravelAccountSpinnerBinding.bind(convertView) else TravelAccountSpinnerBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        binding.travelAccountSpinnerName.text = travelAccounts[position].description.toString()
        return binding.root
    }

    /**
     * Shows the same text as getView, but in the layout used for rows of the open list.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding =
            if (convertView != null) TravelAccountSpinnerDropDownBinding.bind(convertView) else TravelAccountSpinnerDropDownBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        binding.travelAccountSpinnerNameDropDown.text = travelAccounts[position].description.toString()
        return binding.root
    }
}
