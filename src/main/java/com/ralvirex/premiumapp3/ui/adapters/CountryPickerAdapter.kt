/*
 * Shows CountryEntry rows in a RecyclerView, each with a flag-style drawable and either the plain
 * name or, when dialing is true, the dial code in bold followed by the name. The list starts empty
 * and is replaced as a whole through filter, which redraws every row. A tap on a row hands its
 * entry to the listener given at construction, and the companion's static onItemClick reaches the
 * same listener for callers that only hold the adapter.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.graphics.Typeface.BOLD
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.databinding.CountryPickerItemBinding
import com.ralvirex.premiumapp3.services.data.CountryEntry

class CountryPickerAdapter(
    private val dialing: Boolean = false,
    private val listener: (entry: CountryEntry) -> Unit
): RecyclerView.Adapter<CountryPickerAdapter.ViewHolder>() {

    private var entries: List<CountryEntry> = listOf()

    companion object {
        // Entry point of ListItemClickListener: what a tap on a country row does.
        @JvmStatic
        fun onItemClick(adapter: CountryPickerAdapter, entry: CountryEntry, view: View) = adapter.listener(entry)
    }

    /**
     * Replaces the shown list outright, with no diffing; notifyDataSetChanged is needed because
     * RecyclerView would otherwise keep drawing rows from the old list and could index past its
     * end.
     */
    fun filter(filteredEntries: List<CountryEntry>) {
        this.entries = filteredEntries
        notifyDataSetChanged()
    }

    override fun getItemCount() = entries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(entries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CountryPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    inner class ViewHolder(private val binding: CountryPickerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun onItemClick(item: CountryEntry, view: View) = listener(item)

        fun bind(entry: CountryEntry) {
            binding.countryPickerItemIcon.setImageDrawable(ContextCompat.getDrawable(ApplicationInstance.context, entry.res))
            binding.countryPickerItemTxt.text = if (dialing) {
                SpannableString("${entry.dialCode} ${entry.name}").apply {
                    // Bold runs from index 0 up to the dial code's length, so with a
                    // three-character code only characters 0 to 2 are bold and the separating
                    // space and the name stay plain.
                    setSpan(StyleSpan(BOLD), 0, entry.dialCode.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                entry.name
            }
            // Set on every bind because holders are recycled; the lambda captures this entry, so a
            // reused row never reports the country it showed before.
            binding.root.setOnClickListener { onItemClick(entry, it) }
        }

    }

}
