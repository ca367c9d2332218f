/*
 * A RecyclerView adapter that splits one booking list into upcoming and completed lists and shows
 * one of them, chosen by setDisplayCompleted. setBookingList sorts each booking by isUpcoming, and
 * data points to whichever list is selected; item count, ids and binding all read through it. A
 * row shows a date heading only when its pickup day differs from the previous row's, so headings
 * group rows only if the given list is already ordered by pickup date. A tap resolves the booking
 * from the holder's current position and passes it to the listener given at construction.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingListItemBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.utils.listHeaderFormat
import com.ralvirex.premiumapp3.utils.toCalendar
import java.util.Calendar

class BookingListRecyclerAdapter(private val listener: (BookingContent) -> Unit) : RecyclerView.Adapter<BookingListRecyclerAdapter.BookingListViewHolder>() {
    companion object {
        // Entry point of ListItemClickListener: what a tap on a booking row does.
        @JvmStatic
        fun forwardClick(adapter: BookingListRecyclerAdapter, holder: BookingListViewHolder, view: View) {
            // When the holder has no position (-1), getBookingForPosition returns null and the
            // listener is not called.
            adapter.getBookingForPosition(holder.adapterPosition)?.let(adapter.listener)
        }
    }

    private val mUpcomingBookings = ArrayList<BookingContent>()
    private val mCompletedBookings = ArrayList<BookingContent>()

    /**
     * Starts false, so the upcoming list is shown until setDisplayCompleted(true) is called.
     */
    private var isDisplayCompleted = false

    val data: ArrayList<BookingContent>
        get() = (if (this.isDisplayCompleted) this.mCompletedBookings else this.mUpcomingBookings)

    init {
        // Stable ids come from bookingId, so each booking in the shown list needs a distinct id
        // for RecyclerView to track rows correctly.
        this.setHasStableIds(true)
    }

    private fun isSameDay(previousDate: BookingContent?, currentDate: BookingContent): Boolean {
        //We only want to compare the year, month and day and ignore the time
        //If we aren't given a previousDate then it is null
        if (previousDate == null) return false

        val previousDateCal = previousDate.localPickupDate.toCalendar()
        val currentDateCal = currentDate.localPickupDate.toCalendar()

        // If both pickup dates fail to convert, every comparison is null == null, so the rows
        // count as the same day and the later one gets no heading.
        return (previousDateCal?.get(Calendar.YEAR) == currentDateCal?.get(Calendar.YEAR) &&
                previousDateCal?.get(Calendar.MONTH) == currentDateCal?.get(Calendar.MONTH) &&
                previousDateCal?.get(Calendar.DAY_OF_MONTH) == currentDateCal?.get(Calendar.DAY_OF_MONTH))
    }

    override fun getItemCount(): Int = this.data.count()

    internal fun getBookingForPosition(position: Int): BookingContent? {
        val currentData = this.data

        // Out-of-range positions give null, so position - 1 for the first row returns null and the
        // first row always gets a heading.
        return if (currentData.isNotEmpty() && position > -1 && position < currentData.size) currentData[position] else null
    }

    /**
     * Unlike getBookingForPosition, this indexes without a bounds check and throws for a position
     * outside the shown list.
     */
    override fun getItemId(position: Int): Long = this.data[position].bookingId.toLong()

    /**
     * Both lists are rebuilt from scratch, and the completed/upcoming choice is kept as it was.
     * Example: three bookings where only the second is not upcoming give upcoming [1, 3] and
     * completed [2].
     */
    fun setBookingList(bookingList: ArrayList<BookingContent>) {
        this.mUpcomingBookings.clear()
        this.mCompletedBookings.clear()

        for (bookingContent in bookingList) {
            if (bookingContent.isUpcoming) this.mUpcomingBookings.add(bookingContent) else this.mCompletedBookings.add(bookingContent)
        }

        this.notifyDataSetChanged()
    }

    fun setDisplayCompleted(completed: Boolean) {
        this.isDisplayCompleted = completed
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BookingListViewHolder, position: Int) {
        val previousBookingContent = this.getBookingForPosition(position - 1)
        val currentBookingContent = this.getBookingForPosition(position)

        // The current booking is non-null for any position below getItemCount. A booking at 09:00
        // following one at 18:00 on the same date gets no heading.
        holder.bind(currentBookingContent!!, !this.isSameDay(previousBookingContent, currentBookingContent))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingListViewHolder {
        val binding: BookingListItemBinding = BookingListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookingListViewHolder(binding)
    }


    inner class BookingListViewHolder(private val binding: BookingListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Every visibility is set in both branches because holders are recycled, and a reused row
         * would otherwise keep the previous booking's badges, heading and marker colours.
         */
        fun bind(booking: BookingContent, displayDate: Boolean) {
            // Show the date heading
            if (displayDate) {
                this.binding.pickupDate.text = booking.localPickupDate.toCalendar()?.listHeaderFormat()
                this.binding.pickupDate.visibility = View.VISIBLE
            } else {
                this.binding.pickupDate.visibility = View.GONE
            }

            // From Box
            this.binding.pickupBox.title.setText(R.string.pickup_title)
            this.binding.pickupBox.address.text = booking.fromAddress?.addressLines
            this.binding.pickupBox.address.visibility = View.VISIBLE
            this.binding.pickupBox.dot.visibility = View.GONE
            this.binding.pickupBox.dotHollow.visibility = View.VISIBLE

            // To Box
            this.binding.destinationBox.title.setText(R.string.dropoff_title)
            // Bookings without a destination show a fixed string resource instead of an address.
            this.binding.destinationBox.address.text = if (booking.hasDestination()) booking.toAddress?.addressLines else ApplicationInstance.context.getString(R.string.booking_list_screen_as_directed)
            this.binding.destinationBox.address.visibility = View.VISIBLE
            this.binding.destinationBox.dottedLine.visibility = View.GONE
            this.binding.destinationBox.div.visibility = View.GONE
            this.binding.destinationBox.dot.visibility = View.VISIBLE
            this.binding.destinationBox.dotHollow.visibility = View.GONE

            // Booking Content Layout - Onclick
            this.binding.bookingContentLayout.setOnClickListener {
                // The booking is looked up by position at tap time rather than captured at bind
                // time, so the tap reports whatever booking currently occupies that row.
                val bookingContent = getBookingForPosition(adapterPosition)
                if (bookingContent != null) {
                    listener(bookingContent)
                }
            }

            // A current booking always shows the active badge and the active marker drawables, and
            // never the cancelled badge.
            if (booking.isCurrent) {
                this.binding.activeBadge.visibility = View.VISIBLE
                this.binding.cancelledBadge.visibility = View.GONE

                this.binding.pickupBox.dotHollow.setBackgroundResource(R.drawable.job_unselected_active_hollow)
                this.binding.pickupBox.dottedLine.setColour(ContextCompat.getColor(ApplicationInstance.context, R.color.dots_active))
                this.binding.destinationBox.dot.setBackgroundResource(R.drawable.job_unselected_active)
            } else {
                // The cancelled badge can only appear on bookings that are not current; any other
                // non-current booking shows no badge.
                if(booking.bookingStatus == BookingStatus.Cancelled){
                    this.binding.cancelledBadge.visibility = View.VISIBLE
                    this.binding.activeBadge.visibility = View.GONE
                }else{
                    this.binding.activeBadge.visibility = View.GONE
                    this.binding.cancelledBadge.visibility = View.GONE
                }

                this.binding.pickupBox.dotHollow.setBackgroundResource(R.drawable.job_unselected_hollow)
                this.binding.pickupBox.dottedLine.setColour(ContextCompat.getColor(ApplicationInstance.context, R.color.dots))
                this.binding.destinationBox.dot.setBackgroundResource(R.drawable.job_unselected)
            }
        }
    }
}
