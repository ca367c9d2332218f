package com.ralvirex.premiumapp3.utils

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.pow

/**
 * A car on the map, turned to its heading. Its size follows the map zoom: at zoom [sizePower] it
 * has its base size and every zoom step scales it by [dynamicSizing]. A move of the same car is
 * animated from the old position and heading to the new; a pulsing car (an offered driver) fades
 * in and out until removed.
 */
class VehicleMarker(
    latLng: LatLng,
    bearing: Float,
    zoom: Float,
    val shouldPulse: Boolean,
    val callSign: String,
    val driverId: String,
    private val sizePower: Float,
    private val dynamicSizing: Float,
) : BaseMarker {

    companion object {
        private const val BASE_SIZE_DP = 24
        private const val MIN_SIZE_DP = 8
        private const val MAX_SIZE_DP = 64
        private const val FADE_DURATION = 300L
        private const val PULSE_DURATION = 1000L
        const val DEFAULT_MOVE_DURATION = 1000L

        private const val MOVE = 0
        private const val ROTATE = 1
        private const val FADE_IN = 2
        private const val FADE_OUT = 3
        private const val PULSE = 4

        @JvmStatic
        fun onAnimationUpdateAction0(marker: VehicleMarker, animator: ValueAnimator) = marker.onMove(animator.animatedFraction)

        @JvmStatic
        fun onAnimationUpdateAction1(marker: VehicleMarker, animator: ValueAnimator) = marker.onRotate(animator.animatedFraction)

        @JvmStatic
        fun onAnimationUpdateAction2(marker: VehicleMarker, animator: ValueAnimator) = marker.setAlpha(animator.animatedFraction)

        @JvmStatic
        fun onAnimationUpdateAction3(marker: VehicleMarker, animator: ValueAnimator) = marker.setAlpha(1f - animator.animatedFraction)

        @JvmStatic
        fun onAnimationUpdateAction4(marker: VehicleMarker, animator: ValueAnimator) = marker.setAlpha(animator.animatedValue as Float)
    }

    /**
     * The same car keeps its key from update to update.
     */
    val key: String = "$driverId:$callSign"

    var position: LatLng = latLng
        private set

    private var bearing = bearing
    private var marker: Marker? = null
    private var moveFrom = latLng
    private var moveTo = latLng
    private var rotateFrom = bearing
    private var rotateTo = bearing
    private val animators = mutableListOf<ValueAnimator>()

    var zoom: Float = zoom
        set(value) {
            field = value
            marker?.setIcon(BitmapDescriptorFactory.fromBitmap(icon()))
        }

    private fun sizePx(): Int {
        val dp = (BASE_SIZE_DP * dynamicSizing.pow(zoom - sizePower)).toInt().coerceIn(MIN_SIZE_DP, MAX_SIZE_DP)
        return getDpToPx(dp)
    }

    /**
     * The car picture from the downloaded icons, else a dot in the company colour.
     */
    private fun icon(): Bitmap {
        val size = sizePx().coerceAtLeast(1)
        val picture = ImageController.getVehicleMarkerIconBitmap(0)
        if (picture != null) return Bitmap.createScaledBitmap(picture, size, size, true)
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
            val paint = Paint().apply {
                isAntiAlias = true
                color = SettingsController.secondaryColour
            }
            Canvas(it).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        }
    }

    private fun animate(action: Int, duration: Long, from: Float = 0f, to: Float = 1f, repeat: Boolean = false) {
        ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            if (repeat) {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            addUpdateListener(VehicleMarkerAnimatorListener(this@VehicleMarker, action))
            animators.add(this)
            start()
        }
    }

    private fun onMove(fraction: Float) {
        position = LatLng(
            moveFrom.latitude + (moveTo.latitude - moveFrom.latitude) * fraction,
            moveFrom.longitude + (moveTo.longitude - moveFrom.longitude) * fraction
        )
        marker?.position = position
    }

    private fun onRotate(fraction: Float) {
        // The shorter way round, e.g. 350 to 10 turns 20 degrees, not 340.
        var delta = (rotateTo - rotateFrom) % 360f
        if (delta > 180f) delta -= 360f
        if (delta < -180f) delta += 360f
        bearing = rotateFrom + delta * fraction
        marker?.rotation = bearing
    }

    private fun setAlpha(alpha: Float) {
        marker?.alpha = alpha
    }

    override fun addMarker(map: GoogleMap?, fade: Boolean) {
        if (isAddedToMap() || map == null) return
        marker = map.addMarker(
            MarkerOptions()
                .position(position)
                .rotation(bearing)
                .anchor(0.5f, 0.5f)
                .alpha(if (fade || shouldPulse) 0f else 1f)
                .icon(BitmapDescriptorFactory.fromBitmap(icon()))
        )
        when {
            shouldPulse -> animate(PULSE, PULSE_DURATION, 0.3f, 1f, repeat = true)
            fade -> animate(FADE_IN, FADE_DURATION)
        }
    }

    override fun isAddedToMap() = marker != null

    override fun removeMarker(fade: Boolean) {
        animators.forEach { it.cancel() }
        animators.clear()
        val removed = marker ?: return
        if (!fade) {
            removed.remove()
            marker = null
            return
        }
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_DURATION
            addUpdateListener(VehicleMarkerAnimatorListener(this@VehicleMarker, FADE_OUT))
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    removed.remove()
                    if (marker === removed) marker = null
                }
            })
            start()
        }
    }

    /**
     * The car moved: it drives from where it is to the new position over [duration] ms, turning
     * to the new heading on the way.
     */
    fun updateMarker(newMarker: VehicleMarker, duration: Long = DEFAULT_MOVE_DURATION) {
        moveFrom = position
        moveTo = newMarker.position
        rotateFrom = bearing
        rotateTo = newMarker.bearing
        if (marker == null) {
            position = moveTo
            bearing = rotateTo
            return
        }
        animate(MOVE, duration)
        animate(ROTATE, duration)
    }
}
