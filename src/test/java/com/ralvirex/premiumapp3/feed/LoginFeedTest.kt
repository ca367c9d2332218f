package com.ralvirex.premiumapp3.feed

import android.os.Looper
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** A real feed (v2/Login) against a local HTTP server: the envelope, the state and the session token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginFeedTest {
    private lateinit var server: HttpServer
    private var status = 200
    private var answer = ""
    private var delayMs = 0L
    private var path = ""
    private var sent = ""

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            path = exchange.requestURI.rawPath
            sent = exchange.requestBody.readBytes().decodeToString()
            Thread.sleep(delayMs)
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        AppGlobals.apiBase = "http://127.0.0.1:${server.address.port}"
        Tasks.clearToken()
    }

    @After
    fun stop() {
        server.stop(0)
        TaskClientBuilder.TIMEOUT.SHORT.seconds = 30
    }

    private fun login(): Login {
        var result: Login? = null
        Login.perform(email = "rider@example.com", password = "secret") { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun successIsParsedAndSendsTheBody() {
        answer = """{"LoginV2Result":{"Info":{"Status":"SUCCESS","Messages":[]},
            "Content":{"Token":"tok-1","MyProfile":{"UserName":"rider@example.com"}}}}"""
        val login = login()
        assertEquals(Tasks.State.SUCCESS, login.state)
        assertTrue(login.isSuccess)
        assertEquals("tok-1", login.token())
        assertEquals("/TaxiProApi.svc/v2%2FLogin", path)
        assertTrue(sent.contains("\"userName\":\"rider@example.com\""))
        assertTrue(sent.contains("\"PhoneNumber\":null"))
        assertFalse(sent.contains("\"token\""))

        Tasks.setToken(login.token())
        login()
        assertTrue(sent.contains("\"token\":\"tok-1\""))
    }

    @Test
    fun warningAndErrorCodesFailWithThePayloadParsed() {
        answer = """{"LoginV2Result":{"Info":{"Status":"WARNING","Messages":[{"Code":"warning105","Url":""}]},
            "Content":{"Token":null}}}"""
        val warning = login()
        assertEquals(Tasks.State.FAILED, warning.state)
        assertEquals("warning105", warning.payload?.info?.code)
        assertNotNull(warning.payload?.content)

        status = 401
        answer = """{"LoginV2Result":{"Info":{"Status":"ERROR","Messages":[{"Code":"error001","Details":"Wrong"}]}}}"""
        val error = login()
        assertEquals(Tasks.State.FAILED, error.state)
        assertTrue(error.incorrectCredentials)
        assertFalse(error.isVersionOutOfDate())
    }

    @Test
    fun aSlowServerTimesOut() {
        TaskClientBuilder.TIMEOUT.SHORT.seconds = 1
        delayMs = 2500
        answer = """{"LoginV2Result":{"Info":{"Status":"SUCCESS"}}}"""
        val login = login()
        assertEquals(Tasks.State.TIMEOUT, login.state)
        assertFalse(login.isSuccess)
    }
}
