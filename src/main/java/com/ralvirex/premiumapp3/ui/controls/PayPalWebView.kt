/*
 * A WebView that loads an authorization page and reports its navigation to a Listener. authorize
 * installs a new client holding the return and cancel URLs and then loads the page. The client
 * matches each page URL against them and calls onReturn, onCancel, onLoading or onLoaded. The
 * listener setter also updates the current client, so it may be set before or after authorize.
 */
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

class PayPalWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    private var client: PayPalWebViewClient? = null

    init {
        configureSettings()
    }

    interface Listener {

        fun onLoading()

        fun onLoaded()

        fun onReturn()

        fun onCancel()
    }

    class PayPalWebViewClient(
        private val returnUrl: String,
        private val cancelUrl: String,
        var listener: Listener?
    ) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            CrashlyticsController.log("WebViewClient", "onPageStarted: $url")

            // Matching is by substring with returnUrl checked first, so a URL containing both
            // fires only onReturn; a null URL triggers nothing.
            when {
                url == null -> {}
                url.contains(returnUrl) -> listener?.onReturn()
                url.contains(cancelUrl) -> listener?.onCancel()
                else -> listener?.onLoading()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            CrashlyticsController.log("WebViewClient", "onPageFinished: $url")

            // Return and cancel pages never get onLoaded, so the listener sees them only through
            // onReturn or onCancel.
            if (url != null && !url.contains(returnUrl) && !url.contains(cancelUrl)) {
                listener?.onLoaded()
            }
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Errors are only logged; no listener method is called for them.
            CrashlyticsController.log("WebViewClient", "onReceivedError $error")
        }
    }

    var listener: Listener? = null
        set(value) {
            // The client keeps its own copy taken at authorize time, so a later listener must be
            // pushed into it as well.
            client?.listener = value; field = value
        }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureSettings() {
        // Enables JavaScript, built-in zoom, a wide viewport and an initial zoom-out that fits the
        // page width.
        settings.apply {
            javaScriptEnabled = true
            setBuiltInZoomControls(true)
            useWideViewPort = true
            loadWithOverviewMode = true
        }
    }

    fun authorize(url: String, returnUrl: String, cancelUrl: String) {
        // Each call replaces the client and takes the listener set so far.
        this.client = PayPalWebViewClient(returnUrl, cancelUrl, this.listener)

        webViewClient = this.client!!

        loadUrl(url)
    }
}
