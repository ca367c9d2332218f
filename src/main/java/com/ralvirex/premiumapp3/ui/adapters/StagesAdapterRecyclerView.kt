/*
 * Shows a journey's stages as rows of one RecyclerView: the first address is the pickup, the last
 * is the drop-off and any between are via stops. Each bind works out the stage type from the row's
 * position and sets all row-specific view state. It then wires the row's controls to the
 * StagesListener supplied by the host, which receives address taps, add and remove requests and
 * the start of a drag. Editing an existing address goes instead through AddressController and the
 * injected PresentationController, which opens the location picker for that stage. The adapter
 * only reads mList, so the host must change the list and notify the adapter.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.StageBoxBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * RecyclerView adapter to manage stages Recycler View
 */
class StagesAdapterRecyclerView(
    private val mList: List<AppAddress?>,
    private val listener:StagesListener,
    private val popToTag: String
) : RecyclerView.Adapter<StagesAdapterRecyclerView.StageViewHolder>(),KoinComponent {

    /**
     * Resolved lazily from Koin through KoinComponent, so a matching definition must be registered
     * before an edit icon or the companion picker entry point is first used.
     */
    private val presentationController : PresentationController by inject()

    companion object {
        // Entry points of PaymentStagesClickListener and ListItemClickListener; each does what
        // the add-via icon's and the edit icon's click listener in onBindViewHolder does.
        @JvmStatic
        fun addViaClick(adapter: StagesAdapterRecyclerView, view: View) = adapter.listener.addVia()

        @JvmStatic
        fun openCurrentLocationPicker(adapter: StagesAdapterRecyclerView, type: BookingContent.StageType, view: View) {
            AddressController.setPickupFromGPS(false)
            adapter.presentationController.showStageLocationPickerFragment(type, "CurrentLocationFragment", true)
        }
    }

    class StageViewHolder(val binding: StageBoxBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = mList.size

    /**
     * Every visibility, text and listener is set on each bind, in every branch, because a recycled
     * holder keeps whatever the previous row left on it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: StageViewHolder, position: Int) {

        val type:BookingContent.StageType
        // Position alone decides the stage: with four entries, 0 is PICKUP, 1 is VIA_1, 2 is VIA_2
        // and 3 is DROP_OFF, while a one-entry list binds only as PICKUP.
        if(position==0) {
            type = BookingContent.StageType.PICKUP
            holder.binding.title.setText(R.string.pickup_title)
            holder.binding.moveIcon.visibility = View.INVISIBLE
            holder.binding.txtAddress.setHint(R.string.enter_a_pickup)
            holder.binding.addViaIcon.visibility= View.GONE
            holder.binding.removeViaIcon.visibility= View.GONE
            holder.binding.dottedLine.visibility = View.VISIBLE
            holder.binding.div.visibility= View.VISIBLE
        }
        else if (position==mList.size-1){
            type = BookingContent.StageType.DROP_OFF
            holder.binding.title.setText(R.string.dropoff_title)
            holder.binding.txtAddress.setHint(R.string.enter_a_destination)
            holder.binding.moveIcon.visibility = View.INVISIBLE
            // Four entries means pickup, two vias and drop-off, so adding is offered only while
            // the list holds fewer than four: with three entries the icon shows, and with four it
            // is gone.
            holder.binding.addViaIcon.visibility=
        (if(mList.size>=4) View.GONE else View.VISIBLE)
            holder.binding.removeViaIcon.visibility= View.GONE
            holder.binding.dottedLine.visibility = View.GONE
            holder.binding.div.visibility= View.GONE
        }

        else{
            // Any middle row other than position 1 counts as VIA_2.
            type =if(position==1) BookingContent.StageType.VIA_1
                else BookingContent.StageType.VIA_2
            holder.binding.moveIcon.visibility=View.VISIBLE
            holder.binding.title.setText(R.string.via_title)
            holder.binding.txtAddress.setHint(R.string.enter_a_stop)
            holder.binding.addViaIcon.visibility= View.GONE
            holder.binding.removeViaIcon.visibility= View.VISIBLE
            holder.binding.dottedLine.visibility = View.VISIBLE
            holder.binding.div.visibility= View.VISIBLE
        }
        ViewCompat.setTranslationZ(holder.binding.root, 10f)

        holder.binding.selected.visibility= View.GONE
        holder.binding.editAddress.visibility= View.GONE
        holder.binding.txtAddress.visibility= View.VISIBLE
        // The listeners capture this bind's position and type; the entry passed on may be null,
        // and popToTag goes through unchanged.
        holder.binding.txtAddress.setOnClickListener {
            listener.itemClicked(
                type,
                mList[position],
                true,
                popToTag
            )
        }
        holder.binding.addViaIcon.setOnClickListener{
            listener.addVia()
        }
        holder.binding.removeViaIcon.setOnClickListener{
            listener.removeVia(position)
        }
        // Pressing the handle asks the host to start dragging this holder; returning false leaves
        // the touch unconsumed, so other handling still sees it.
        holder.binding.moveIcon.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener.onStartDrag(holder)
            }
            false
        }
        holder.binding.card.strokeColor=SettingsController.secondaryColour
        //try getting the address from the list
        val address = mList[position]
        // A null entry is a stage with no address yet; it gets empty text so the hint shows.
        if(address!=null) {
            holder.binding.txtAddress.text = address.displayAddress
        }
        else holder.binding.txtAddress.text=""

        // The edit icon appears only when settings allow editing and the stage already has an
        // address; tapping it turns off GPS pickup before opening the picker for this stage type.
        if (
            SettingsController.isAllowAddressEdit
            && address != null
        ) {
            holder.binding.editIcon.visibility = View.VISIBLE
            holder.binding.editIcon.setOnClickListener {
                AddressController.setPickupFromGPS(false)
                presentationController.showStageLocationPickerFragment(
                    type,
                    "CurrentLocationFragment",
                    true
                )
            }
        } else {
            holder.binding.editIcon.visibility = View.GONE
        }
    }

    /**
     * Every row uses one layout, so viewType is not consulted and onBindViewHolder does all
     * per-row setup.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int): StageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = StageBoxBinding.inflate(inflater, parent, false)
        return StageViewHolder(binding)
    }


    /**
     * Callbacks the host implements: removeVia gets the position captured at bind time, and
     * onStartDrag gets the holder whose handle was pressed.
     */
    interface StagesListener {
        /**
         * This adapter always passes true for b.
         */
        fun itemClicked(stage: BookingContent.StageType, appAddress: AppAddress?, b: Boolean, popToTag: String)
        fun addVia()
        fun removeVia(pos: Int)
        fun onStartDrag(holder: StageViewHolder)
    }

}
