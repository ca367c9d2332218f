/*
 * Serializable record of one booking event that Gson fills in. Its event type supplies the derived
 * priority and status, and missing values fall back to neutral defaults.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class AppEvent : Serializable {

    @SerializedName("AuthorizationReference")
    var authorizationReference: String? = null

    @SerializedName("BookingId")
    var bookingId: Int = 0

    @SerializedName("EventDetails")
    var details: String? = null

    @SerializedName("EventId")
    var eventId: Int = 0

    @SerializedName("EventMessage")
    var eventMessage: String? = null

    @SerializedName("EventStatusLabel")
    var eventStatusLabel: String? = null

    @SerializedName("EventTime")
    var eventTime: Date? = null

    @SerializedName("EventType")
    var eventType: AppEventType? = null

    /**
     * Has no SerializedName, so Gson fills it only from a key spelled exactly previousStatus, and
     * otherwise it stays null until assigned.
     */
    var previousStatus: BookingStatus? = null // unknown initially

    /**
     * An event with no type gets priority 0.
     */
    val priority: Int
        get() = eventType?.priority ?: 0

    val status: BookingStatus?
        get() = eventType?.status

    /**
     * Epoch milliseconds of eventTime, or 0 when no time was given.
     */
    val time: Long
        get() = eventTime?.time ?: 0

    override fun toString(): String = """BookingId = $bookingId
EventId = $eventId
EventMessage = $eventMessage
EventStatusLabel = $eventStatusLabel
EventTime = $eventTime
EventType = $eventType
EventDetails = $details
 AuthorizationReference = $authorizationReference
 previousStatus = $previousStatus
 """
}
