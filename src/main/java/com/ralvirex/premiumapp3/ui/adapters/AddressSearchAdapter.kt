package com.ralvirex.premiumapp3.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.datatype.AddressLists
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.isSame
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.size
import java.util.Objects

class AddressSearchAdapter(
    private val addFavourites: Boolean,
    private val showFavourites: Boolean,
    private val listener: ClickListener
) : RecyclerView.Adapter<AddressSearchAdapter.AddressViewHolder>() {
    // Whether we are currently trying to search for data
    private var isSearching = false

    // Stores different type of addresses to show
    private val addressLists = AddressLists()

    // A cache of all the items we animated
    private val animatedSet = HashSet<Long>()

    // This stores a combination of the stored address Lists based on whether we are searching, loading, favourites, or recents
    private var mergedList: List<Any> = ArrayList()

    // Marker entry for the row that opens the favourites list
    class GoToFavourites

    // The booking stage the addresses are being chosen for
    var stageType: BookingContent.StageType? = null

    init {
        // Item ids are derived from the item hashes
        setHasStableIds(true)
    }

    // Resets the adapter based on search data
    fun setSearching(searching: Boolean) {
        // The list is rebuilt only when the flag actually changes. startLoading, by contrast,
        // always rebuilds.
        if (isSearching != searching) {
            isSearching = searching
            addressManagerUpdated()
        }
    }

    // Set the data on the current addresses that are returned from an autocomplete search
    fun setAutocompleteAddressList(addressesToAdd: List<AutocompleteAddress>?) {
        // A null list throws here, so callers must always pass a list, even an empty one.
        addressLists.setAutocompleteAddressList(addressesToAdd!!)
        addressManagerUpdated()
    }

    // Set the data on the current addresses that are returned from a popular address search
    fun setCustomAddressList(addressesToAdd: List<PopularAddress>?) {
        addressLists.setCustomAddressList(addressesToAdd!!)
        addressManagerUpdated()
    }

    // This builds up the list of addresses that we should show in the list, either favourites, recents, or searched addresses
    @SuppressLint("NotifyDataSetChanged")
    fun addressManagerUpdated() {

        val tmpMergedList: MutableList<Any> = ArrayList()

        tmpMergedList.clear()
        if (isSearching) {
            if (showFavourites) {
                // Search results keep their order, and favourites among them are removed only when
                // favourites are hidden.
                tmpMergedList.addAll(addressLists.searchAddressList)
            } else {
                addressLists.searchAddressList.forEach {
                    if (!it.isFavourite) {
                        tmpMergedList.add(it)
                    }
                }
            }
        } else {
            if (showFavourites) {
                // STEP 1 - add the filter for the present addresses
                val allAddresses = mutableListOf(
                    BookingController.pickupLatLng,
                    BookingController.via1LatLng,
                    BookingController.via2LatLng,
                    BookingController.destinationLatLng
                )

                // STEP 2 - home and work categories
                val homeFavourite = AddressController.homeFavourites
                var addHome = true
                // A pickup that is itself the home favourite hides the home row, whatever the
                // other booking points are.
                if (BookingController.hasPickup() && BookingController.pickup!!.favouriteCategory == FavouriteAddress.Category.Home ) {
                    addHome = false
                } else if (!addFavourites && homeFavourite.isEmptyFavourite) {
                    // Home address is empty and cannot be added
                    addHome = false
                } else {
                    allAddresses.forEach {
                        // This uses a looser tolerance of 100 than the final booking filter of 20,
                        // so a home favourite near any booking point is hidden even when it would
                        // pass that later check.
                        if (isSame(homeFavourite.latLng, it, 100)) {
                            addHome = false
                        }
                    }
                }

                if (addHome) {
                    tmpMergedList.add(homeFavourite)
                }

                val workFavourite = AddressController.workFavourites

                var addWork = true
                if (BookingController.hasPickup() && BookingController.pickup!!.favouriteCategory == FavouriteAddress.Category.Work ) {
                    addWork = false
                } else if (!addFavourites && workFavourite.isEmptyFavourite) {
                    // Work address is empty and cannot be added
                    addWork = false
                }else {
                    allAddresses.forEach {
                        if (isSame(workFavourite.latLng, it, 100)) {
                            addWork = false
                        }
                    }
                }

                if (addWork) {
                    tmpMergedList.add(workFavourite)
                }

                // STEP 3 - go to favourites entry
                tmpMergedList.add(GO_TO_FAVOURITES)

                // STEP 4 - Add recent addresses
                AddressController.getRecentAddresses().forEach {
                    // Home and work already have their own rows above, so recents in those
                    // categories are skipped to avoid listing them twice. Custom favourites among
                    // the recents are still kept.
                    if (it.favouriteCategory != FavouriteAddress.Category.Home && it.favouriteCategory != FavouriteAddress.Category.Work) {
                        tmpMergedList.add(it)
                    }
                }

            } else {
                AddressController.getRecentAddresses().forEach {
                    // Without the favourites section, every favourite is left out of the recents,
                    // and not only home and work.
                    if (!it.isFavourite) {
                        tmpMergedList.add(it)
                    }
                }
            }
        }

        // Remove addresses that are already part of the current booking
        if (BookingController.hasBooking()) {
            // This runs for every branch, searching or not. Any AppAddress within 20 of the
            // pickup, either via or the destination, as judged by isSame, is dropped, while the
            // GO_TO_FAVOURITES marker always stays.
            tmpMergedList.removeAll { item ->
                if (item is AppAddress) {
                    isSame(item.latLng, BookingController.pickupLatLng, 20) || isSame(item.latLng, BookingController.via1LatLng, 20) || isSame(item.latLng, BookingController.via2LatLng, 20) ||isSame(item.latLng, BookingController.destinationLatLng, 20)
                } else false
            }
        }

        // The list is swapped and the adapter notified only when the content differs by equals, so
        // repeated updates with the same data cause no redraw and no new animation.
        if (mergedList != tmpMergedList) {
            mergedList = tmpMergedList
            // This runs after mergedList is replaced so that ids of items still shown stay in the
            // set and are not animated again. Only ids that left the list are dropped, and they
            // animate again if they come back.
            cleanAnimatedList()
            notifyDataSetChanged()
        }
    }

    // From the data entered from the addresses, get a unique id based on a Hash
    private fun getItemId(item: Any): Int {
        // Objects.hash with one argument wraps it in an array, so the result is 31 plus the item's
        // hashCode and only its 32 bits are used. Equal items give equal ids, so two equal
        // addresses in the list would share an id and one animation entry.
        return Objects.hash(item)
    }

    // Clears the search results and rebuilds the list
    fun clearSearchResults() {
        addressLists.clearSearchResults()
        addressManagerUpdated()
    }

    // gets the number of entries from the merged list
    override fun getItemCount(): Int {
        return mergedList.size
    }

    // gets the ID of an item specificed by a position
    override fun getItemId(position: Int): Long {
        val entry = mergedList[position]
        return getItemId(entry).toLong()
    }

    // Binds the entry at the position to the holder and animates it
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.bindAddress(mergedList[position])
        animate(holder, position)
    }

    // Creates a new view and passes it to a new ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val binding = AddressSearchListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return AddressViewHolder(binding)
    }

    // Stops any running animation when the view is detached
    override fun onViewDetachedFromWindow(holder: AddressViewHolder) {
        // A detached view may be reused for another item, so its running animation is stopped here
        // rather than carried over to that item.
        holder.clearAnimation()
    }

    // A class to hold the details of each address, where the animation occur and where the click listeners are linked to
    inner class AddressViewHolder(private val binding: AddressSearchListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        // Assigns the data of the entry to the row's views
        fun bindAddress(entry: Any?) {
            // Holders are recycled, so every visibility and click listener set in either branch is
            // reset on each bind. Otherwise a row could keep the state of whatever it showed
            // before.
            binding.iconCard.visibility = View.VISIBLE
            binding.addressTextView.visibility = View.VISIBLE
            binding.iconCardLoader.visibility = View.GONE
            binding.addressTextViewLoader.visibility = View.GONE
            binding.subAddressTextViewLoader.visibility = View.GONE

            if (entry is AppAddress) {
                // Set the drawable image for the type of address
                binding.favIcon.visibility = View.GONE
                // This clears the add-favourite listener left by an earlier empty-favourite bind,
                // so a reused row cannot fire it.
                binding.favIcon.setOnClickListener(null)
                binding.favIcon.isClickable = false

                if (entry.isAirport) {
                    binding.icon.icon?.icon = RalvirexIcons.Icon.aci_plane
                    binding.icon.icon?.size = IconicsSize.dp(26f)
                } else if (entry.isFavourite) {
                    // This throws if a favourite has no category. Categories other than Custom,
                    // Home and Work keep whatever icon the recycled view last showed.
                    when (entry.favouriteCategory!!) {
                        FavouriteAddress.Category.Custom -> {
                            binding.icon.icon?.icon = RalvirexIcons.Icon.aci_favourite_outline
                            binding.icon.icon?.size = IconicsSize.dp(26f)
                        }

                        FavouriteAddress.Category.Home -> {
                            binding.icon.icon?.icon = RalvirexIcons.Icon.aci_home
                            binding.icon.icon?.size = IconicsSize.dp(22f)
                        }

                        FavouriteAddress.Category.Work -> {
                            binding.icon.icon?.icon = RalvirexIcons.Icon.aci_work
                            binding.icon.icon?.size = IconicsSize.dp(22f)
                        }

                        else -> {}
                    }
                } else if (entry.isRecent) {
                    binding.icon.icon?.icon = RalvirexIcons.Icon.aci_recents
                    binding.icon.icon?.size = IconicsSize.dp(26f)
                } else {
                    binding.icon.icon?.icon = RalvirexIcons.Icon.aci_poi
                    binding.icon.icon?.size = IconicsSize.dp(26f)
                }
                binding.icon.icon?.colorInt = SettingsController.secondaryColour

                // Set the text of where the address line will be displayed
                if (entry.isFavourite) {
                    binding.addressTextView.text = entry.favouriteName

                    if (entry.isEmptyFavourite) {
                        binding.subAddressTextView.setText(R.string.favourite_add_address)
                        binding.favIcon.icon?.icon = RalvirexIcons.Icon.aci_plus
                        binding.favIcon.visibility = View.VISIBLE
                        // Adding an empty favourite
                        binding.favIcon.setOnClickListener {
                            binding.hideKeyboard()
                            listener.onAddFavourite(entry.favouriteCategory)
                        }
                    } else {
                        binding.subAddressTextView.text = entry.displayFullAddress
                        // INVISIBLE rather than GONE keeps the icon's space, so the text lines up
                        // with the rows that show the plus icon.
                        binding.favIcon.visibility = View.INVISIBLE
                    }
                } else {
                    binding.addressTextView.text = entry.displayFirstLine
                    binding.subAddressTextView.text = entry.displaySecondLine
                }

                // This is checked after the text is set, so a blank second line collapses instead
                // of leaving an empty gap.
                binding.subAddressTextView.visibility = if (binding.subAddressTextView.length() > 0) View.VISIBLE else View.GONE

                // Set the event type when the address is clicked
                binding.addressItemView.setOnClickListener {
                    // An empty favourite opens the add flow whether the row or the plus icon is
                    // tapped.
                    if (entry.isEmptyFavourite) {
                        binding.hideKeyboard()
                        listener.onAddFavourite(entry.favouriteCategory)
                    } else if (entry.isAutoCompleteAddress) {
                        // Autocomplete results need a look up before they become a usable address,
                        // so they go through sendLookUp instead of onAddAddress.
                        listener.sendLookUp(entry.autocompleteAddress!!)
                    } else {
                        listener.onAddAddress(entry)
                    }
                }
            } else {
                binding.subAddressTextView.visibility = View.VISIBLE

                binding.icon.icon?.icon = RalvirexIcons.Icon.aci_favourite
                binding.icon.icon?.colorInt = SettingsController.secondaryColour

                binding.addressTextView.setText(R.string.favourites)
                binding.subAddressTextView.setText(R.string.view_favourite_addresses)

                // Opens the favourites list
                binding.addressItemView.setOnClickListener {
                    listener.onShowFavouritesList()
                    binding.hideKeyboard()
                }

                binding.favIcon.icon?.icon = RalvirexIcons.Icon.aci_right_arrow
                binding.favIcon.visibility = View.VISIBLE
                binding.favIcon.setOnClickListener {
                    listener.onShowFavouritesList()
                    binding.hideKeyboard()
                }
            }
        }

        // Clear the animation from the holder's view
        fun clearAnimation() {
            itemView.clearAnimation()
        }
    }

    // Callbacks for the address rows: adding an address, adding a favourite, showing the favourites list or sending a look up
    interface ClickListener {

        fun onAddAddress(entry: AppAddress)

        fun onAddFavourite(favouriteCategory: FavouriteAddress.Category?)

        fun sendLookUp(autocompleteAddress: AutocompleteAddress)

        fun onShowFavouritesList()
    }

    companion object {
        /**
         * There is a single shared marker instance. bindAddress treats any entry that is not an
         * AppAddress as this row, and its id comes from its identity hash.
         */
        val GO_TO_FAVOURITES: GoToFavourites = GoToFavourites()

        // Entry points of AddressHolderClickListener and AddressHolderAdapterClickListener; each
        // does what the matching click listener set in bindAddress does.
        @JvmStatic
        fun onFavouritesRowClick(adapter: AddressSearchAdapter, holder: AddressViewHolder, view: View) {
            adapter.listener.onShowFavouritesList()
            holder.itemView.hideKeyboard()
        }

        @JvmStatic
        fun onFavouritesIconClick(adapter: AddressSearchAdapter, holder: AddressViewHolder, view: View) =
            onFavouritesRowClick(adapter, holder, view)

        @JvmStatic
        fun onFavouriteAddClick(holder: AddressViewHolder, adapter: AddressSearchAdapter, data: Any?, view: View) {
            holder.itemView.hideKeyboard()
            adapter.listener.onAddFavourite((data as AppAddress).favouriteCategory)
        }

        @JvmStatic
        fun onAddressItemClick(holder: AddressViewHolder, adapter: AddressSearchAdapter, data: Any?, view: View) {
            val entry = data as AppAddress
            when {
                entry.isEmptyFavourite -> onFavouriteAddClick(holder, adapter, entry, view)
                entry.isAutoCompleteAddress -> adapter.listener.sendLookUp(entry.autocompleteAddress!!)
                else -> adapter.listener.onAddAddress(entry)
            }
        }
    }

    // Starts this adapter to start the loading
    fun startLoading() {
        // This always rebuilds, even when the flag was already false, and it shows the non-search
        // lists.
        isSearching = false
        addressManagerUpdated()
    }

    // Animates an item the first time it is shown
    private fun animate(holder: AddressViewHolder, position: Int) {
        val itemId = getItemId(position)
        // Each id animates only once while it stays in the list, so scrolling back to a row does
        // not replay the fall-down animation.
        if (!animatedSet.contains(itemId)) {
            animatedSet.add(itemId)
            val animation = AnimationUtils.loadAnimation(ApplicationInstance.context, R.anim.item_animation_fall_down)
            holder.itemView.startAnimation(animation)
        }
    }

    // Removes ids from the animation cache that are no longer in the list
    private fun cleanAnimatedList() {
        val toRemove: MutableSet<Long> = HashSet()

        // This compares every cached id with every current item, so the cost grows with the cache
        // size times the list size.
        for (itemId in animatedSet) {
            var present = false
            for (currentItem in mergedList) {
                if (itemId == getItemId(currentItem).toLong()) {
                    present = true
                    break
                }
            }

            if (!present) {
                toRemove.add(itemId)
            }
        }
        animatedSet.removeAll(toRemove)
    }

}
