/*
 * Shows saved addresses as tappable rows and makes sure a Home and a Work slot are present.
 * setFavourites copies and sorts the given list, adds Home or Work placeholders when they are
 * missing, and drops entries that the current booking already uses. It then redraws every row.
 * onBindViewHolder passes each entry, the adapter's select flag and the shared listener to
 * ViewHolder.bind. The listener gets the entry with false for a tap on the row and true for a tap
 * on its action button.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FavouritesListItemBinding
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.utils.RalvirexIcons.Icon.aci_favourite_outline
import com.ralvirex.premiumapp3.utils.RalvirexIcons.Icon.aci_home
import com.ralvirex.premiumapp3.utils.RalvirexIcons.Icon.aci_pencil
import com.ralvirex.premiumapp3.utils.RalvirexIcons.Icon.aci_plus
import com.ralvirex.premiumapp3.utils.RalvirexIcons.Icon.aci_work
import com.mikepenz.iconics.utils.setColorInt

class FavouritesListRecyclerAdapter(
    private val colour: Int,
    private val select: Boolean,
    private val listener: (FavouriteAddress, Boolean) -> Unit
) :
        RecyclerView.Adapter<FavouritesListRecyclerAdapter.ViewHolder>() {
    private val favourites = arrayListOf<FavouriteAddress>()
    
    override fun getItemCount(): Int = favourites.size
    /**
     * The id comes from the favouriteId hash, so any entry with no favouriteId yields 0.
     */
    override fun getItemId(position: Int): Long = favourites[position].favouriteId?.hashCode()?.toLong() ?: 0L

    fun setFavourites(favourites: List<FavouriteAddress>?) {
        // A null list leaves the current rows as they are and skips the redraw. An empty list
        // still clears the rows and receives the placeholders.
        if (favourites == null) {
            return
        }

        this.favourites.clear()
        this.favourites.addAll(favourites)
        // Orders by category, then by id, with a missing id sorting as 0.
        this.favourites.sortWith(compareBy({it.category}, {it.favouriteId ?: 0}))

        // Work goes to index 0 first and Home goes to index 0 after it, so Home ends up above
        // Work. For example, [Custom A] becomes [Home, Work, Custom A].
        if (this.favourites.none { it.isWork }) {
            this.favourites.add(0, FavouriteAddress(FavouriteAddress.Category.Work))
        }

        if (this.favourites.none { it.isHome }) {
            this.favourites.add(0, FavouriteAddress(FavouriteAddress.Category.Home))
        }

        // Hides favourites already chosen as a booking stop. listOfNotNull drops null stop ids, so
        // an entry whose favouriteId is null is never removed here.
        if (BookingController.hasBooking()) {
            this.favourites.removeAll {
                listOfNotNull(
                    BookingController.pickup?.favouriteId,
                    BookingController.via1?.favouriteId,
                    BookingController.via2?.favouriteId,
                    BookingController.destination?.favouriteId
                ).contains(it.favouriteId)
            }
        }

        // The whole list is replaced, so no finer change notification applies.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(favourites[position], select, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(FavouritesListItemBinding.inflate(LayoutInflater.from(parent.context),
                                                         parent,
                                                         false),
                       colour)

    class ViewHolder(private val binding: FavouritesListItemBinding, private val colour: Int) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(entry: FavouriteAddress, select: Boolean, listener: (FavouriteAddress, Boolean) -> Unit) {
            // The icon is tinted with the adapter colour before its glyph is chosen. The when
            // covers Home, Work and Custom.
            binding.icon.icon?.setColorInt(colour)
            binding.icon.icon?.setIcon(when(entry.category) {
                FavouriteAddress.Category.Home -> aci_home
                FavouriteAddress.Category.Work -> aci_work
                FavouriteAddress.Category.Custom -> aci_favourite_outline
            })

            binding.name.text = entry.name
            // An empty entry always shows a plus button and an add-address prompt, whether or not
            // select mode is on.
            if (entry.isEmpty) {
                binding.action.visibility = View.VISIBLE
                binding.action.icon?.setIcon(aci_plus)
                binding.address.setText(R.string.favourite_add_address)
            }
            else {
                // In select mode the edit button is INVISIBLE rather than GONE, so it still takes
                // up its space in the layout.
                binding.action.visibility = if (select) View.INVISIBLE else View.VISIBLE
                binding.action.icon?.setIcon(aci_pencil)
                binding.address.text = entry.addressText
            }

            // Both handlers are set again on every bind, so a recycled view reports the entry it
            // now shows.
            binding.root.setOnClickListener { listener(entry, false) }
            binding.action.setOnClickListener { listener(entry, true) }
        }

        companion object {
            // Entry points of FavouritesClickListener: a tap on the row and on its action button.
            @JvmStatic
            fun dispatchUnselectedEntry(listener: (FavouriteAddress, Boolean) -> Unit, entry: FavouriteAddress, view: View) =
                listener(entry, false)

            @JvmStatic
            fun dispatchSelectedEntry(listener: (FavouriteAddress, Boolean) -> Unit, entry: FavouriteAddress, view: View) =
                listener(entry, true)
        }
    }
}
