/*
 * Uploads a passenger thumbnail and reports the outcome as a bus event. perform sends the bitmap
 * as the request body and keeps it in the parameter map under THUMB. It runs the task on the IO
 * dispatcher and posts the result to Bus on the main thread unless the task was cancelled. The
 * Content and Info fields then decide isSuccess.
 */
package com.ralvirex.premiumapp3.feed

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.BaseResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UploadPassengerImage : BaseClass() {
    @SerializedName(value = "Content", alternate = ["content"])
    var content = false

    @SerializedName(value = "Info", alternate = ["info"])
    var info: BaseResult.Info? = null

    override val isSuccess: Boolean
        get() {
            // The local copy lets the null check smart-cast, which a mutable property does not
            // allow.
            val info = info
            return content && info != null && info.isStatusOK()
        }

    /**
     * Throws if the THUMB entry is missing or is not a Bitmap.
     */
    val bitmap: Bitmap
        get() = parameters[THUMB] as Bitmap

    companion object {
        const val THUMB = "thumb"

        fun perform(thumb: Bitmap): Tasks.Deferred {
            val map: MutableMap<String, Any> = mutableMapOf(THUMB to thumb)

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.passengerImage)
                    .setBody(thumb)
                    .setParameters(map)
                    .build(UploadPassengerImage::class)

            // async starts at once, so the upload is already scheduled when the caller receives
            // this Deferred.
            return Tasks.Deferred(download,
                    CoroutineScope(Dispatchers.IO).async {
                        val bc = download.doInBackground()

                        // Deliver the result on the main thread unless the task was cancelled
                        withContext(Dispatchers.Main) {
                            if (bc.isCancelled) {
                                return@withContext
                            }
                            Bus.postEvent(bc)
                        }
                    }
            )
        }
    }
}
