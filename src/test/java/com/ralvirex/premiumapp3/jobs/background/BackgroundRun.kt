package com.ralvirex.premiumapp3.jobs.background

import android.location.Address
import android.location.Geocoder
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.AppRun
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServer
import java.util.Locale

/** The server's settings file, as the replacement server read it (its preferences and its rules). */
val AppRun.serverPrefs: JsonObject
    get() = StubServer::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(server) as JsonObject

val AppRun.serverRules: JsonObject
    get() = StubServer::class.java.getDeclaredField("rules").apply { isAccessible = true }.get(server) as JsonObject

/** The map stand-in the home screen draws on. */
fun AppRun.map(): GoogleMap {
    var map: GoogleMap? = null
    await("the map") {
        fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { all(it.childFragmentManager.fragments) }
        all(activity.supportFragmentManager.fragments).filterIsInstance<SupportMapFragment>().firstOrNull()?.getMapAsync { map = it }
        settle(50)
        map != null
    }
    return map!!
}

/** The free cars the server has on the road, by call sign: their latitude and longitude. */
fun AppRun.serverCars(): Map<String, DoubleArray> {
    val rides = StubServer::class.java.getDeclaredField("rides").apply { isAccessible = true }.get(server)
    val cars = rides.javaClass.getDeclaredField("cars").apply { isAccessible = true }.get(rides) as List<*>
    return cars.filterNotNull().associate { car ->
        fun <T> field(name: String) = car.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(car) as T
        field<String>("callSign") to doubleArrayOf(field("lat"), field("lng"))
    }
}

/** Moves a car of the server elsewhere (it drives off). */
fun AppRun.carDrivesTo(callSign: String, lat: Double, lng: Double) {
    val rides = StubServer::class.java.getDeclaredField("rides").apply { isAccessible = true }.get(server)
    val cars = rides.javaClass.getDeclaredField("cars").apply { isAccessible = true }.get(rides) as List<*>
    val car = cars.first { it!!.javaClass.getDeclaredField("callSign").apply { isAccessible = true }.get(it) == callSign }!!
    synchronized(server) {
        car.javaClass.getDeclaredField("lat").apply { isAccessible = true }.setDouble(car, lat)
        car.javaClass.getDeclaredField("lng").apply { isAccessible = true }.setDouble(car, lng)
    }
}

/** The device's geocoder (none under Robolectric): every position lies in Great Britain. */
@Implements(Geocoder::class)
class GeocoderInBritain {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(listOf(Address(Locale.UK).apply { countryCode = "GB"; this.latitude = latitude; this.longitude = longitude }))

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.UK).apply { countryCode = "GB"; this.latitude = latitude; this.longitude = longitude })
}
