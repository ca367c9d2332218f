/*
 * Shows meeting points between one blank row at the top and one at the bottom. Adapter positions 1
 * to list.size map to list[position - 1]. Position 0 and position list.size + 1 are bound as empty
 * rows that cannot be clicked. A tap on a real row reports that row's index in the list.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.databinding.MeetingPointListItemBinding
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular

class MeetingPointAdapter(
    private val list: List<EnhancedPopular.MeetingPoint>,
    private val listener: (Int) -> Unit
) : RecyclerView.Adapter<MeetingPointAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: MeetingPointListItemBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind(meetingPoint: EnhancedPopular.MeetingPoint?, position: Int) {
            if (meetingPoint != null) {
                binding.txtText.text = meetingPoint.name
                // Converts the adapter position back to a list index, so position 1 reports 0.
                binding.txtText.setOnClickListener { listener(position - 1) }
                binding.txtText.isClickable = true
            }
            else {
                // Holders are reused, so a blank row must clear the text, the click handler and
                // any scaling left from an earlier item.
                binding.txtText.text = ""
                binding.txtText.scaleX = 1.0f
                binding.txtText.scaleY = 1.0f
                binding.txtText.setOnClickListener(null)
                binding.txtText.isClickable = false
            }
        }
    }

    /**
     * Adds the two padding rows. For example, 3 points give 5 rows, and rows 0 and 4 are blank.
     */
    override fun getItemCount(): Int = list.size + 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(MeetingPointListItemBinding.inflate(LayoutInflater.from(parent.context),
                                                           parent,
                                                           false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position in 1..list.size) {
            holder.bind(list[position - 1], position)
        }
        else {
            holder.bind(null, position)
        }
    }
}
