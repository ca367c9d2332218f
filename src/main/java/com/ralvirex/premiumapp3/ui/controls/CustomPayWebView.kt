package com.ralvirex.premiumapp3.ui.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ralvirex.premiumapp3.services.CrashlyticsController

import java.nio.charset.StandardCharsets

/**
 * CustomPayWebView is an internal webview for CustomPay
 */

class CustomPayWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(
    context, attrs, defStyle
) {
    private var client: CustomPayWebViewClient? = null

    /**
     * Configure web view
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureSettings() {
        val settings = settings
        // The CustomPay form needs JavaScript.
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }

    /**
     * Posts data to a URL
     * @param url url to load
     * @param body body to post
     */
    fun authorize(url: String, body: String) {
        // A new client per call; the saved reference lets a later listener assignment reach it.
        webViewClient = CustomPayWebViewClient(listener).also { client = it }
        val data: ByteArray = body.toByteArray(StandardCharsets.UTF_8)
        postUrl(url, data)
    }

    /**
     * Public interfaces for communicating with the web view
     */
    interface Listener {
        /**
         * CustomPay form has loaded
         */
        fun onLoaded()

        /**
         * CustomPay form is loading
         */
        fun onLoading()

        /**
         * User has returned from CustomPay
         */
        fun onReturn()
    }

    /**
     * CustomPayWebViewClient is custom client for the web view
     */
    class CustomPayWebViewClient(var listener: Listener?) : WebViewClient() {
        /**
         * Any URL containing this marks the return from CustomPay.
         */
        private val returnPage = "ThreeDSecureCreditCardCreated"

        override fun onPageFinished(view: WebView?, url: String?) {
            CrashlyticsController.log("WebViewClient", "onPageFinished: $url")
            // The return page never reports loaded, so onReturn is its only callback.
            if (url != null && !url.contains(returnPage))
                listener?.onLoaded()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            CrashlyticsController.log("WebViewClient", "onPageStarted: $url")
            if (url != null) {
                if (url.contains(returnPage)) {
                    listener?.onReturn()
                } else {
                    listener?.onLoading()
                }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError
        ) {
            CrashlyticsController.log("WebViewClient", "onReceivedError $error")
        }

    }

    /**
     * Listener for web view events, also passed on to the current client
     */
    var listener: Listener? = null
        set(value) {
            client?.listener = value
            field = value
        }

    init {
        configureSettings()
    }
}
