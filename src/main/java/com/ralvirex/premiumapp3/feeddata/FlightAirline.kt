/*
 * Serializable, Gson-mapped airline carrying IATA, ICAO and preferred codes plus a name. Each
 * field defaults to an empty string.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FlightAirline : Serializable {

    @SerializedName("IATACode")
    var codeIATA = ""

    @SerializedName("ICAOCode")
    var codeICAO = ""

    @SerializedName("Name")
    var name = ""

    @SerializedName("PreferredCode")
    var preferredCode = ""
    /**
     * Prints only the preferred code, which is an empty string unless it has been set.
     */
    override fun toString(): String {
        return preferredCode
    }
}
