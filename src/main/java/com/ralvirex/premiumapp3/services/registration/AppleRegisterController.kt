/*
 * Runs Sign in with Apple inside an in-app dialog. onLogin builds the Apple authorize URL with the
 * configured client ID, the redirect URI and a fresh random state, then openWebViewDialog loads
 * that URL in a WebView placed in the inflated layout. AppleLoginClient sizes the WebView and its
 * holder each time a page starts loading. When a page finishes loading at the stored redirect URI,
 * it posts Success with the state and dismisses the dialog, while the close button and dialog
 * cancellation post Cancel. redirectUri and state are set by onLogin and read by the client
 * callbacks, so onLogin has to run before those callbacks.
 */
package com.ralvirex.premiumapp3.services.registration

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import com.ralvirex.premiumapp3.databinding.AppleWebViewBinding
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.OAuthController.RegisterProviderResponse
import com.ralvirex.premiumapp3.services.registration.OAuthController.RegisterProviderResult
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.post
import java.util.UUID

class AppleRegisterController : OAuthController.OAuthProvider {
    /**
     * Observers receive Cancel from the close button or a dialog cancel, and Success when the
     * redirect page finishes loading.
     */
    override val result = SingleObserverConsumableLiveData<RegisterProviderResult>()
    override val type = OAuthController.OAuthTypes.Apple

    private lateinit var redirectUri: String
    private lateinit var state: String

    override fun onLogin(
        contextProvider: ContextProvider?,
        resultLauncher: ActivityResultLauncher<Intent>?
    ) {
        // Without a context no dialog can be shown, so the call returns without posting any
        // result.
        if (contextProvider == null) return
        redirectUri = SettingsController.appleRedirectUri()
        // A new random value is made for every attempt, and this is the value the Success result
        // carries back.
        state = UUID.randomUUID().toString()
        val clientId = SettingsController.appleServerClientId()
        val uriBuilder = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon()
        uriBuilder.appendQueryParameter("response_type", "code id_token")
        uriBuilder.appendQueryParameter("v", "1.1.6")
        uriBuilder.appendQueryParameter("client_id", clientId)
        uriBuilder.appendQueryParameter("redirect_uri", redirectUri)
        uriBuilder.appendQueryParameter("scope", "name email")
        uriBuilder.appendQueryParameter("state", state)
        // With form_post the outcome is posted to redirect_uri, and completion is detected by that
        // page finishing loading.
        uriBuilder.appendQueryParameter("response_mode", "form_post")
        val url = uriBuilder.build().toString()
        openWebViewDialog(url, contextProvider)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun openWebViewDialog(url: String, contextProvider: ContextProvider) {
        // The `!!` throws if the provider returns no context.
        val context = contextProvider.get()!!
        val dialog = Dialog(context)
        val binding = AppleWebViewBinding.inflate(LayoutInflater.from(context))
        val webView = WebView(context)
        webView.isVerticalFadingEdgeEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        // The client gets the dialog and the layout views so it can resize and reveal them, and
        // dismiss the dialog once the redirect URI is reached.
        webView.webViewClient = AppleLoginClient(dialog, binding.root, binding.webHolder)
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.loadUrl(url)

        binding.closeDialog.setOnClickListener {
            post(
                result,
                RegisterProviderResult(RegisterProviderResponse.Cancel, null, OAuthController.OAuthTypes.Apple)
            )
            dialog.dismiss()
        }
        dialog.setOnCancelListener {
            post(
                result,
                RegisterProviderResult(RegisterProviderResponse.Cancel, null, OAuthController.OAuthTypes.Apple)
            )
        }

        // Index 0 inserts the WebView as the first child of webHolder.
        binding.webHolder.addView(webView, 0)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(binding.root)
        dialog.show()
    }

    inner class AppleLoginClient(
        private val loginDialog: Dialog,
        private val root: View,
        private val webHolder: View
    ) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (view == null) return

            val r = Rect()
            // The cast needs the context the WebView was created with, taken from contextProvider,
            // to be an Activity.
            val activityView = view.context as Activity
            activityView.window.decorView.getWindowVisibleDisplayFrame(r)
            // The height is the visible frame less 38dp. For example, an 800px frame at density 2
            // gives 800 − 76 = 724px.
            val height = r.height() - UiUtility.getDPToPixels(38).toFloat()
            val sdkMax = (height).toInt()
            val sdkMaxW: Int = (r.width() - UiUtility.getDPToPixels(38)).toInt()

            // The cast needs the WebView's parent, webHolder, to be a FrameLayout, and webHolder's
            // own parent must be one too.
            val layoutParams = view.layoutParams as FrameLayout.LayoutParams
            layoutParams.height = sdkMax
            layoutParams.width = sdkMaxW
            view.layoutParams = layoutParams

            val holderLayoutParam = webHolder.layoutParams as FrameLayout.LayoutParams
            val p = UiUtility.getDPToPixels(15).toInt()
            holderLayoutParam.setMargins(p, p, p, p)
            holderLayoutParam.gravity = Gravity.CENTER

            holderLayoutParam.height = sdkMax
            holderLayoutParam.width = sdkMaxW
            webHolder.layoutParams = holderLayoutParam

            // The layout stays hidden until the first page starts loading and has been sized.
            root.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // This is an exact string match, so a redirect URL that differs in any character, such
            // as an added query, does not complete the login.
            if (url == redirectUri) {
                post(
                    result,
                    RegisterProviderResult(
                        RegisterProviderResponse.Success,
                        state,
                        type
                    )
                )
                loginDialog.dismiss()
            }
        }
    }
}
