/*
 * Sends a save request for a favourite address and publishes the parsed response on the event bus.
 * perform builds the request body from the address, category and name, and stores the chosen
 * Action as a task parameter rather than in the body. It then runs the download on the IO
 * dispatcher and posts the resulting SaveFavourite on the main thread, where action and isSuccess
 * tell subscribers which save finished and whether it worked.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.SaveFavouriteResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.Locale

class SaveFavourite: BaseClass() {
    /**
     * Gson fills this from the response field of that name; if the field is missing it stays
     * uninitialised, which isSuccess checks before reading it.
     */
    @SerializedName("SaveFavouriteResult")
    lateinit var payload: SaveFavouriteResult

    /**
     * Reads back the Action that perform put in the task parameters, so a subscriber that receives
     * the posted result can tell which kind of save it answers.
     */
    val action: Action? get() = parameters[FAVOURITE_ACTION] as Action?

    override val isSuccess: Boolean get() =
        ::payload.isInitialized && payload.favouriteId != null && payload.isStatusSuccessOrWarning

    enum class Action {
        UpdateName,
        UpdateAddress,
        AddCustom,
        Add
    }

    companion object {
        private const val FAVOURITE_ID = "favouriteId"
        private const val FAVOURITE_NAME = "favouriteName"
        private const val ADDRESS = "address"
        private const val POINT_OF_INTEREST_ID = "pointOfInterestId"
        private const val PLACE_ID = "placeId"
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"
        private const val CATEGORY = "categoryType"
        private const val FAVOURITE_ACTION = "FAVOURITE_ACTION"
        private const val ADDRESS_TEXT = "addressText"

        fun perform(favouriteId: Long?, address: AppAddress?, category: FavouriteAddress.Category?, name: String?, action: Action?): Tasks.Deferred {
            val body = mutableMapOf<String, Any?>(
                Pair(FAVOURITE_NAME, name),
                Pair(ADDRESS, address?.displayFullAddress),
                Pair(ADDRESS_TEXT, address?.displayFullAddress),
                Pair(LATITUDE, String.format(Locale.UK, "%f", address?.latLng?.latitude)),
                Pair(LONGITUDE, String.format(Locale.UK, "%f", address?.latLng?.longitude)),
                Pair(CATEGORY, category?.name)
            )
            // The id key is added only when favouriteId is non-null; otherwise it is left out of
            // the body entirely.
            favouriteId?.let { body[FAVOURITE_ID] = it }
            address?.pointOfInterestId?.let { body[POINT_OF_INTEREST_ID] = it }
            // A point-of-interest id takes precedence, because placeId is sent only when the
            // address has no point-of-interest id, so at most one of the two keys appears.
            if (address?.pointOfInterestId == null) {
                address?.placeId?.let { body[PLACE_ID] = it }
            }
            val parameters = mutableMapOf<String, Any?>(Pair(FAVOURITE_ACTION, action))

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.saveFavourite)
                    .setBody(body)
                    .setParameters(parameters)
                    .build(SaveFavourite::class)
            val asyncCall = CoroutineScope(Dispatchers.IO).async {
                val backgroundTaskResult = download.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled task posts nothing, so cancelled requests produce no event.
                    if (backgroundTaskResult.isCancelled.not()) {
                        Bus.postEvent(backgroundTaskResult)
                    }
                }
            }
            return Tasks.Deferred(download, asyncCall)
        }
    }
}
