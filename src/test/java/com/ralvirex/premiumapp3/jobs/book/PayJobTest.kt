package com.ralvirex.premiumapp3.jobs.book

import android.webkit.WebView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.cardStored
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 30 (ref/jobs.md §1b): paying when booking, on the 3-D Secure page of the card's bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class PayJobTest {
    @Test
    fun job30_aCardWhoseBankAsksFor3DSecureIsPaidOnTheBanksPageAndTheBookingGoesOn() {
        AppRun().use { run ->
            run.onBookingScreen { cardStored("4000000000003220") }
            run.payWith("3220")
            run.book()
            val page = run.bankPage()
            assertTrue(page.html, page.html.contains("Card ending 3220"))
            run.answer(page, agree = true)
            run.awaitFragment(AwaitingDriverFragment::class.java)
            val id = run.lastBooking()["BookingId"].asInt
            assertEquals("ACCEPTED", run.serverCall("GetTransactionStatus", "bookingId" to id)["Content"].asString)
        }
    }
}

/** The bank's 3-D Secure page as the app's WebView shows it: its address and what it says. */
class BankPage(val web: WebView, val url: String, val html: String)

private fun post(url: String, form: String): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
    instanceFollowRedirects = false
    requestMethod = "POST"
    doOutput = true
    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    outputStream.use { it.write(form.toByteArray()) }
}

private fun fields(html: String) = Regex("name=\"([^\"]+)\" value=\"([^\"]*)\"").findAll(html)
    .filter { it.groupValues[1] != "action" }.joinToString("&") { it.groupValues[1] + "=" + URLEncoder.encode(it.groupValues[2], "UTF-8") }

/**
 * Does what the WebView does with the page the app opens (Robolectric's loads nothing): posts the app's data to the
 * page, whose form then goes on by itself to the bank's page, telling the app's web client of each page; then waits
 * until the app shows the bank's page.
 */
fun AppRun.bankPage(): BankPage {
    val web = awaitFragment(PlaceBookingFragment::class.java).requireView().findViewById<WebView>(R.id.wv3DSecurePage)
    await("the 3-D Secure page opened") { PlaceBookingController.state == PlaceBookingController.BookingState.ThreeDSecurePage }
    val opened = PaymentController.threeDPageData!!
    val client = shadowOf(web).webViewClient
    client.onPageStarted(web, opened.url, null)
    val first = post(opened.url, String(opened.data!!)).inputStream.use { it.readBytes().decodeToString() }
    client.onPageFinished(web, opened.url)
    val bank = Regex("action=\"([^\"]+)\"").find(first)!!.groupValues[1]
    client.onPageStarted(web, bank, null)
    val html = post(bank, fields(first)).inputStream.use { it.readBytes().decodeToString() }
    client.onPageFinished(web, bank)
    await("the bank's page shown") { web.isShown }
    return BankPage(web, bank, html)
}

/** The user confirms (or cancels) the payment on the bank's page, which goes on to the app's return (or cancel) address. */
fun AppRun.answer(page: BankPage, agree: Boolean) {
    val http = post(page.url, fields(page.html) + "&action=" + if (agree) "approve" else "cancel")
    check(http.responseCode == 302) { "the bank's page answered ${http.responseCode}" }
    shadowOf(page.web).webViewClient.onPageStarted(page.web, http.getHeaderField("Location"), null)
    settle(100)
}
