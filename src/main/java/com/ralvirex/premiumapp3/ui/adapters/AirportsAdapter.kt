/*
 * An autocomplete adapter that shows flight rows and airline rows together in one drop-down list.
 * Callers hand it full source lists through setFlightDetails and setAirlines. The Filter from
 * getFilter searches those lists for each typed constraint, and publishResults replaces the
 * adapter's own items with the matches, flights first and then airlines. getView picks one of two
 * row layouts by the runtime type of each item. Setting the source lists does not change the shown
 * items until the filter runs again.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FlightPickupAirlineAutoCompleteResultBinding
import com.ralvirex.premiumapp3.databinding.FlightPickupAutocompleteResultBinding
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * The -1 layout id is never inflated by ArrayAdapter, because getView builds every row from its
 * own bindings; a null context throws at construction.
 */
class AirportsAdapter(context: Context?) : ArrayAdapter<Any>(context!!, -1) {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mFlightDetails: List<FlightDetails>? = null
    private var mAirlines: List<FlightAirline>? = null
    private var mFilter: Filter? = null

    fun setFlightDetails(flightDetails: List<FlightDetails>?) {
        mFlightDetails = flightDetails
        notifyDataSetChanged()
    }

    /**
     * Only flight details are dropped, so airlines stay and later filtering can still return
     * airline matches.
     */
    fun clearData() {
        mFlightDetails = null
        notifyDataSetChanged()
    }

    fun getAirlines(): List<FlightAirline>? {
        return mAirlines
    }

    fun setAirlines(airlines: List<FlightAirline>?) {
        mAirlines = airlines
        notifyDataSetChanged()
    }

    /**
     * One filter is created on first use and reused for every later call.
     */
    override fun getFilter(): Filter {
        if (mFilter == null) {
            mFilter = DataObjectFilter()
        }
        return mFilter!!
    }

    /**
     * Airline items map to 1 and every other item maps to 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)is FlightAirline) {
            AIRLINE_ROW
        } else {
            FLIGHT_DETAILS_ROW
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        if (item is FlightAirline) { // Airline
            var rowView: FlightPickupAirlineAutoCompleteResultBinding? = null
            // A recycled view is bound only when its view id equals this layout's resource id;
            // otherwise a new row is inflated.
            if (convertView != null && convertView.id == R.layout.flight_pickup_airline_auto_complete_result) {
                rowView = FlightPickupAirlineAutoCompleteResultBinding.bind(convertView)
            }
            if (rowView == null) {
                rowView =
                    FlightPickupAirlineAutoCompleteResultBinding.inflate(
                        mInflater,
                        parent,
                        false
                    )
            }
            rowView.txtAirlineName.text = item.name

            return rowView.root
        }
        // Flight Details Row
        val flight = item as FlightDetails
        // Any item that is not a FlightAirline is cast to FlightDetails, and any other type would
        // throw ClassCastException.
        var rowView: FlightPickupAutocompleteResultBinding? = null
        if (convertView != null && convertView.id == R.layout.flight_pickup_autocomplete_result) {
            rowView = FlightPickupAutocompleteResultBinding.bind(convertView)
        }
        if (rowView == null) {
            rowView = FlightPickupAutocompleteResultBinding.inflate(
                mInflater,
                parent,
                false
            )
        }

        rowView.txtAirline.text = flight.flightAirline.name
        // The flight number takes the secondary colour from SettingsController on every bind.
        rowView.txtFlightNum.setTextColor(SettingsController.secondaryColour)
        rowView.txtFlightNum.text = flight.flightCodeAndNumber
        rowView.txtDepartureAirport.text = flight.departureAirportCode
        rowView.txtDepartureTime.text = flight.departureTime
        rowView.txtArrivalAirport.text = flight.arrivalAirportCode
        rowView.txtArrivalTime.text = flight.arrivalTime

        return rowView.root
    }

    inner class DataObjectFilter : Filter() {
        /**
         * Filter runs this on a worker thread and reads the two source lists as they stand at that
         * moment.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes empty. Flights need at least 2 characters, so "BA" keeps
            // any flight whose IATA or ICAO code-and-number contains "BA", while "B" keeps none.
            var charConstraint = constraint ?: ""
            val airportsResults = ArrayList<Any>()


            if (mFlightDetails != null) {
                if (charConstraint.length >= 2) {
                    val flightDetailsResult = mFlightDetails!!.filter {
                        it.flightIATACodeAndNumber.contains(charConstraint) ||
                                it.flightICAOCodeAndNumber.contains(charConstraint)
                    }

                    airportsResults.addAll(flightDetailsResult)
                }
            }

            if (mAirlines != null) {
                // Airlines match at any length and case-sensitively, so an empty constraint keeps
                // every airline.
                val airlinesResults = mAirlines!!.filter { it.name.contains(charConstraint) }

                airportsResults.addAll(airlinesResults)
            }

            return FilterResults().apply {
                values = airportsResults
                count = airportsResults.size
            }
        }

        /**
         * Filter runs this on the UI thread; the old items are cleared first, so a result with no
         * matches leaves the list empty and invalidated.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            clear()
            if (results.count == 0) {
                notifyDataSetInvalidated()
            } else {
                addAll(results.values as List<Any?>)
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val FLIGHT_DETAILS_ROW = 2
        private const val AIRLINE_ROW = 1
    }
}
