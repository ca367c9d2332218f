package com.ralvirex.premiumapp3

import android.Manifest
import android.location.Location
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.location.LocationServices
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.feed.cache.CheckGetBookingVendorCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetCapVehicleSpecificationsCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetGoogleRouteCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetLoyaltyTransactionsCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetTravelProgramsCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetVehicleMarkersCache
import com.ralvirex.premiumapp3.feed.cache.CheckSearchBestOfferCache
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.NetworkChangeController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.ui.activities.MainActivity
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.squareup.picasso.Picasso
import com.stripe.android.paymentsheet.PaymentSheet
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.function.LongSupplier

/**
 * The app as its users start it, against the replacement server: the server runs on a free port
 * of this machine, the app's API setting points at it, and MainActivity is built on the
 * ApplicationInstance that Robolectric made from the manifest. Robolectric's main looper only runs
 * when told to: await() runs it, moving its clock on, while the app's calls run on their own
 * threads.
 */
class AppRun : AutoCloseable {
    val server: StubServer = StubServer().start(0)
    private var controller: ActivityController<MainActivity>? = null

    /** What the app's event handlers threw: EventBus only logs it, a run fails on it. */
    private val thrown = ArrayList<Throwable>()

    /** The session of the signed-in user, and how far the server's clock is ahead of this machine's. */
    private var token = ""
    private var serverAhead = 0L

    init {
        // Frames come only as the main looper's clock moves on (await, settle): an endless
        // animation (a loading shimmer) would otherwise keep idle() from ever returning.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        dropLeftSubscribers()
        // The app's response caches start empty, as in a new process: a call an earlier run left
        // unanswered would otherwise stand for every equal request after it.
        listOf(CheckGetBookingVendorCache, CheckGetCapVehicleSpecificationsCache, CheckGetGoogleRouteCache,
            CheckGetLoyaltyTransactionsCache, CheckGetRecentAddressesForLocationCache, CheckGetReverseGeocodeCache,
            CheckGetTravelProgramsCache, CheckGetVehicleMarkersCache, CheckSearchBestOfferCache).forEach { it.clear() }
        // A fresh install: no session kept, no earlier sign-in to offer again. The app's objects
        // live as long as the test JVM, so what an earlier run stored is still there.
        PreferencesController.autoLoginToken = ""
        PreferencesController.previousLoginDetails = null
        AppGlobals.apiBase = server.url()
        AppGlobals.gatewayBase = server.url()
        AppGlobals.opayoSandboxBase = "${server.url()}/opayo"
        AppGlobals.opayoLiveBase = "${server.url()}/opayo"
        AppGlobals.payPalSandboxBase = "${server.url()}/paypal"
        AppGlobals.payPalLiveBase = "${server.url()}/paypal"
        PaymentSheet.apiBase = "${server.url()}/stripe"
        // The connectivity check reaches this machine: the server's port while it runs.
        NetworkChangeController.pingHost = URI(server.url()).host
        NetworkChangeController.pingPort = URI(server.url()).port
        EventBus.getDefault().register(this)
    }

    /**
     * What an earlier run in this test JVM left on the event bus (its activity, screens, view
     * models) goes; the app's objects, registered once for the process, stay.
     */
    private fun dropLeftSubscribers() {
        val bus = EventBus.getDefault()
        val field = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (field.get(bus) as Map<*, *>).keys.filterNotNull()
            .filter { s -> s.javaClass.declaredFields.none { it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) } }
            .forEach { bus.unregister(it) }
    }

    /** The device's position (location allowed), as the location service reports it. */
    fun locatedAt(latitude: Double, longitude: Double): AppRun {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationServices.getFusedLocationProviderClient(app).setMockLocation(Location("gps").apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
        })
        return this
    }

    @Subscribe
    fun onHandlerFailed(event: SubscriberExceptionEvent) {
        thrown.add(event.throwable)
    }

    private fun checkThrown() {
        thrown.firstOrNull()?.let { throw AssertionError("an event handler of the app threw", it) }
    }

    val activity: MainActivity get() = controller!!.get()

    val presentation: PresentationController get() = GlobalContext.get().get()

    /** The screen in the screen container (the root or the top of the back stack). */
    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Makes an account on the server and keeps its session as the app's silent-login token, as a
     * user who signed in before has it: the start then ends on the home screen.
     */
    fun signedIn(email: String = "rider@example.com", password: String = "Journey2024"): AppRun {
        val body = JsonObject().apply {
            addProperty("Email", email); addProperty("Password", password)
            addProperty("FirstName", "Robin"); addProperty("LastName", "Rider")
            addProperty("PhoneNumber", "07700 900555"); addProperty("CountryID", "1")
            addProperty("CaptchaToken", "start")
        }
        val answer = post("v2%2FRegister", body).getAsJsonObject("RegisterV2Result")
        token = answer.getAsJsonObject("Content").get("Token").asString
        PreferencesController.autoLoginToken = token
        return this
    }

    /**
     * A cash booking of the signed-in user from [from] to [to], for now or in [inMinutes], placed
     * on the server as the app's booking screen places it (search, then confirm); the server then
     * moves it on (its clock put forward) until its status is [status]. Returns its id.
     */
    fun booked(from: DoubleArray, to: DoubleArray, inMinutes: Int? = null, status: String? = null): Int {
        fun stop(at: DoubleArray) = JsonObject().apply { addProperty("Latitude", at[0]); addProperty("Longitude", at[1]) }
        val search = JsonObject().apply {
            addProperty("token", token)
            add("pickupAddress", stop(from))
            add("destinationAddress", stop(to))
            add("paymentType", JsonObject().apply { addProperty("Type", 1) })
            addProperty("isAsap", inMinutes == null)
            if (inMinutes != null) addProperty("pickUpDate", System.currentTimeMillis() + inMinutes * 60_000L)
        }
        val offer = post("SearchBestOfferPapp5", search).getAsJsonObject("SearchBestOfferPapp5Result")
            .getAsJsonArray("Content")[0].asJsonObject.get("OfferId").asLong
        val confirm = JsonObject().apply { addProperty("token", token); addProperty("offerId", offer) }
        val id = post("AppConfirmOffer", confirm).getAsJsonObject("AppConfirmOfferResult")
            .getAsJsonObject("Content").get("BookingId").asInt
        server.clock = LongSupplier { System.currentTimeMillis() + serverAhead }
        val ask = JsonObject().apply { addProperty("token", token); addProperty("bookingId", id) }
        fun status() = post("GetAppBookingById", ask).getAsJsonObject("GetAppBookingByIdResult")
            .getAsJsonObject("Content").get("BookingStatus").asString
        repeat(20) {
            if (status == null || status() == status) return id
            serverAhead += 60_000
            post("GetAppEventsForUser", JsonObject().apply { addProperty("token", token) })
        }
        throw AssertionError("booking $id is ${status()}, not $status")
    }

    private fun post(operation: String, body: JsonObject): JsonObject {
        val http = URL("${server.url()}/${AppGlobals.TARGET_PATH}/$operation").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.use { it.write(body.toString().toByteArray()) }
        return http.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }

    /** Every screen that came up (started, its view on screen) since start, in order. */
    val shown = ArrayList<Fragment>()

    /** Builds MainActivity and takes it to resumed and visible, as a user's start does. */
    fun start(): AppRun {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        this.controller = controller
        controller.create()
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f.view != null) shown.add(f)
            }
        }, true)
        controller.start().postCreate(null).resume().visible()
        return this
    }

    /** Runs the main looper (its clock 50 ms on per round) until [done], else fails after [timeoutMs] real time. */
    fun await(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        looper.idle()
        checkThrown()
        while (!done()) {
            check(System.currentTimeMillis() < end) {
                "timed out waiting for $what; UI state ${ServiceController.state}, screens shown ${shown.map { it.javaClass.simpleName }}"
            }
            looper.idleFor(Duration.ofMillis(50))
            checkThrown()
            Thread.sleep(5)
        }
        looper.idle()
        checkThrown()
    }

    /** Lets the app run for [ms] of main-looper time (animations, short timers, answers in flight). */
    fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            left -= 50
        }
        checkThrown()
    }

    fun awaitState(state: ServiceController.UIState) = await("UI state $state") { ServiceController.state == state }

    /**
     * Waits until a fragment of [type] has come up (started, its view on screen), and returns it.
     * A screen that then closes itself (one that has nothing to show without a booking in
     * progress, or whose outside service can't be reached) still counts: it was made, bound and
     * shown. [since]: only screens that came up
     * after the first [since] ones count.
     */
    fun <T : Fragment> awaitFragment(type: Class<T>, since: Int = 0): T {
        await("${type.simpleName} shown") { shown.drop(since).any(type::isInstance) }
        return type.cast(shown.last(type::isInstance))
    }

    companion object {
        /** The screen of a common phone, for @Config(qualifiers = ...). */
        const val PHONE = "w411dp-h891dp"
    }

    override fun close() {
        answerCallsInFlight()
        EventBus.getDefault().unregister(this)
        runCatching { controller?.pause()?.stop()?.destroy() }
        // The app's Koin container outlives the run: a booking left waiting for its driver keeps its scope.
        runCatching { Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE) }
        // Nor does the location service: a next run starts with no updates asked for, as a new process.
        LocationController.stopLocationUpdates()
        server.stop()
        // Picasso takes one singleton per process; the next test's ApplicationInstance sets its own.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The app's calls still out get their answers, as they would in a process that goes on: an
     * answer left for the main looper would go with this run, and the app's objects (one per test
     * JVM) would wait for it in the next run, skipping an equal request.
     */
    private fun answerCallsInFlight() {
        val calls = TaskClientBuilder.build(TaskClientBuilder.TIMEOUT.SHORT).dispatcher
        val until = System.currentTimeMillis() + 5_000
        do {
            Thread.sleep(20)
            runCatching { shadowOf(Looper.getMainLooper()).idle() }
        } while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < until)
        // The last answer's hand-over to the main looper.
        Thread.sleep(20)
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
    }
}
