package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.AppGlobals
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * The OkHttp clients of the app: one shared client (cookies kept in memory, TaskClientInterceptor
 * on every request) with a timeout per call kind.
 */
class TaskClientBuilder {

    enum class TIMEOUT(var seconds: Long) { SHORT(30), LONG(90) }

    companion object {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .cookieJar(MemoryCookieJar())
                .addInterceptor(TaskClientInterceptor())
                .build()
        }

        fun build(timeout: TIMEOUT): OkHttpClient = client.newBuilder()
            .connectTimeout(timeout.seconds, TimeUnit.SECONDS)
            .readTimeout(timeout.seconds, TimeUnit.SECONDS)
            .writeTimeout(timeout.seconds, TimeUnit.SECONDS)
            .build()

        fun getPicassoClient(): OkHttpClient = build(TIMEOUT.SHORT)

        /**
         * Calls to the gateway host (image upload, the passenger image Picasso loads) carry the
         * session token as the query parameter "token"; app-server calls have it in their body.
         */
        fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val token = Tasks.token
            if (token.isNullOrEmpty() || !request.url.toString().startsWith(AppGlobals.gatewayBase)) {
                return chain.proceed(request)
            }
            val url = request.url.newBuilder().setQueryParameter("token", token).build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
