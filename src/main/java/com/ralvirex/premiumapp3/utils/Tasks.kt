package com.ralvirex.premiumapp3.utils

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.feed.BaseClass
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.InterruptedIOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.reflect.KClass

/**
 * The app's network calls: a Builder describes one request, its Download runs it with OkHttp and
 * parses the answer with Gson into the feed class, which then carries its state.
 */
object Tasks {

    enum class State { WORKING, SUCCESS, FAILED, TIMEOUT }

    enum class Method { GET, POST, PUT }

    private const val TOKEN = "token"
    private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"

    /**
     * Nulls stay in request bodies; a Calendar goes out as its wall-clock time in DATE_FORMAT.
     * Server dates read into LocalDate fields go through JsonLocalDateSerializer.
     */
    private val gson = GsonBuilder()
        .serializeNulls()
        .registerTypeAdapter(LocalDate::class.java, JsonLocalDateSerializer())
        .registerTypeHierarchyAdapter(Calendar::class.java, JsonSerializer<Calendar> { src, _, _ ->
            JsonPrimitive(SimpleDateFormat(DATE_FORMAT, Locale.UK).apply { timeZone = src.timeZone }.format(src.time))
        })
        .create()

    /**
     * The session token, added to app-server bodies (and by TaskClientBuilder to gateway calls).
     */
    @Volatile
    internal var token: String? = null
        private set

    fun setToken(token: String?) {
        this.token = token
    }

    fun clearToken() {
        token = null
    }

    fun hasToken(): Boolean = !token.isNullOrEmpty()

    fun getOkHttpClientBuilder(timeout: TaskClientBuilder.TIMEOUT): OkHttpClient = TaskClientBuilder.build(timeout)

    class Builder {
        private var url: String = ""
        private var method: Method? = null
        private var body: Map<*, *>? = null
        private var bitmap: Bitmap? = null
        private var addToken = true
        private var query: Map<String, *>? = null
        private var headers: Map<String, String?> = emptyMap()
        private var parameters: Map<String, *> = emptyMap<String, Any>()
        private var retry = true
        private var timeout = TaskClientBuilder.TIMEOUT.SHORT
        private var delay = 0L
        // The session the call is made in: a call sent as the session ends (unregistering the
        // device on logout) still goes out with it.
        private val session = token

        fun setUrl(url: String) = apply { this.url = url }
        fun setMethod(method: Method) = apply { this.method = method }

        /**
         * addToken false is for third-party calls: their bodies go out exactly as given.
         */
        fun setBody(body: Map<*, *>, addToken: Boolean = true) = apply {
            this.body = body
            this.addToken = addToken
        }

        fun setBody(bitmap: Bitmap) = apply { this.bitmap = bitmap }
        fun setQuery(query: Map<String, *>) = apply { this.query = query }
        fun setHeaders(headers: Map<String, String?>) = apply { this.headers = headers }

        /**
         * Not sent: kept on the result object so it can read back what was asked.
         */
        fun setParameters(parameters: Map<String, *>) = apply { this.parameters = parameters }
        fun setRetry(retry: Boolean) = apply { this.retry = retry }
        fun setTimeout(timeout: TaskClientBuilder.TIMEOUT) = apply { this.timeout = timeout }
        fun setDelay(delay: Long) = apply { this.delay = delay }

        fun build(kClass: KClass<out BaseClass>) = Download(this, kClass)

        internal fun request(): Request {
            val httpUrl = url.toHttpUrl().newBuilder().apply {
                query?.forEach { (key, value) -> addQueryParameter(key, value?.toString()) }
            }.build()
            val content = bitmap?.let {
                ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.JPEG, 90, out) }
                    .toByteArray().toRequestBody("image/jpeg".toMediaType())
            } ?: body?.let {
                val json = if (addToken && !session.isNullOrEmpty()) HashMap(it).apply { put(TOKEN, session) } else it
                gson.toJson(json).toRequestBody("application/json; charset=utf-8".toMediaType())
            }
            val verb = (method ?: if (content == null && query != null) Method.GET else Method.POST).name
            return Request.Builder().url(httpUrl).apply {
                headers.forEach { (name, value) -> if (value != null) header(name, value) }
                method(verb, if (verb == Method.GET.name) null else content ?: "{}".toRequestBody("application/json".toMediaType()))
            }.build()
        }

        internal fun client(): OkHttpClient = TaskClientBuilder.build(timeout).newBuilder().retryOnConnectionFailure(retry).build()
        internal fun delay() = delay
        internal fun parameters() = parameters
    }

    /**
     * One request and its result. A FAILED result still has the answer's JSON parsed into it, so
     * callers can read error codes and content sent with a non-success status.
     */
    class Download(private val builder: Builder, private val kClass: KClass<out BaseClass>) {
        @Volatile
        private var cancelled = false
        @Volatile
        private var call: Call? = null
        @Volatile
        private var result: BaseClass? = null

        fun cancel() {
            cancelled = true
            call?.cancel()
            result?.isCancelled = true
        }

        fun doInBackground(): BaseClass {
            var state = State.FAILED
            var bc: BaseClass? = null
            try {
                if (builder.delay() > 0) Thread.sleep(builder.delay())
                if (!cancelled) {
                    val newCall = builder.client().newCall(builder.request())
                    call = newCall
                    newCall.execute().use { response ->
                        val text = response.body?.string().orEmpty()
                        bc = runCatching { gson.fromJson(text, kClass.java) }.getOrNull()
                        if (response.isSuccessful && bc?.isSuccess == true) state = State.SUCCESS
                    }
                }
            } catch (e: InterruptedIOException) {
                state = State.TIMEOUT
            } catch (e: Exception) {
                state = State.FAILED
            }
            val done = bc ?: kClass.java.getDeclaredConstructor().newInstance()
            done.state = if (cancelled) State.FAILED else state
            done.parameters = HashMap(builder.parameters())
            done.isCancelled = cancelled
            result = done
            return done
        }

        /**
         * Runs in the background and, unless cancelled, posts the result on the Bus.
         */
        fun execute(): Deferred = execute<BaseClass>(null)

        /**
         * Runs in the background and hands the result to responseHandler on the main thread, or
         * posts it on the Bus when there is none; a cancelled result is dropped.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : BaseClass> execute(responseHandler: ((T) -> Unit)?): Deferred = Deferred(this,
            CoroutineScope(Dispatchers.IO).async {
                val bc = doInBackground()
                withContext(Dispatchers.Main) {
                    if (bc.isCancelled) return@withContext
                    if (responseHandler != null) responseHandler(bc as T) else Bus.postEvent(bc)
                }
            })
    }

    /**
     * A running call: cancel() stops the request and drops its result.
     */
    class Deferred(val task: Download, val job: Job) {
        fun cancel() {
            task.cancel()
            job.cancel()
        }
    }

    /**
     * Work that is not a plain request (cache look-ups, file downloads), started by execute().
     */
    abstract class BackgroundTask {
        abstract fun execute(): kotlinx.coroutines.Deferred<Unit>
    }
}
