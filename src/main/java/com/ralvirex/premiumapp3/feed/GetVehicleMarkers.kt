/*
 * Asks for vehicle markers around a pick-up point and delivers the parsed reply. perform fills the
 * body from the request plus the app-wide vehicle count setting, and stores the request in the
 * task parameters. It runs the task on the IO dispatcher, then on the main thread passes any
 * result that was not cancelled to the handler or the bus. isSuccess needs the payload to be both
 * set and content-initialised, and getRequest reads the stored request back.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetVehicleMarkersResult
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.GetVehicleMarkersRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetVehicleMarkers : BaseClass() {

    companion object {
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"
        private const val RADIUS = "radius"
        private const val VEHICLE_SPECIFICATION = "vehicleSpecification"
        private const val NUMBER = "number"
        /**
         * Unlike the other keys, this one names a parameters entry rather than a body field, and
         * getRequest must use the same key.
         */
        const val REQUEST = "GetVehicleMarkersRequest"

        fun perform(
            request: GetVehicleMarkersRequest,
            responseHandler: ((GetVehicleMarkers) -> Unit)?
        ): Tasks.Deferred {
            val deferred: Tasks.Deferred

            // The map admits null values, so nullable request fields can be put in as they are.
            val body = mutableMapOf<String, Any?>()
            body[LATITUDE] = request.pickupLat
            body[LONGITUDE] = request.pickupLng
            // The radius is sent as a Double whatever numeric type the request holds.
            body[RADIUS] = request.radius.toDouble()
            body[VEHICLE_SPECIFICATION] = request.vehicleSpecification
            // The count comes from the current settings, not from the request, so two identical
            // requests can send different bodies if the setting changes between calls.
            body[NUMBER] = SettingsController.numberOfVehiclesOnMap

            val parameters = mutableMapOf<String, Any>()
            parameters[REQUEST] = request

            val task = Tasks.Builder()
                .setUrl(AppGlobals.vehicleMarkers)
                .setBody(body)
                .setParameters(parameters)
                .build(GetVehicleMarkers::class)

            deferred = Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    val result = task.doInBackground()

                    withContext(Dispatchers.Main) {
                        // A cancelled result is dropped, so neither the handler nor the bus hears
                        // of it.
                        if (result.isCancelled)
                            return@withContext

                        // Without a handler the result goes out on the event bus
                        responseHandler?.invoke(result as GetVehicleMarkers) ?: Bus.postEvent(result)
                    }
                })

            return deferred
        }
    }

    @SerializedName("GetVehicleMarkersResult")
    lateinit var payload: GetVehicleMarkersResult

    override val isSuccess: Boolean get() {
        // Checking isInitialized first avoids the exception a lateinit read throws when the reply
        // lacked a GetVehicleMarkersResult field.
        return this::payload.isInitialized && payload.isContentInitialised()
    }

    fun getRequest(): GetVehicleMarkersRequest {
        // Reads back the request that perform stored; the cast fails if the entry is missing or of
        // another type.
        return parameters[REQUEST] as GetVehicleMarkersRequest
    }
}
