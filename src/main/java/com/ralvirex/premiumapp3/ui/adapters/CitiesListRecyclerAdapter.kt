/*
 * Displays a fixed list of CityEntry rows, each inflated from the item binding with its city and
 * county text filled in on bind. The list is taken at construction and its size is the item count.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.databinding.IgoListItemBinding
import com.ralvirex.premiumapp3.ui.datatype.CityEntry

class CitiesListRecyclerAdapter(private val mCities: List<CityEntry>) : RecyclerView.Adapter<CitiesListRecyclerAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mCities.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mCities[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to the RecyclerView itself.
        return ViewHolder(IgoListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    class ViewHolder(private val binding: IgoListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(entry: CityEntry) {
            binding.city.text = entry.city
            binding.county.text = entry.county
        }

    }
}
