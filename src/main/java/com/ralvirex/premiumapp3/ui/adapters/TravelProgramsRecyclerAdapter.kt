/*
 * Lists travel programs as tappable cards, each showing the program name and, when it has a
 * balance, a budget line. The constructor's lambda is the only click action, reached both from
 * each card's listener and from the companion entry point. Item ids come from each program's
 * accountId with stable ids turned on. A holder is bound in the usual way and bound again every
 * time it is attached to the window.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.TravelProgramListItemBinding
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent

class TravelProgramsRecyclerAdapter(
    private val travelPrograms: List<GetTravelProgramContent>,
    private val listener: (GetTravelProgramContent) -> Unit
) :
    RecyclerView.Adapter<TravelProgramsRecyclerAdapter.ViewHolder>() {

    /**
     * RecyclerView throws if stable ids are switched on after an observer has registered, and the
     * init block runs before the adapter can be attached anywhere.
     */
    init {
        setHasStableIds(true)
    }

    companion object {
        // Entry point of ListItemClickListener: what a tap on a program's card does.
        @JvmStatic
        fun onCardClicked(adapter: TravelProgramsRecyclerAdapter, travelProgram: GetTravelProgramContent, view: View) =
            adapter.listener(travelProgram)
    }

    override fun getItemCount(): Int {
        return travelPrograms.size
    }

    /**
     * Stable ids assume accountId is unique within the list; two programs sharing an id would be
     * treated as the same item.
     */
    override fun getItemId(position: Int): Long {
        return travelPrograms[position].accountId
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindViewHolder(travelPrograms[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TravelProgramListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * Rebinding through RecyclerView's bindViewHolder, which ends in onBindViewHolder, refreshes a
     * row each time it returns to the screen; a holder without an adapter position is skipped.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            bindViewHolder(holder, position)
        }
    }

    /**
     * Inner, so the card's click listener can reach the adapter's listener.
     */
    inner class ViewHolder(private val binding: TravelProgramListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindViewHolder(travelProgram: GetTravelProgramContent) {
            binding.txtPaymentTitle.setText(travelProgram.name)
            // The description stays hidden unless hasBalance() is true, but its text is still set
            // below.
            binding.txtPaymentDescription.visibility =
                if (travelProgram.hasBalance()) View.VISIBLE else View.GONE

            val budget = travelProgram.budget
            // With no budget the text is cleared; otherwise budget.displayString is a string
            // resource formatted with budget.amount.
            if (budget == null) {
                binding.txtPaymentDescription.setText(R.string.empty)
            } else {
                binding.txtPaymentDescription.text =
                    ApplicationInstance.context.getString(budget.displayString, budget.amount)
            }

            binding.card.setOnClickListener{
                listener(travelProgram)
            }

        }
    }
}
