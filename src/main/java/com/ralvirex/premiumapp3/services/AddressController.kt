/*
 * Keeps the app's address state for bookings and favourites, and turns location fixes and typed
 * text into address results. A new fix goes through setCurrentLocation, which first looks for a
 * nearby cached recent address and only then sends a reverse geocode request. The result returns
 * through the bus to the handle methods, and a pickup found from GPS is cached and confirmed.
 * Typed queries wait on the main thread, are classified, and go to autocomplete and query lookups,
 * with older lookups cancelled. Favourite changes clear caches and refetch lists, and clear()
 * resets everything on log out or initialise.
 */
package com.ralvirex.premiumapp3.services

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_CONFIRMED
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_FOUND
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_AVAILABLE
import com.ralvirex.premiumapp3.events.EVENT_DELETE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_FAVOURITE_ADDRESS_CONFIRMED
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_FOR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_SAVE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.feed.AutocompleteLookup
import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.feed.GetAddressByQuery
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feed.SaveFavourite.Action
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress.Category
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.data.GetRecentAddressesForLocationRequest
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.GeoUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.distanceTo
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame
import com.ralvirex.premiumapp3.utils.toLocation
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe
import java.util.TimerTask
import java.util.regex.Pattern

object AddressController{
	/**
	 * Caps filtered query results in handle(GetAddressByQuery); unfiltered postcode results are
	 * not capped.
	 */
	private const val MAX_CUSTOM_ADDRESSES = 5
	/**
	 * Radius passed to isSame for removing duplicate recent addresses, hiding those near booking
	 * points, and matching favourites to a position.
	 */
	const val FILTER_RADIUS = 100

	/**
	 * Last pickup address resolved from GPS by handle(EVENT_ADDRESS_FOUND); readable from outside,
	 * and reset to null by clear().
	 */
	var cachedGPSPickup: AppAddress? = null
		private set
	/**
	 * Each running lookup is kept so that the next send of the same kind can cancel it before
	 * replacing the field.
	 */
	private var mAutocompleteLookup: Tasks.Deferred? = null
	private var mGetAddressesByQueryTask: Tasks.Deferred? = null
	private var mPlacesLookupTask: Tasks.Deferred? = null
	/**
	 * The only reverse geocode request whose response is accepted. Responses for any other request
	 * are dropped, so setting this to null makes the pending one be ignored.
	 */
	private var getReverseGeocodeAddress: GetReverseGeocodeRequest? = null
	/**
	 * Pending delayed checkLocation call; setCurrentLocation cancels it before handling a new fix.
	 */
	private var checkPickupTimerTask: TimerTask? = null
	/**
	 * True while the pickup follows the device location; when false, fixes no longer trigger a
	 * pickup lookup and setPickupLocation takes effect.
	 */
	private var getPickupFromGPS = true
	/**
	 * Position that stages other than pickup search from in requestAddressListByName.
	 */
	private var pickupLocation: LatLng? = null
	/**
	 * First usable location seen since clear(). Later fixes do not replace it, so the
	 * location-specific recents stay tied to this point.
	 */
	private var recentLocation: LatLng? = null
	private var recentAddresses: List<PopularAddress>? = null
	private var recentAddressesForLocation: List<PopularAddress>? = null
	/**
	 * Milliseconds before checkLocation runs again, used after enabling GPS pickup and after a
	 * reverse geocode returns nothing.
	 */
	private const val FIVE_SECONDS = 5000L

	/**
	 * When a favourite is deleted from the My Addresses page
	 * they are removed from the favourites list. This allows
	 * recent addresses to be requested with fresh and accurate
	 * favourite coords.
	 */
	var favourites: List<FavouriteAddress>? = null
		private set

	/**
	 * Result of getSearchType: FULL sends autocomplete and a filtered query, POSTCODE sends only
	 * an unfiltered query, and NONE empties both result lists.
	 */
	enum class AddressListSearchType { FULL, POSTCODE, NONE }
	/**
	 * Patterns used to recognise full, partial and initial UK postcodes in search text.
	 */
	private val FULL_POSTCODE_1 = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?\\d[a-z|A-Z]{2}".toRegex()
	private val FULL_POSTCODE_2 = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?\\d[a-z|A-Z]{2}".toRegex()
	private val PART_POSTCODE_1 = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?\\d[a-z|A-Z]".toRegex()
	private val PART_POSTCODE_2 = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?\\d[a-z|A-Z]".toRegex()
	private val PART_POSTCODE_3 = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?\\d".toRegex()
	private val PART_POSTCODE_4 = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?\\d".toRegex()
	private val INITIAL_POSTCODE_1 = "^[a-z|A-Z]{1,2}\\d".toRegex()
	private val INITIAL_POSTCODE_2 = "^[a-z|A-Z]{1,2}\\d{1,2}\\s?".toRegex()
	private val INITIAL_POSTCODE_3 = "^(n|nw|w|wc|sw|se|ec|e)\\d{1,2}[a-z|A-Z]?\\s?".toRegex()

	/**
	 * Runs on the main looper and performs the delayed search that queryAddressText posts, reading
	 * the query text and the stage from the message bundle.
	 */
	class AddAddressHandler: Handler(Looper.getMainLooper())
	{
		companion object{
			const val LOCATION_KEY = "LOCATION_KEY"
			const val STAGE_KEY = "STAGE_KEY"
		}
		override fun handleMessage(msg: Message) 
		{
			when(msg.what)
			{
				EVENT_SEND_ADDRESS_QUERY -> {
					val query = msg.data.getString(LOCATION_KEY)
					if(query != null)
					{
						val data = msg.data
						// API 33 offers a typed getSerializable; earlier versions use the
						// deprecated untyped call and a cast, which yields null when no stage was
						// stored.
						val stageType = if (Build.VERSION.SDK_INT >= 33) {
							data.getSerializable(STAGE_KEY, StageType::class.java)
						} else {
							@Suppress("DEPRECATION")
							data.getSerializable(STAGE_KEY) as StageType?
						}
						requestAddressListByName(query, stageType)
					}
				}
			}
		}
	}

	/**
	 * Minimum text length before a search is posted or classified; shorter text gives NONE.
	 */
	const val EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT = 3
	private const val EVENT_SEND_ADDRESS_QUERY = 324234
	/**
	 * Milliseconds a query waits before running; any newer query within that window replaces it.
	 */
	private const val EVENT_SEND_ADDRESS_QUERY_HOLD_OFF_PERIOD = 750
	/**
	 * Tighter radius than FILTER_RADIUS, used when taking a recent address as the answer for a
	 * position.
	 */
	private const val MATCH_RADIUS = 30
	private val mHandler = AddAddressHandler()

	/**
	 * A null stage means the address was chosen for a favourite rather than for a booking stage.
	 * After a non-null address is confirmed, the pending reverse geocode is dropped so that its
	 * late response cannot override the choice.
	 */
	fun handleAddressConfirm(address: AppAddress?, stageType: StageType?) {
		if (stageType != null) {
			EVENT_ADDRESS_CONFIRMED(address, stageType)
		} else {
			EVENT_FAVOURITE_ADDRESS_CONFIRMED(address!!)
		}
		if (address == null) {
			return
		}
		// Automatically cancel getReverse
		cancelCurrentAddressByLatLong()
	}

	/**
	 * Enabling GPS pickup schedules a location check five seconds later.
	 */
	fun setPickupFromGPS(getPickupFromGPS: Boolean) {
		this.getPickupFromGPS = getPickupFromGPS
		if(getPickupFromGPS)
		{
			checkPickupTimerTask = Timer.schedule(FIVE_SECONDS) { checkLocation() }
		}
	}

	/**
	 * Ignored while the pickup follows GPS, because setCurrentLocation sets pickupLocation itself
	 * in that mode.
	 */
	fun setPickupLocation(latLng: LatLng?) {
		if ( !getPickupFromGPS)
		{
			pickupLocation = latLng
		}
	}

	/**
	 * Returns to GPS pickup mode and drops all cached locations and lists, so the next usable fix
	 * is treated as the first again.
	 */
	fun clear() {
		cachedGPSPickup = null
		getPickupFromGPS = true
		pickupLocation = null
		recentLocation = null
		recentAddresses = null
		recentAddressesForLocation = null
		favourites = null
	}
	/**
	 * Registers the handle methods on the bus when the object is first used.
	 */
	init
	{
			Bus.registerSubscriber(this)
	}
	/**
	 * On success, stores the favourites, asks BookingController to check the booking addresses
	 * against them, and reports true; timeout and failure report false.
	 */
	@Subscribe fun handle(response: com.ralvirex.premiumapp3.feed.GetFavouriteAddresses)
	{
		when(response.state)
		{
			com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS ->
			{
				favourites = response.payload.content
				BookingController.checkBookingAddressesForFavourites()
				EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE(true)
			}
			com.ralvirex.premiumapp3.utils.Tasks.State.TIMEOUT, com.ralvirex.premiumapp3.utils.Tasks.State.FAILED -> EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE(false)
			else -> {}
		}
	}

	/**
	 * Drops null entries and flags each remaining one as recent before storing it. A null content
	 * list stores null, which getRecentAddresses treats as empty.
	 */
	@Subscribe fun handle(response: GetRecentAddresses) {
		if (response.state === com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS) {
			val content = response.payload.content
				?.filterNotNull()
			content?.forEach { it.isRecent = true }
			recentAddresses = content
			EVENT_RECENT_ADDRESSES()
		}
	}

	/**
	 * Same as the general recents handler, but fills the list tied to recentLocation, which
	 * requestAddress and getRecentAddresses check first.
	 */
	@Subscribe fun handle(response: GetRecentAddressesForLocation) {
		if (response.state === com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS) {
			val content = response.payload.content
				?.filterNotNull()
			content?.forEach { it.isRecent = true }
			recentAddressesForLocation = content
			EVENT_RECENT_ADDRESSES_FOR_LOCATION()
		}
	}

	/**
	 * Only pickup results arriving while the pickup follows GPS are cached and confirmed; null
	 * addresses and results for other stages are ignored here.
	 */
	@Subscribe fun handle(gotGeocodeReverseResponse: com.ralvirex.premiumapp3.events.EVENT_ADDRESS_FOUND) 
	{
		if (getPickupFromGPS) 
		{
			if (gotGeocodeReverseResponse.address != null) 
			{
				if (gotGeocodeReverseResponse.stageType === StageType.PICKUP) {
					cachedGPSPickup = gotGeocodeReverseResponse.address
					EVENT_ADDRESS_CONFIRMED(cachedGPSPickup, gotGeocodeReverseResponse.stageType)
				}
			}
		}
	}

	@Subscribe fun handle(event: com.ralvirex.premiumapp3.events.EVENT_LOG_OUT) {
		clear()
	}

	@Subscribe fun handle(event: com.ralvirex.premiumapp3.events.EVENT_INITIALISE) {
		clear()
	}

	/**
	 * Timer callback. If the booking pickup came from GPS and the device has moved so far that
	 * isSame no longer matches, the current position goes through setCurrentLocation for a new
	 * lookup. A pickup the user chose is left alone.
	 */
	internal fun checkLocation() {
		// Recalculate the address unless the booking has a pickup that was
		// not set from GPS or that is already at the current location
		if (BookingController.hasPickup()) {
			val pickup = BookingController.pickup!!
			if (!pickup.isGPS) {
				return
			}
			if (isSame(BookingController.pickupLatLng, LocationController.currentLatLng)) {
				return
			}
		}
		setCurrentLocation(LocationController.currentLatLng)
	}

	/**
	 * Cancels the pending retry first, since this call does the work the retry would do. The
	 * location is always offered as a recent location, even when the pickup is not following GPS.
	 */
	fun setCurrentLocation(latLng: LatLng?) {
		checkPickupTimerTask?.cancel()
		setRecentLocation(latLng)
		if ( !getPickupFromGPS)
		{
			return
		}
		if (BookingController.hasPickup()) {
			val pickupAddress = BookingController.pickup
			if (!pickupAddress!!.isGPS) {
				// No need for a getReverse because the user has changed this address
				return
			}
		}

		// The pickup is not set by the user, so this location is the potential pickup.
		pickupLocation = latLng
		// Passing true marks the found address as device-derived through AppAddress.isGPS.
		requestAddress(latLng, StageType.PICKUP, true)
	}

	fun setRecentLocation(latLng: LatLng?) {
		if( !isNullIsland(latLng) && isNullIsland(this.recentLocation)) {
			// If we get a latlng, but we haven't recently used one
			// then make that the new location ONLY if isNotNullIsland();
			// and request recent addresses near that point
			recentLocation = latLng
			sendGetRecentAddressesForLocation()
		}
	}

	fun sendGetRecentAddresses() {
		GetRecentAddresses.perform()
	}
	
	fun sendGetRecentAddressesForLocation() {
		if( !GeoUtility.isNullIsland(recentLocation)) {
			// Only request recent addresses for this point
			CheckGetRecentAddressesForLocationCache.perform(GetRecentAddressesForLocationRequest(recentLocation!!))
		}
	}

	fun sendGetFavouritesRequest() {
		GetFavouriteAddresses.perform()
	}

	/**
	 * Linear search; returns null when favourites have not loaded or the id is absent.
	 */
	fun getFavourite(favouriteId: Long): FavouriteAddress? = favourites
		?.firstOrNull { it.favouriteId == favouriteId }

	/**
	 * Returns the loaded Home favourite, or an empty Home placeholder when none exists, so callers
	 * always get an address.
	 */
	val homeFavourites: AppAddress get() {
		favourites?.let {
			val favourite = it.firstOrNull { it.category == Category.Home } ?: FavouriteAddress(Category.Home)
			return AppAddress(favourite)
		}
		return AppAddress(FavouriteAddress(Category.Home))
	}

	/**
	 * Same fallback as homeFavourites, for the Work category.
	 */
	val workFavourites: AppAddress get() {
		val favourite = favourites
			?.firstOrNull { it.category == FavouriteAddress.Category.Work }
			?: FavouriteAddress(FavouriteAddress.Category.Work)
		return AppAddress(favourite)
	}

	/**
	 * First favourite within FILTER_RADIUS of the position, in list order.
	 */
	fun getFavouriteAtLatLng(latLng: LatLng?): FavouriteAddress? = favourites
		?.firstOrNull { isSame(it.latLng, latLng, FILTER_RADIUS) }
	
	/**
	 * Puts location-specific recents ahead of general ones, so where two lie within FILTER_RADIUS
	 * of each other the location-specific one is kept. Entries near the booking's pickup, vias,
	 * destination or the current position are skipped.
	 */
	fun getRecentAddresses(): List<AppAddress> {
		val avoidLatLngs = getAvoidLatLngs()
		val addresses = mutableListOf<AppAddress>()
		for (address in recentAddressesForLocation.orEmpty()) {
			if (shouldAdd(address.latLng, avoidLatLngs, addresses)) {
				addresses.add(AppAddress(address))
			}
		}

		for (address in recentAddresses.orEmpty()) {
			if (shouldAdd(address.latLng, avoidLatLngs, addresses)) {
				addresses.add(AppAddress(address))
			}
		}

		return addresses
	}
	
	/**
	 * Like getRecentAddresses, but only from the list tied to recentLocation.
	 */
	fun getRecentAddressesForLocation(): List<AppAddress> {
		val avoidLatLngs = getAvoidLatLngs()
		val addresses = mutableListOf<AppAddress>()
		recentAddressesForLocation.orEmpty().forEach { popularAddress ->
			if (shouldAdd(popularAddress.latLng, avoidLatLngs, addresses)) {
				addresses.add(AppAddress(popularAddress))
			}
		}
		return addresses
	}

	/**
	 * Each call removes the queued search, so only text left unchanged for 750 ms reaches
	 * requestAddressListByName. Example: typing 'hig' and then 'high' 200 ms later sends only
	 * 'high'. Text under three characters just cancels the queued search.
	 */
	fun queryAddressText(query: String, stageType: StageType?) {
		mHandler.removeMessages(EVENT_SEND_ADDRESS_QUERY)
		if(query.length >= EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT)
		{
			val addressLookupMessage = Message.obtain()
			addressLookupMessage.what = EVENT_SEND_ADDRESS_QUERY
			val stringData = Bundle()
			stringData.putString(AddAddressHandler.LOCATION_KEY, query)
			stringData.putSerializable(AddAddressHandler.STAGE_KEY, stageType)
			addressLookupMessage.data = stringData
			mHandler.sendMessageDelayed(addressLookupMessage, EVENT_SEND_ADDRESS_QUERY_HOLD_OFF_PERIOD.toLong())
		}
	}

	/**
	 * Removes a queued search that has not run yet; a lookup already sent is not affected.
	 */
	fun cancelQueryAddressText() {
		mHandler.removeMessages(EVENT_SEND_ADDRESS_QUERY)
	}

	/**
	 * Keeps only addresses within MATCH_RADIUS and picks the nearest; on a tie the earlier entry
	 * is kept because the comparison is strict. Example: candidates at distances 20 and 10 return
	 * the one at 10. Returns null for a null or empty list, or when nothing is close enough.
	 */
	private fun getClosestRecentAddress(addresses: List<PopularAddress>?, latLng: LatLng?): PopularAddress? {
		if (addresses == null) {
			return null
		}

		var popularAddress: PopularAddress? = null
		var nearestDistance = 0f
		val filteredAddresses = addresses.filter { isSame(it.latLng, latLng, MATCH_RADIUS) }
		for (address in filteredAddresses) {
			if (popularAddress == null) {
				popularAddress = address
				nearestDistance = popularAddress.latLng.distanceTo(latLng)!!.toFloat()
			} else {
				val distance = address.latLng.distanceTo(latLng)!!.toFloat()
				if (nearestDistance > distance) {
					popularAddress = address
					nearestDistance = distance
				}
			}
		}

		return popularAddress
	}

	/**
	 * Resolves a position from the cheapest source first: the nearest location-specific recent,
	 * then the nearest general recent, then a reverse geocode. The first two answer at once with
	 * an EVENT_ADDRESS_FOUND carrying the caller's isGPS flag.
	 */
	fun requestAddress(latLng: LatLng?, stageType: StageType?, isGPS: Boolean) {
		if (GeoUtility.isNullIsland(latLng)) {
			// No usable location to look up
			return
		}

		var recentAddress: PopularAddress? = getClosestRecentAddress(recentAddressesForLocation, latLng)
		if (recentAddress != null) {
			val appAddress = AppAddress(recentAddress)
			appAddress.isGPS = isGPS
			EVENT_ADDRESS_FOUND(appAddress, stageType)
			return
		}

		recentAddress = getClosestRecentAddress(recentAddresses, latLng)
		if (recentAddress != null) {
			val appAddress = AppAddress(recentAddress)
			appAddress.isGPS = isGPS
			EVENT_ADDRESS_FOUND(appAddress, stageType)
			return
		}

		// Didn't find a recent address matching that location,
		// send a new reverse geocode request for this latlng.
		sendRequestCurrentAddressByLatLong(latLng!!, stageType, isGPS)
	}

	/**
	 * Drops responses for any request other than the stored one. On success, picks the best
	 * candidate, pins it to the queried position and reports it. An empty list, a timeout or a
	 * failure reports null and schedules checkLocation again in five seconds.
	 */
	@Subscribe
	fun handle(response: GetReverseGeocode) {
		if (response.request != getReverseGeocodeAddress) {
			return
		}

		when (response.state) {
			com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS -> {

				// Order the responses by precision then by distance.
				val request = response.request
				val startLatlng = request.latLng
				val startLocation = startLatlng.toLocation()
				// Sorts ascending by priority, then by distance to the queried point; compareBy
				// places a null distance before non-null ones within the same priority.
				response.payload
					.sortWith(compareBy<GeocodeAddress>(
						{ it.priority },
						{ it.latLng?.toLocation()?.distanceTo(startLocation) }
					))
				val address = response.payload.firstOrNull()
				if (address != null) {
					// Force the address to use the latlng that generated
					// the reverse geocode.
					address.setLatLng(startLatlng)
					val appAddress = AppAddress(address)
					appAddress.isGPS = request.isGPS
					EVENT_ADDRESS_FOUND(appAddress, request.stageType)
				} else {
					EVENT_ADDRESS_FOUND(null, request.stageType)
					checkPickupTimerTask = Timer.schedule(FIVE_SECONDS) { checkLocation() }
				}
			}
			com.ralvirex.premiumapp3.utils.Tasks.State.TIMEOUT, com.ralvirex.premiumapp3.utils.Tasks.State.FAILED -> {
				val request = response.request
				EVENT_ADDRESS_FOUND(null, request.stageType)
				checkPickupTimerTask = Timer.schedule(FIVE_SECONDS) { checkLocation() }
			}
			else -> {}
		}
	}

	/**
	 * Searches from the device's best position, but stages other than pickup use the known pickup
	 * position instead. Example: '  high   st' collapses to ' high st' and then loses its leading
	 * space to become 'high st'; text of one character is left as it is.
	 */
	fun requestAddressListByName(searchText: String, stageType: StageType?) 
	{
		var searchText = searchText
		var latLng = LocationController.bestLatLng
		if (stageType != null && stageType !== StageType.PICKUP) {

			// For stages other than pickup, search from the pickup location when it is known.
			if ( !isNullIsland(pickupLocation)) {
				latLng = pickupLocation!!
			}
		}

		//clean up multiple spaces 
		if ( searchText.length > 1 ) {
			searchText = searchText.replace("\\s+".toRegex(), " ")
			if ( searchText[0] == ' ' ) {
				searchText = if (searchText.length > 1) searchText.substring(1) else ""
			}
		}
		val searchType = getSearchType(searchText)
		if (AddressListSearchType.FULL == searchType) {
			// Full text goes to both autocomplete and a filtered query; postcodes go only to the
			// unfiltered query, with the autocomplete results emptied.
			sendAutocompleteLookup(searchText, latLng)
			sendGetAddressByQuery(searchText, latLng, true)
		} else if (AddressListSearchType.POSTCODE == searchType) {
			sendGetAddressByQuery(searchText, latLng, false)
			EVENT_AUTOCOMPLETE_AVAILABLE(arrayListOf())
		} else { // not enough information to search on
			EVENT_AUTOCOMPLETE_AVAILABLE(arrayListOf())
			EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(arrayListOf())
		}
	}

	/**
	 * Forwards predictions only on success; other states send nothing.
	 */
	@Subscribe
	fun handle(response: AutocompleteLookup) {
		when (response.state) {
			com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS -> EVENT_AUTOCOMPLETE_AVAILABLE(response.mPredictions!!)
			else -> {}
		}
	}
	
	/**
	 * Clearing the stored request makes handle(GetReverseGeocode) ignore its response.
	 */
	fun cancelCurrentAddressByLatLong() {
		getReverseGeocodeAddress = null
	}

	/**
	 * Filtered (full text) results are cut to the first MAX_CUSTOM_ADDRESSES, and postcode results
	 * pass through whole. Example: 8 filtered results send the first 5.
	 */
	@Subscribe
	fun handle(response: GetAddressByQuery)
	{
			when(response.state)
			{
				com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS ->
				{
					if( response.isFilter() && response.payload.content.size > MAX_CUSTOM_ADDRESSES)
					{
						EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(response.payload.content.subList(0, MAX_CUSTOM_ADDRESSES))
					}
					else
					{
						EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(response.payload.content)
					}
				}
				else -> {}
			}
	}

	/**
	 * The request is stored before it is performed, so that the check in handle(GetReverseGeocode)
	 * matches this request's response.
	 */
	private fun sendRequestCurrentAddressByLatLong(latLng: LatLng, stageType: StageType?, isGPS: Boolean) {
		// Create new request and set global so can cancel this specific request.
		getReverseGeocodeAddress = GetReverseGeocodeRequest(latLng, stageType, isGPS)
		CheckGetReverseGeocodeCache.perform(getReverseGeocodeAddress!!)
	}

	/**
	 * Cancels the previous autocomplete so that only the newest text gets predictions; the country
	 * code comes from LocationController.
	 */
	private fun sendAutocompleteLookup(location: String, latLng: LatLng?) {
		val countryCode = LocationController.countryCode
		mAutocompleteLookup?.cancel()
		mAutocompleteLookup = AutocompleteLookup.perform(location, latLng, countryCode)
	}

	/**
	 * Skipped when there is no position; otherwise cancels the previous query task and replaces
	 * it.
	 */
	private fun sendGetAddressByQuery(queryAddress: String, latLng: LatLng?, filter: Boolean) {
		if (latLng != null)
		{
			mGetAddressesByQueryTask?.cancel()
			mGetAddressesByQueryTask = GetAddressByQuery.perform(queryAddress, latLng, filter)
		}
	}

	/**
	 * Points near which recent suggestions are hidden; shouldAdd skips null entries.
	 */
	private fun getAvoidLatLngs(): Array<LatLng?> = arrayOf(
		BookingController.pickupLatLng,
		BookingController.via1LatLng,
		BookingController.via2LatLng,
		BookingController.destinationLatLng,
		LocationController.currentLatLng
	)

	/**
	 * Saves with a null favourite id; the overload below passes a given id.
	 */
	fun saveFavourite(
		favourite: AppAddress?,
		category: Category?,
		addressName: String?,
		action: Action?
	) {
		SaveFavourite.perform(null, favourite, category, addressName, action)
	}

	fun saveFavourite(
		favouriteId: Long?,
		favourite: AppAddress?,
		category: Category?,
		addressName: String?,
		favouriteAction: Action?
	) {
		SaveFavourite.perform(favouriteId, favourite, category, addressName, favouriteAction)
	}

	fun sendDeleteFavouriteRequest(favouriteID: Long) {
		DeleteFavourite.perform(favouriteID)
	}
	
	/**
	 * On success, removes the favourite from the local list at once and clears both lookup caches
	 * so that no results built with the old favourites are reused. It then refetches recents and
	 * favourites. Timeout and failure report false.
	 */
	@Subscribe
	fun handle(response: DeleteFavourite)
	{
			when(response.state)
			{
				com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS ->
				{
					val favourite: FavouriteAddress? = getFavourite(response.favouriteId)
					if (null != favourite)
					{
						(favourites as MutableList).remove(favourite)
					}
					// Clear the cache so that new suggestions are obtained for all locations.
					CheckGetReverseGeocodeCache.clear()
					CheckGetRecentAddressesForLocationCache.clear()
					// Request fresh recent and favourite addresses.
					sendGetRecentAddresses()
					sendGetRecentAddressesForLocation()
					sendGetFavouritesRequest()
					EVENT_DELETE_FAVOURITE_RESPONSE(true)
				}
				com.ralvirex.premiumapp3.utils.Tasks.State.TIMEOUT, com.ralvirex.premiumapp3.utils.Tasks.State.FAILED -> EVENT_DELETE_FAVOURITE_RESPONSE(false)
				else -> {}
			}
	}

	/**
	 * Same refresh as for a delete; the event carries the saved id and the original action back to
	 * listeners.
	 */
	@Subscribe
	fun handle(response: SaveFavourite) {
		when (response.state) {
			com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS -> {
				// Clear the cache so that new suggestions are obtained for all locations.
				CheckGetReverseGeocodeCache.clear()
				CheckGetRecentAddressesForLocationCache.clear()
				// Request fresh recent and favourite addresses.
				sendGetRecentAddresses()
				sendGetRecentAddressesForLocation()
				sendGetFavouritesRequest()
				EVENT_SAVE_FAVOURITE_RESPONSE(true, response.payload.favouriteId, response.action)
			}
			com.ralvirex.premiumapp3.utils.Tasks.State.TIMEOUT, com.ralvirex.premiumapp3.utils.Tasks.State.FAILED ->
					EVENT_SAVE_FAVOURITE_RESPONSE(false, null, response.action)
			else -> {}
		}
	}

	/**
	 * Cancels any earlier place lookup so that only the latest selection is confirmed.
	 */
	fun sendGooglePlacesLookup(placesAddress: AutocompleteAddress, stageType: StageType?) {
		mPlacesLookupTask?.cancel()
		mPlacesLookupTask = GooglePlaceLookup.perform(placesAddress, stageType)
	}

	/**
	 * Copies the structured format from the chosen autocomplete entry onto the looked-up result
	 * before confirming it for the stage.
	 */
	@Subscribe
	fun handle(response: GooglePlaceLookup) {
		when (response.state) {
			com.ralvirex.premiumapp3.utils.Tasks.State.SUCCESS -> {
				response.mResult.mStructuredFormat = response.autocompleteAddress.mStructuredFormat!!
				handleAddressConfirm(AppAddress(response.mResult), response.stageType)
			}
			else -> {}
		}
	}

	/**
	 * Text that starts with a digit and is only a number with up to two letters, such as '12a',
	 * gives NONE. Otherwise a leading number of up to four digits, followed by space, is stripped:
	 * '12 high st' becomes 'high st' and '12 ab' becomes 'ab', which is then too short. Five or
	 * more leading digits are kept.
	 */
	private fun getSearchType(location: String): AddressListSearchType 
	{
		if (location.length < EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT) 
		{
			return AddressListSearchType.NONE
		}
		var location = location

		/**
		 * Text that is only a house number is not searched for.
		 * Otherwise a leading house number is stripped before the text is classified.
		 */
		if (location[0].isDigit()) 
		{
			val matcherSpecialCharacter = Pattern.compile("^\\d{1,4}[^\\d\\W]{0,2}\\s*").matcher(location)
			if (matcherSpecialCharacter.matches()) 
			{
				return AddressListSearchType.NONE
			}
			if (!Pattern.compile("^\\d{5,}").matcher(location).find()) 
			{
				val matcher = Pattern.compile("^\\d+\\S{0,2}\\s+").matcher(location)
				if (matcher.find()) 
				{
					location = location.substring(matcher.end())
				}
			}
		}
		if (location.length < EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT) 
		{
			return AddressListSearchType.NONE
		}
		// Examples after lowercasing: 'ab1 2cd' matches FULL_POSTCODE_2 and gives POSTCODE; 'ab1
		// 2c' is a partial postcode and gives FULL; 'ab1' and 'ab12' match only initial patterns
		// and give NONE. Text that does not start with letters followed by a digit, such as 'high
		// st', falls through to FULL.
		location = location.lowercase()
		if (INITIAL_POSTCODE_1.containsMatchIn(location)) 
		{
			// Check the impossible postcodes
			if (FULL_POSTCODE_1.matches(location) || FULL_POSTCODE_2.matches(location)) {
				return AddressListSearchType.POSTCODE
			} else if (PART_POSTCODE_1.matches(location) || PART_POSTCODE_2.matches(location) || PART_POSTCODE_3.matches(location) || PART_POSTCODE_4.matches(
					location
				)
			) {
				return AddressListSearchType.FULL
			} else if (INITIAL_POSTCODE_1.matches(location) || INITIAL_POSTCODE_2.matches(location) || INITIAL_POSTCODE_3.matches(
					location
				)
			) {
				return AddressListSearchType.NONE
			}
		}
		// the location is not one of the impossible postcodes,
		// search on the location search because either they
		// have an alpha character in it or it is a full postcode.
		return AddressListSearchType.FULL
	}

	/**
	 * Rejects a position within FILTER_RADIUS of any non-null avoid point or of any address
	 * already added. The check runs against the growing result list, so earlier entries win.
	 */
	private fun shouldAdd(address: LatLng?, avoidLatLngs: Array<LatLng?>, addresses: List<AppAddress>): Boolean {
		//Avoid a range of coords near these latlngs. Must not add any
		// addresses that fall within this range.
		for (avoidLatLng in avoidLatLngs) {
			if (avoidLatLng != null && isSame(avoidLatLng, address, FILTER_RADIUS)) {
				return false
			}
		}

		// Don't add a recentAddress if there is already another in that vicinity.
		return addresses.all { !isSame(it.latLng, address, FILTER_RADIUS) }
	}
}
