/*
 * Keeps an app-wide, in-memory cache of bitmaps: startup and login logos, vehicle images, driver
 * photos, vehicle map markers, the drawer background, external-link icons and the profile picture.
 * It fills the cache from settings bytes, Base64 fields in booking details, a zip archive and
 * Picasso downloads. Downloads go through Target subclasses that stay in targetList until Picasso
 * calls back; the callback then stores the bitmap and announces it with an event or a live-data
 * post. Logo and marker decoding run in IO coroutines whose Deferred handles the getters await, so
 * createStartupLogoBitmap and decodeVehicleMarkerIconZip must run before those getters, or the
 * lateinit fields throw. Log-out and initialise events clear parts of the cache.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.util.SparseArray

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_DRAWER_BACKGROUND_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.ExternalLink
import com.ralvirex.premiumapp3.feeddata.VehicleDetails
import com.ralvirex.premiumapp3.services.data.VehicleSpecification
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.CircleTransformGrey
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.forEach
import com.ralvirex.premiumapp3.utils.getDpToPx
import com.ralvirex.premiumapp3.utils.post
import com.squareup.picasso.Picasso

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Objects
import java.util.zip.ZipInputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.Subscribe

object ImageController {
    /**
     * Posted after each external-link icon is stored; it carries no data, so observers read
     * drawerExternalLinkBitmaps again.
     */
    val externalLinkImageDownloaded = SingleObserverConsumableLiveData<Unit>()

    /**
     * Wrapping a nullable bitmap lets driverBitmapMap record that car details arrived without a
     * usable image, which stops getDriverBitmap from downloading again for that key.
     */
    data class DriverBitmap(val bitmap: Bitmap?)

    private var startupLogoBitmap: Bitmap? = null
    private var loginLogoBitmap: Bitmap? = null
    /**
     * Decoded once by getBaseBitmap and shared by both logos.
     */
    private var baseBitmap: Bitmap? = null

    private val vehicleBitmapMap = SparseArray<Bitmap>()
    /**
     * Keyed by Objects.hash(bookingId, vehicleCallSign), as computed in getDriverBitmap and
     * downloadDriverBitmap.
     */
    private val driverBitmapMap = SparseArray<DriverBitmap>()
    /**
     * Keyed by the first number in each zip entry name.
     */
    private val vehicleMarkerBitmapMap = SparseArray<Bitmap>()
    /**
     * Holds each pending Target until its callback removes it, because Picasso keeps only a weak
     * reference to a Target. downloadExternalLinkImages also checks it to skip URLs that are still
     * loading.
     */
    private val targetList = mutableListOf<Target>()

    var drawerExternalLinkBitmaps = mutableMapOf<String, Bitmap>()
        private set

    enum class RewardGraphic { GIFT, STARS, LINE }

    var drawerBackgroundBitmap: Bitmap? = null
        private set

    var profileBitmap: Bitmap? = null
        private set

    init {
        // Registration happens on first access to the object, so the log-out and initialise
        // handlers only run after that.
        Bus.registerSubscriber(this)
    }
    private lateinit var jobStartupLogo : Deferred<Unit>
    private lateinit var jobVehicleMarker : Deferred<Unit>

    private fun getBaseBitmap(): Bitmap {
        // The setting is read on every call but is only used while baseBitmap is still null.
        val logo = if (SettingsController.isStartupLogoImageEnabled) SettingsController.startupLogo else null
        if (baseBitmap == null) {
            baseBitmap = if (null != logo) {
                // decodeByteArray gives null for bytes it cannot decode, and the !! below then
                // throws.
                BitmapFactory.decodeByteArray(logo, 0, logo.size)
            } else {
                getBitmapFromDrawableResource(ApplicationInstance.context, R.mipmap.ic_launcher)
            }
        }
        return baseBitmap!!
    }

    private fun getBitmapFromBooking(booking: BookingContent?) = decodeDriverBitmap(booking?.vehicleDetails)

    /**
     * Returns null when there is no encoded image. Any exception, such as malformed Base64, is
     * recorded and also gives null.
     */
    private fun decodeDriverBitmap(vehicleDetails: VehicleDetails?): Bitmap? {
        return try {
            val encoded = vehicleDetails?.imageEncoded
            if (encoded != null) {
                val b = Base64.decode(encoded, Base64.DEFAULT)
                return BitmapFactory.decodeByteArray(b, 0, b.size)
            } else {
                null
            }
        } catch (ex: Exception) {
            CrashlyticsController.recordException(ex)
            null
        }
    }

    private fun getBitmapFromDrawable(drawable: Drawable): Bitmap {
        // Renders the drawable at its intrinsic size. A drawable reporting -1 (no intrinsic size)
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    internal fun removeTarget(imageTarget: Target) {
        targetList.remove(imageTarget)
    }

    internal fun addDrawerBackgroundBitmap(bitmap: Bitmap) {
        drawerBackgroundBitmap = bitmap
    }

    internal fun addDrawerExternalLinkBitmap(key: String, bitmap: Bitmap) {
        drawerExternalLinkBitmaps[key] = bitmap
    }

    fun addProfileBitmap(bitmap: Bitmap?) {
        profileBitmap = bitmap
    }

    /**
     * Copies the original onto a transparent bitmap, then paints a gradient with SRC_IN, so the
     * gradient shows only where the original has pixels and takes their alpha. The gradient runs
     * from (0, y) to (width, 0). For a 100x50 GIFT image that is (0,50) to (100,0), a diagonal
     * from bottom-left to top-right. STARS and LINE use y = 0, which gives a horizontal gradient.
     */
    fun addRewardsGradient(originalBitmap: Bitmap, graphic: RewardGraphic) : Bitmap {
        val width = originalBitmap.width
        val height = originalBitmap.height
        val updatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(updatedBitmap)
        val x = width.toFloat()
        val y: Float
        val colours : IntArray = when (graphic) {
            RewardGraphic.GIFT -> {
                y = height.toFloat()
                intArrayOf(SettingsController.loyaltyColour3, SettingsController.loyaltyColour2, SettingsController.loyaltyColour1)
            }
            RewardGraphic.STARS -> {
                y = 0f
                // With null positions the four colours are spaced evenly, so STARS alternates
                // colour 3 and colour 2 across the width.
                intArrayOf(SettingsController.loyaltyColour3, SettingsController.loyaltyColour2, SettingsController.loyaltyColour3, SettingsController.loyaltyColour2)
            }
            else -> {
                y = 0f
                intArrayOf(SettingsController.loyaltyColour3, SettingsController.loyaltyColour2, SettingsController.loyaltyColour1)
            } }
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)
        val paint = Paint()
        val linearGradient = LinearGradient(0f, y, x, 0f, colours, null, Shader.TileMode.CLAMP)
        paint.shader = linearGradient
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        return updatedBitmap
    }

    internal fun addVehicleBitmap(bitmap: Bitmap, vehicle: VehicleSpecification){
        vehicleBitmapMap.put(vehicle.id, bitmap)
    }

    private fun addBitmapFromVehicleDetails(vehicleDetails: VehicleDetails?, key: Int) {
        driverBitmapMap.put(key, DriverBitmap(decodeDriverBitmap(vehicleDetails)))
    }

    private fun addVehicleMarkerBitmap(bitmap: Bitmap, index: String) {
        // The string comes from a \d+ match, but a digit run too long for Int makes toInt throw.
        vehicleMarkerBitmapMap.put(index.toInt(), bitmap)
    }

    fun createStartupLogoBitmap() {
        // Each call replaces the Deferred. The startup logo is the base bitmap after
        // CircleTransformGrey's transform, and the login logo is the base bitmap unchanged.
        jobStartupLogo = CoroutineScope(Dispatchers.IO).async {
            val circleTransformGrey = CircleTransformGrey()
            startupLogoBitmap = circleTransformGrey.transform(getBaseBitmap())
            loginLogoBitmap = getBaseBitmap();
        }
    }

    fun decodeVehicleMarkerIconZip() {
        // When no zip is set, the job finishes with an empty map and the marker getter returns
        // null. An exception inside this job is thrown again by await in
        // getVehicleMarkerIconBitmap.
        jobVehicleMarker = CoroutineScope(Dispatchers.IO).async {
            SettingsController.vehicleMarkerIconZip?.let { zip ->
                val input = ByteArrayInputStream(zip)
                val bufferedInput = BufferedInputStream(input)
                val zipInputStream = ZipInputStream(bufferedInput)

                zipInputStream.forEach {
                    val bytes = with(ByteArrayOutputStream()) {
                        var b: Int
                        // Reading from the ZipInputStream stops with -1 at the end of the current
                        // entry, so each pass collects exactly one entry's bytes.
                        while (zipInputStream.read().also { b = it } != -1) {
                            write(b)
                        }

                        toByteArray()
                    }
                    // decodeByteArray gives null for an entry that is not an image, and the !!
                    // below then throws. So does an entry name with no digits.
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // The marker index is the first number in the entry's file name
                    addVehicleMarkerBitmap(bitmap!!, "\\d+".toRegex().find(it.name)!!.value)
                }
            }
        }
    }

    fun downloadDrawerBackgroundBitmap() {
        // Null or empty settings skip the download. There is no duplicate check, so every call
        // starts another load.
        SettingsController.drawerBackgroundImage?.let {
            if (it.isNotEmpty()) {
                val backgroundTarget = DrawerBackgroundTarget()
                targetList.add(backgroundTarget)
                Picasso.get().load(it).into(backgroundTarget)
            }
        }
    }

    fun downloadExternalLinkImages() {
        // Icons are requested at 26 dp square. The filter drops links without a URL and URLs whose
        // target is still pending. distinctBy makes repeated URLs load once. Finished targets
        // leave targetList, so a later call downloads already-loaded URLs again.
        val imageSize = getDpToPx(26)
        SettingsController.getExternalLinks()
            .filter { !it.imageUrl.isNullOrEmpty() && targetList.all { target -> target !is DrawerExternalLinkTarget || target.key != it.imageUrl }}
            .distinctBy(ExternalLink::imageUrl)
            .forEach {
                val target = DrawerExternalLinkTarget(it.imageUrl!!)
                targetList.add(target)
                try {
                    Picasso.get().load(it.imageUrl).resize(imageSize, imageSize).into(target)
                } catch (ex: Exception) {
                    target.onBitmapFailed(ex, null)
                }
            }
    }

    fun downloadProfileImage() {
        val target = ProfileImageTarget()
        targetList.add(target)
        // The stable key contains the user id and the passenger image date in milliseconds. A new
        // user or image date therefore gives a new cache key, even when the URL is unchanged.
        Picasso.get().load(AppGlobals.passengerImage).stableKey("PassengerImage ${ProfileController.userId} ${PreferencesController.passengerImageDate.timeInMillis}")
            .resize(SettingsController.userProfileImageWidth, SettingsController.userProfileImageHeight)
            .centerInside()
            .into(target)
    }

    fun downloadVehicleBitmap(vehicle: VehicleSpecification){
        val target = VehicleImageTarget(vehicle)
        targetList.add(target)
        // centerInside scales the image to fit within 512x512 and keeps its aspect ratio.
        Picasso.get().load(vehicle.vehicleImage).resize(512, 512).centerInside().into(target)
    }

    fun getBitmapFromDrawableResource(context: Context, drawableId: Int): Bitmap {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
        // one, and a missing resource throws.
        return when (val drawable = ContextCompat.getDrawable(context, drawableId)){
            is BitmapDrawable -> drawable.bitmap
            null -> { throw IllegalArgumentException("unsupported drawable type") }
            else -> getBitmapFromDrawable(drawable)
        }
    }

    /**
     * Gives null without downloading when the booking has no call sign. Otherwise it looks in the
     * cache first, then decodes the booking's own vehicle details (caching only a non-null
     * result), and only then downloads if asked.
     */
    fun getDriverBitmap(booking: BookingContent, download: Boolean = false): Bitmap? {
        return booking.vehicleDetails?.vehicleCallSign?.let { vehicleCallSign ->
            val key = Objects.hash(booking.bookingId, vehicleCallSign)
            val bookingDriverBitmap = driverBitmapMap.get(key) ?: getBitmapFromBooking(booking)?.let { driverBitmap ->
                DriverBitmap(driverBitmap).also { driverBitmapMap.put(key, it) }
            }

            bookingDriverBitmap ?: let {
                if (download) { downloadDriverBitmap(booking) }
                null
            }
        }?.bitmap
    }

    private fun downloadDriverBitmap(booking: BookingContent) {
        val bookingId = booking.bookingId
        // Repeated calls before a response each send another request. A non-success result caches
        // nothing, so the next call with download set tries again.
        GetCarDetails.perform(bookingId) {
            if (Tasks.State.SUCCESS == it.state) {
                // The key uses the call sign from the response, so a different call sign than the
                // booking's stores the entry where getDriverBitmap will not find it.
                val key = Objects.hash(booking.bookingId, it.payload.vehicleCallSign)
                // Caches even a null decode, which marks the booking as fetched.
                addBitmapFromVehicleDetails(it.payload.content, key)
                EVENT_DRIVER_BITMAP_LOADED(bookingId)
                EVENT_GET_CAR_DETAILS_RESPONSE(bookingId, it.payload.content)
            }
        }
    }

    fun getLoginLogoBitmap(): Bitmap? {
        // Blocks the calling thread until the logo job has finished decoding.
        runBlocking { jobStartupLogo.await() }

        return loginLogoBitmap
    }

    fun getRewardsGradientDrawable(cornerRadius: Float): GradientDrawable {

        // Uses the same three colours as the GIFT and LINE graphics in addRewardsGradient, running
        // left to right.
        return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(SettingsController.loyaltyColour3, SettingsController.loyaltyColour2, SettingsController.loyaltyColour1)).apply {
                mutate()
                this.cornerRadius = cornerRadius
            }
    }

    @Throws(InterruptedException::class)
    fun getStartupLogoBitmap(): Bitmap? {
        // Blocks until the logo job finishes, exactly as getLoginLogoBitmap does.
        runBlocking { jobStartupLogo.await() }
        return startupLogoBitmap
    }

    /**
     * Each miss with download set starts a new download, even if one is already pending for that
     * vehicle.
     */
    fun getVehicleBitmap(vehicle: VehicleSpecification, download: Boolean = false): Bitmap?{
        return vehicleBitmapMap.get(vehicle.id) ?: let {
            if(download) downloadVehicleBitmap(vehicle)
            null
        }
    }

    fun getVehicleMarkerIconBitmap(index: Int): Bitmap? {
        // Blocks until the zip is decoded. An index with no entry gives null.
        runBlocking { jobVehicleMarker.await() }
        return vehicleMarkerBitmapMap.get(index)
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT){
        profileBitmap = null
        driverBitmapMap.clear()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE){
        profileBitmap = null
        drawerBackgroundBitmap = null
        driverBitmapMap.clear()
        vehicleBitmapMap.clear()
    }

    abstract class Target: com.squareup.picasso.Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) { }

        @CallSuper
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            removeTarget(this)
        }

        @CallSuper
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            removeTarget(this)
        }
    }

    class DrawerBackgroundTarget : Target() {
        /**
         * Failure still sends the loaded event so listeners stop waiting, and
         * drawerBackgroundBitmap keeps its previous value.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onBitmapFailed(e, errorDrawable)
            EVENT_DRAWER_BACKGROUND_BITMAP_LOADED()
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            super.onBitmapLoaded(bitmap, from)
            addDrawerBackgroundBitmap(bitmap)
            EVENT_DRAWER_BACKGROUND_BITMAP_LOADED()
        }
    }

    /**
     * The key is the image URL, which is also how drawerExternalLinkBitmaps is indexed. On failure
     * there is no post and no retry.
     */
    class DrawerExternalLinkTarget(val key: String): Target() {
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onBitmapFailed(e, errorDrawable)
            e?.let { CrashlyticsController.recordException(it) }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            super.onBitmapLoaded(bitmap, from)
            addDrawerExternalLinkBitmap(key, bitmap)
            externalLinkImageDownloaded.post()
        }
    }

    class ProfileImageTarget : Target() {
        /**
         * As with the drawer background, failure still sends the event and leaves profileBitmap
         * unchanged.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onBitmapFailed(e, errorDrawable)
            EVENT_PROFILE_BITMAP_LOADED()
            e?.let { CrashlyticsController.recordException(it) }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            super.onBitmapLoaded(bitmap, from)
            addProfileBitmap(bitmap)
            EVENT_PROFILE_BITMAP_LOADED()
        }
    }

    class VehicleImageTarget(private val vehicle: VehicleSpecification) : Target() {
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onBitmapFailed(e, errorDrawable)
            // Each failure schedules another attempt with 15000 passed to Timer.schedule, so
            // retries go on until a load succeeds.
            Timer.schedule(15000){ downloadVehicleBitmap(vehicle) }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            super.onBitmapLoaded(bitmap, from)
            addVehicleBitmap(bitmap, vehicle)
            EVENT_VEHICLE_BITMAP_LOADED(vehicle.id)
        }
    }
}
