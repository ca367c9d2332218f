package com.ralvirex.premiumapp3.jobs.wallet

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.ui.controls.PayPalWebView
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** No PayPal token kept from an earlier run (the providers' APIs are at the replacement server: AppRun). */
fun AppRun.withProviders(): AppRun {
    PayPalController::class.java.getDeclaredField("paypalToken").apply { isAccessible = true }.set(null, null)
    return this
}

/** The PayPal page the app opened, once it has come in and the app shows it. */
fun AppRun.payPalPage(): WebView {
    fun find(v: View): PayPalWebView? = v as? PayPalWebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var web: WebView? = null
    await("PayPal's page opened") { web = find(activity.window.decorView)?.takeIf { shadowOf(it).lastLoadedUrl != null }; web != null }
    web!!.webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    await("PayPal's page shown") { web!!.isShown }
    return web!!
}

/** The user on PayPal's page agrees (signed in as [email] for an account), or cancels; the page goes on to the app's return (cancel) URL. */
fun AppRun.approveAtPayPal(web: WebView, email: String? = null, agree: Boolean = true) {
    val page = shadowOf(web).lastLoadedUrl
    val form = "token=${Uri.parse(page).getQueryParameter("token")}&action=${if (agree) "approve" else "cancel"}" + (email?.let { "&email=" + URLEncoder.encode(it, "UTF-8") } ?: "")
    val http = URL(page.substringBefore("?")).openConnection() as HttpURLConnection
    http.instanceFollowRedirects = false
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    http.outputStream.use { it.write(form.toByteArray()) }
    check(http.responseCode == 302) { "PayPal's page answered ${http.responseCode}" }
    web.webViewClient.onPageStarted(web, http.getHeaderField("Location"), null)
    settle(100)
}
