/*
 * Draws and manages one Google Maps marker for an address: a coloured circle with a soft shadow,
 * plus an optional rounded label box. The box shows either an ETA number above a minutes word, or,
 * when there is no ETA and the marker is a fob, a fixed message with a small inner circle. The
 * constructor builds every Paint first and then renders the icon into a MarkerOptions. That
 * MarkerOptions is the state shared by the other methods: addMarker places it on a map once, and
 * updateMarker redraws it and pushes it to the live Marker. removeMarker detaches the Marker and
 * clears the reference.
 */
package com.ralvirex.premiumapp3.utils

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.util.Locale

/**
 * colour is used only while the paints are built, and isFob is never changed afterwards, so
 * updateMarker cannot alter either of them.
 */
class AddressMarker(
    private var latLng: LatLng,
    private var eta: Int?,
    colour: Int,
    private var isFob: Boolean = false,
    var labelGravity: LabelGravity = LabelGravity.TOP_RIGHT
) : BaseMarker {

    /**
     * This stays null until addMarker succeeds and is reset to null by removeMarker.
     */
    private var marker: Marker? = null
    private val shadowMarkerPaint: Paint
    private val etaValueTextPaint: Paint
    private val etaMinutesTextPaint: Paint
    private val etaBackgroundPaint: Paint
    private val fobMessageTextPaint: Paint
    private val fobMessageBackgroundPaint: Paint
    private val markerPaint: Paint
    private val innerCirclePaint: Paint
    private val markerOptions: MarkerOptions

    /**
     * The paints must be assigned before markerOptions, because building markerOptions calls
     * getMarkerIcon, which reads them.
     */
    init {
        val context = ApplicationInstance.context

        shadowMarkerPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // The blur spreads the shadow shapes beyond their edges, which is why shadows are
            // drawn SHADOW_PADDING larger than the shapes they sit under.
            maskFilter = BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL)
            color = ContextCompat.getColor(context, R.color.shadow_colour)
        }

        etaValueTextPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // The text colour is derived from the marker colour, so the ETA stays readable on the
            // etaBackgroundPaint fill, which uses the same colour.
            color = UiUtility.contrastColour(colour)
            textSize = UiUtility.getDPToPixels(16)
            typeface = ResourcesCompat.getFont(context, R.font.ralvirex_extra_bold)
        }

        etaMinutesTextPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = UiUtility.contrastColour(colour)
            textSize = UiUtility.getDPToPixels(12)
            typeface = ResourcesCompat.getFont(context, R.font.ralvirex_bold)
        }

        etaBackgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = colour
        }

        fobMessageTextPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.white)
            textSize = UiUtility.getDPToPixels(12)
            typeface = ResourcesCompat.getFont(context, R.font.ralvirex_bold)
        }

        fobMessageBackgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.blue_message)
        }

        markerPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = colour
        }

        innerCirclePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.address_marker_inner)
        }

        markerOptions = MarkerOptions().apply {
            // This gives a value in [1, 2), fixed for the life of the object, so overlapping
            // address markers stack in an arbitrary but stable order.
            zIndex((1 + Math.random()).toFloat())
            position(latLng)
            icon(getMarkerIcon(eta = eta))
            // The icon's centre is anchored to latLng, so the circle drawn at the bitmap centre
            // sits exactly on the address.
            anchor(0.5f, 0.5f)
        }
    }

    /**
     * The method measures the label box first, then draws onto a square transparent bitmap in this
     * order: the shadow circle, the coloured circle, the ETA box, then the fob circle and box.
     * Later shapes paint over earlier ones.
     */
    private fun getMarkerIcon(eta: Int?): BitmapDescriptor {
        val etaText: String
        val etaMinutesText: String
        val textWidth: Int
        val textHeight: Int
        val minutesHeight: Int
        val totalWidth: Float
        val totalHeight: Float
        var message = ""

        if (eta != null) {
            // The %d format uses the default locale, so the digits follow the device's number
            // formatting.
            etaText = String.format(Locale.getDefault(), "%d", eta)
            // Only values above 1 take the plural form. For example, 5 gives the plural word,
            // while 1, 0 and negative values give the singular word.
            etaMinutesText = if (eta > 1) minutesPlural else minutesSingular

            val etaTextBounds = Rect()
            etaValueTextPaint.getTextBounds(etaText, 0, etaText.length, etaTextBounds)
            textWidth = etaTextBounds.width()
            val etaTextHeight = etaTextBounds.height()

            val minuteTextBounds = Rect()
            etaMinutesTextPaint.getTextBounds(
                etaMinutesText,
                0,
                etaMinutesText.length,
                minuteTextBounds
            )
            textHeight = etaTextHeight
            minutesHeight = minuteTextBounds.height()

            // The box is as wide as the wider of the two text lines plus 12dp on each side. Its
            // height stacks both lines with a 4dp gap and 9dp above and below.
            val maxTextWidth = textWidth.coerceAtLeast(minuteTextBounds.width())
            totalWidth = maxTextWidth + SIDE_TEXT_PADDING
            totalHeight = textHeight + minutesHeight + TOP_TEXT_PADDING + TEXT_GAP_PADDING
        } else {
            textWidth = 0
            textHeight = 0
            minutesHeight = 0
            etaText = ""
            etaMinutesText = ""
            if (isFob) {
                message = ApplicationInstance.context.getString(R.string.completing_a_journey_nearby)
                val messageBounds = Rect()
                fobMessageTextPaint.getTextBounds(message, 0, message.length, messageBounds)
                totalWidth = messageBounds.width() + SIDE_TEXT_PADDING
                totalHeight = messageBounds.height() + TOP_TEXT_PADDING
            } else {
                // With no ETA and no fob, the box has size 0. Only the circle is drawn, and the
                // bitmap reduces to the circle plus the vertical offset.
                totalWidth = 0f
                totalHeight = 0f
            }
        }

        val radius = LARGE_RADIUS + SHADOW_PADDING
        // Square bitmap centred on the marker, large enough for the label in any direction
        val maxSize = totalWidth.coerceAtLeast(totalHeight).toInt() +
            (radius + MESSAGE_OFFSET_VERTICAL).toInt()

        // The bitmap is twice maxSize on each side, so its centre is at maxSize. For example, at
        // density 1 with no label, maxSize is 0 + (12 + 20) = 32, giving a 64×64 bitmap with the
        // circle centred at (32, 32).
        val bitmap = Bitmap.createBitmap(maxSize * 2, maxSize * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Because the bitmap is square, centerX also serves as the centre's y coordinate in the
        // drawCircle and position calculations below.
        val centerX = bitmap.width / 2f

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY)

        canvas.drawCircle(centerX, centerX, radius, shadowMarkerPaint)
        canvas.drawCircle(centerX, centerX, LARGE_RADIUS, markerPaint)

        // These are half the paddings, 12dp and 9dp, and are used as the text inset from the box's
        // left and bottom edges.
        val sidePositionX = SIDE_TEXT_PADDING / 2
        val sidePositionY = TOP_TEXT_PADDING / 2

        if (eta != null) {
            // For TOP gravities, the box's bottom edge is 20dp above the centre; for BOTTOM
            // gravities, its top edge is 20dp below. For RIGHT gravities, the box starts 15dp left
            // of the centre and extends right; for LEFT gravities, it ends 15dp right of the
            // centre; CENTRE gravities centre it horizontally. The box always stays inside the
            // bitmap, because maxSize covers the larger box side plus the circle radius and the
            // vertical offset.
            val messageBoxPosition = when (labelGravity) {
                LabelGravity.TOP_LEFT -> Point(
                    (centerX - totalWidth + MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX - totalHeight - MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.BOTTOM_LEFT -> Point(
                    (centerX - totalWidth + MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX + MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.TOP_RIGHT -> Point(
                    (centerX - MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX - totalHeight - MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.BOTTOM_RIGHT -> Point(
                    (centerX - MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX + MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.TOP_CENTRE -> Point(
                    (centerX - totalWidth / 2).toInt(),
                    (centerX - totalHeight - MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.BOTTOM_CENTRE -> Point(
                    (centerX - totalWidth / 2).toInt(),
                    (centerX + MESSAGE_OFFSET_VERTICAL).toInt()
                )
            }

            canvas.drawRoundRect(
                messageBoxPosition.x - SHADOW_PADDING,
                messageBoxPosition.y - SHADOW_PADDING,
                messageBoxPosition.x + totalWidth + SHADOW_PADDING,
                messageBoxPosition.y + totalHeight + SHADOW_PADDING,
                MESSAGE_RADIUS,
                MESSAGE_RADIUS,
                shadowMarkerPaint
            )

            canvas.drawRoundRect(
                messageBoxPosition.x.toFloat(),
                messageBoxPosition.y.toFloat(),
                messageBoxPosition.x.toFloat() + totalWidth,
                messageBoxPosition.y.toFloat() + totalHeight,
                MESSAGE_RADIUS,
                MESSAGE_RADIUS,
                etaBackgroundPaint
            )

            // textWidth / 2 is integer division, so an odd width loses half a pixel when the
            // number is centred. The number's baseline sits above the minutes line by
            // minutesHeight plus the 4dp gap.
            canvas.drawText(
                etaText,
                totalWidth / 2 - textWidth / 2 + messageBoxPosition.x,
                messageBoxPosition.y.toFloat() + totalHeight - sidePositionY - minutesHeight - TEXT_GAP_PADDING,
                etaValueTextPaint
            )

            // The minutes word is left-aligned 12dp inside the box, with its baseline 9dp above
            // the box bottom.
            canvas.drawText(
                etaMinutesText,
                messageBoxPosition.x + sidePositionX,
                messageBoxPosition.y.toFloat() + totalHeight - sidePositionY,
                etaMinutesTextPaint
            )

        }

        // This block depends only on isFob, not on eta. It places its box with the same gravity
        // rules as the ETA box.
        if (isFob) {

            canvas.drawCircle(
                centerX,
                centerX,
                LARGE_RADIUS / 3,
                innerCirclePaint
            )

            val messageBoxPosition = when (labelGravity) {
                LabelGravity.TOP_LEFT -> Point(
                    (centerX - totalWidth + MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX - totalHeight - MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.BOTTOM_LEFT -> Point(
                    (centerX - totalWidth + MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX + MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.TOP_RIGHT -> Point(
                    (centerX - MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX - totalHeight - MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.BOTTOM_RIGHT -> Point(
                    (centerX - MESSAGE_OFFSET_HORIZONTAL).toInt(),
                    (centerX + MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.TOP_CENTRE -> Point(
                    (centerX - totalWidth / 2).toInt(),
                    (centerX - totalHeight - MESSAGE_OFFSET_VERTICAL).toInt()
                )

                LabelGravity.BOTTOM_CENTRE -> Point(
                    (centerX - totalWidth / 2).toInt(),
                    (centerX + MESSAGE_OFFSET_VERTICAL).toInt()
                )
            }

            canvas.drawRoundRect(
                messageBoxPosition.x - SHADOW_PADDING,
                messageBoxPosition.y - SHADOW_PADDING,
                messageBoxPosition.x + totalWidth + SHADOW_PADDING,
                messageBoxPosition.y + totalHeight + SHADOW_PADDING,
                MESSAGE_RADIUS,
                MESSAGE_RADIUS,
                shadowMarkerPaint
            )

            canvas.drawRoundRect(
                messageBoxPosition.x.toFloat(),
                messageBoxPosition.y.toFloat(),
                messageBoxPosition.x.toFloat() + totalWidth,
                messageBoxPosition.y.toFloat() + totalHeight,
                MESSAGE_RADIUS,
                MESSAGE_RADIUS,
                fobMessageBackgroundPaint
            )

            // The message baseline is raised 2dp above the usual 9dp bottom inset.
            canvas.drawText(
                message,
                messageBoxPosition.x + sidePositionX,
                messageBoxPosition.y.toFloat() + totalHeight - sidePositionY - getDpToPx(2),
                fobMessageTextPaint
            )
        }

        // Scaling to the bitmap's own width and height leaves the dimensions unchanged.
        val resizedBitmap =
            Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, false)
        return BitmapDescriptorFactory.fromBitmap(resizedBitmap)
    }


    /**
     * The method is idempotent: while the marker is on a map, repeated calls do nothing. With a
     * null map, or if the map returns no Marker, marker stays null and a later call can try again.
     */
    override fun addMarker(map: GoogleMap?, fade: Boolean) {

        if (isAddedToMap()) return

        if (map != null) {
            marker = map.addMarker(markerOptions)?.apply {
                // A non-null tag is the only signal isAddedToMap checks, so it must be set on
                // every Marker this class adds.
                tag = "Added"
            }
        }
    }

    override fun isAddedToMap(): Boolean {
        return marker?.tag != null
    }

    /**
     * marker is cleared even if the marker was never added, which makes a following addMarker
     * place a fresh copy built from the current markerOptions.
     */
    override fun removeMarker(fade: Boolean) {

        if (isAddedToMap()) {
            marker?.remove()
        }

        marker = null
    }

    /**
     * This copies the ETA, position and gravity from another instance, but not its colour or fob
     * flag. It then redraws the icon into markerOptions. If the Marker is on a map, the new
     * position and icon are applied in place; otherwise they take effect on the next addMarker.
     */
    fun updateMarker(addressMarker: AddressMarker) {

        eta = addressMarker.eta
        latLng = addressMarker.latLng
        labelGravity = addressMarker.labelGravity

        markerOptions.icon(getMarkerIcon(eta = eta))
        markerOptions.position(latLng)

        val localMarker = marker

        if (localMarker != null && isAddedToMap()) {
            localMarker.position = markerOptions.position
            localMarker.setIcon(markerOptions.icon)
        }
    }

    /**
     * This enum chooses which side of the circle the label box is drawn on. Setting labelGravity
     * directly does not redraw the icon; only updateMarker or a new instance does.
     */
    enum class LabelGravity {
        TOP_LEFT,
        BOTTOM_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        TOP_CENTRE,
        BOTTOM_CENTRE
    }

    /**
     * These values are computed once, when the companion is first used, from the application
     * context at that time. Pixel sizes and strings therefore reflect the display density and
     * locale in effect then.
     */
    companion object {

        private val TOP_TEXT_PADDING: Float = UiUtility.getDPToPixels(18)

        private val SIDE_TEXT_PADDING: Float = UiUtility.getDPToPixels(24)

        private val TEXT_GAP_PADDING: Float = UiUtility.getDPToPixels(4)

        private val MESSAGE_OFFSET_HORIZONTAL: Float = UiUtility.getDPToPixels(15)

        private val MESSAGE_OFFSET_VERTICAL: Float = UiUtility.getDPToPixels(20)

        /**
         * This is the radius of the coloured circle. The shadow circle adds SHADOW_PADDING to it,
         * and the fob inner circle is one third of it.
         */
        private val LARGE_RADIUS: Float = UiUtility.getDPToPixels(10)

        private val SHADOW_PADDING: Float = UiUtility.getDPToPixels(2)

        private val MESSAGE_RADIUS: Float = UiUtility.getDPToPixels(10)

        private val minutesPlural: String =
            ApplicationInstance.context.getString(R.string.mins_plural)

        private val minutesSingular: String =
            ApplicationInstance.context.getString(R.string.mins_singular)
    }
}
