/*
 * Downloads the file whose URL is held in a blob preference's value, stores it through
 * SettingsController under the preference's name, and reports the outcome on the event bus.
 * perform builds a BackgroundTask, and its execute runs doInBackground on the IO dispatcher. The
 * boolean result is wrapped, together with the preference and lastModified, in a
 * GetBlobPreference. That event is posted on the main thread whether the download succeeded or
 * not.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.BlobPreference
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Request

class GetBlobPreference(isSuccess: Boolean, val blobPreference: BlobPreference, val lastModified: String) : BaseClass() {
    override val isSuccess = isSuccess

    class BackgroundTask(val preference: BlobPreference, val lastModified: String) : Tasks.BackgroundTask() {
        fun doInBackground(): Boolean {
            return try {

                // A null value or name ends the task as a failure before any request is made.
                val url = preference.value ?: return false
                val name = preference.name ?: return false

                val request = Request.Builder().url(url).build()
                val response = FirebasePerfOkHttpClient.execute(Tasks.getOkHttpClientBuilder(TaskClientBuilder.TIMEOUT.SHORT).newCall(request))
                // use closes the response on every path, including the early returns inside the
                // block.
                response.use {
                    if (response.isSuccessful)
                        // A missing body makes the safe call yield null, so the elvis returns
                        // false; the body and its stream are closed once setBlobFile returns.
                        response.body?.use { body -> SettingsController.setBlobFile(name, body.byteStream()) }
                            ?: return false
                    else
                        return false
                    true
                }

            } catch (e: Exception) {
                // Any exception, from the request or from storing the file, is recorded and turned
                // into false, so execute still posts a failure event.
                CrashlyticsController.recordException(e)
                false
            }
        }

        override fun execute(): Deferred<Unit> {
            return CoroutineScope(Dispatchers.IO).async {
                val success = doInBackground()

                val blobResult = GetBlobPreference(success, preference, lastModified)

                withContext(Dispatchers.Main) {
                    Bus.postEvent(blobResult)
                }
            }
        }
    }

    companion object {
        fun perform(preference: BlobPreference, lastModified: String): Deferred<Unit> {
            val task = BackgroundTask(preference, lastModified = lastModified)
            return task.execute()
        }
    }
}
