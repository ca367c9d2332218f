/*
 * Gathers view helpers shared across screens: state-based alpha animators and colour state lists,
 * contrast checks that pick a legible colour, dp-to-pixel conversion, a vehicle summary string, a
 * profile-picture file URI and a password show/hide toggle. Colours and display metrics are read
 * through ApplicationInstance.context, so that context must be set before any of these methods
 * run. Each legibility check compares a contrast ratio against MIN_CONTRAST_RATIO, and the colour
 * pickers build on those checks. FORMAT_SEQUENCE is public because the span-keeping formatter in
 * UiUtilityKt uses it.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.view.IconicsImageView
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

object UiUtility {

    /**
     * These state sets are shared by animatedStateList and colorStateList. A negative attribute
     * id, as in DISABLED_STATE_SET, matches when that state is absent.
     */
    private val EMPTY_STATE_SET = IntArray(0)

    private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)

    private val ENABLED_STATE_SET = intArrayOf(android.R.attr.state_enabled)

    private val HOVERED_ENABLED_STATE_SET = intArrayOf(android.R.attr.state_hovered, android.R.attr.state_enabled)

    private val FOCUSED_ENABLED_STATE_SET = intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled)

    private val HOVERED_FOCUSED_ENABLED_STATE_SET = intArrayOf(android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled)

    private val PRESSED_ENABLED_STATE_SET = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)

    /**
     * Legibility needs a ratio strictly above 2, so exactly 2:1 counts as illegible.
     */
    private const val MIN_CONTRAST_RATIO = 2

    // Matches java.util.Formatter conversions: argument index, flags/width/precision and conversion type
    val FORMAT_SEQUENCE: Pattern =
        Pattern.compile("%(\\d+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])")

    /**
     * StateListAnimator uses the first entry whose states all match, so specific sets come first
     * and EMPTY_STATE_SET comes last as a catch-all. Every enabled state animates alpha to 1, and
     * only a view without state_enabled fades to 0.5.
     */
    fun animatedStateList(view: android.view.View): StateListAnimator {
        val animatorStateList = StateListAnimator()

        val enabledAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f)
        val disabledAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f)

        animatorStateList.addState(PRESSED_ENABLED_STATE_SET, enabledAnimator)
        animatorStateList.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, enabledAnimator)
        animatorStateList.addState(FOCUSED_ENABLED_STATE_SET, enabledAnimator)
        animatorStateList.addState(HOVERED_ENABLED_STATE_SET, enabledAnimator)
        animatorStateList.addState(ENABLED_STATE_SET, enabledAnimator)
        animatorStateList.addState(DISABLED_STATE_SET, disabledAnimator)
        animatorStateList.addState(EMPTY_STATE_SET, enabledAnimator)

        return animatorStateList
    }

    /**
     * Keeps a colour that white text can sit on; otherwise it swaps in the secondary background
     * colour.
     */
    fun backgroundForWhiteText(colour: Int) =
        when {
            isColourLegibleAgainstWhite(colour) -> colour
            else -> ContextCompat.getColor(ApplicationInstance.context, R.color.secondary_background)
        }

    /**
     * Only the disabled state differs from the base colour. It is blended halfway toward white for
     * dark bases or toward black for light ones; for example, black blended 0.5 with white gives
     * 0xFF7F7F7F.
     */
    fun colorStateList(baseColour: Int): ColorStateList {

        val contrastColour = ColorUtils.blendARGB(
            baseColour,
            ContextCompat.getColor(
                ApplicationInstance.context,
                when {
                    isColourLegibleAgainstWhite(baseColour) -> R.color.white
                    else -> R.color.black
                }
            ),
            .5f
        )

        return ColorStateList(
            arrayOf(
                PRESSED_ENABLED_STATE_SET,
                HOVERED_FOCUSED_ENABLED_STATE_SET,
                FOCUSED_ENABLED_STATE_SET,
                HOVERED_ENABLED_STATE_SET,
                DISABLED_STATE_SET,
                EMPTY_STATE_SET
            ),
            intArrayOf(
                baseColour,
                baseColour,
                baseColour,
                baseColour,
                contrastColour,
                baseColour
            )
        )
    }

    /**
     * Picks the light or dark contrast resource by the same white test, then resolves it to a
     * colour int.
     */
    fun contrastColour(colour: Int) =
        when {
            UiUtility.isColourLegibleAgainstWhite(colour) -> R.color.contrastColourLight
            else -> R.color.contrastColourDark
        }.let { ContextCompat.getColor(ApplicationInstance.context, it) }

    /**
     * Scales by display density; for example, 10 dp on a density-2.0 screen gives 20f.
     */
    fun getDPToPixels(dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            ApplicationInstance.context.resources.displayMetrics
        )
    }

    /**
     * Joins the non-blank colour, make and model with spaces, then joins that with the
     * registration using ", ". For example, Red, Ford, a blank model and AB12 give "Red Ford,
     * AB12"; without a registration the result is just "Red Ford", and a null booking gives an
     * empty string.
     */
    fun getVehicleDetails(booking: BookingContent?) =
        booking?.run {
            listOfNotNull(
                vehicleDetails?.vehicleColour,
                vehicleDetails?.vehicleMake,
                vehicleDetails?.vehicleModel
            ).filter(String::isNotBlank)
                .joinToString(" ")
                .let {
                    // A blank description is filtered out here, so only the registration remains
                    // when colour, make and model are all missing.
                    listOfNotNull(
                        it,
                        vehicleDetails?.vehicleRegistrationNumber
                    ).filter(String::isNotBlank)
                        .joinToString()
                }
        } ?: ""

    /**
     * Deletes every stored file whose name contains the profile base name, then returns a content
     * URI for profilePicture.jpg in internal files storage.
     */
    fun imageURI(): Uri {
        val appContext: Context = ApplicationInstance.context
        val dir = appContext.filesDir
        // Remove any previously stored profile pictures
        dir?.listFiles()?.let {
            for (file in it) {
                if (file.name.contains(PROFILE_PICTURE_BASE_FILENAME)) {
                    file.delete()
                }
            }
        }

        val filename = Locale.ENGLISH.run { "%s.jpg".format(PROFILE_PICTURE_BASE_FILENAME) }
        var file = File(dir, filename)
        // Fall back to numbered file names while the existing file can't be overwritten
        var index = 1.toByte()
        while (index < Byte.MAX_VALUE && file.exists() && !file.canWrite()) {
            file = Locale.ENGLISH.run {
                val indexFilename = "%s%03d.jpg".format(this, PROFILE_PICTURE_BASE_FILENAME, index)
                File(dir, indexFilename)
            }
            index++
        }

        // FileProvider.getUriForFile throws IllegalArgumentException unless this authority and the
        // files directory are configured for a FileProvider in the manifest.
        return FileProvider.getUriForFile(appContext, "com.example.taxibooking", file)
    }

    /**
     * Returns the base colour when it stands out against the card background; otherwise it returns
     * the fallback, which defaults to the header text colour.
     */
    fun improveColourLegibility(
        baseColour: Int,
        fallbackColour: Int = ContextCompat.getColor(ApplicationInstance.context, R.color.text_header)
    ) = when {
        isColourLegibleAgainstBackground(baseColour) -> baseColour
        else -> fallbackColour
    }

    /**
     * ColorUtils.calculateContrast throws if the background colour isn't fully opaque.
     */
    fun isColourLegible(foreGroundColour: Int, backgroundColour: Int) =
        ColorUtils.calculateContrast(foreGroundColour, backgroundColour) > MIN_CONTRAST_RATIO

    fun isColourLegibleAgainstBackground(foregroundColour: Int) =
        ColorUtils.calculateContrast(
            foregroundColour, ContextCompat.getColor(
                ApplicationInstance.context,
                R.color.card_background
            )
        ) > MIN_CONTRAST_RATIO

    /**
     * Dark colours pass this test, since they contrast strongly with white.
     */
    fun isColourLegibleAgainstWhite(backgroundColour: Int) =
        ColorUtils.calculateContrast(
            backgroundColour, ContextCompat.getColor(
                ApplicationInstance.context,
                R.color.white
            )
        ) > MIN_CONTRAST_RATIO

    /**
     * Switches text or number fields between hidden and visible input and updates the eye icon.
     * Changing inputType can reset the typeface and cursor, so both are captured first and
     * restored at the end.
     */
    fun togglePasswordCensure(editText: EditText, passwordToggleButton: IconicsImageView) {
        val originalTypeface = editText.typeface
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        val inputType = editText.inputType
        if (inputType and InputType.TYPE_CLASS_TEXT == InputType.TYPE_CLASS_TEXT) {
            // Only the exact text-password type counts as hidden. Any other text-class type,
            // including one with extra flags, is switched to the password variation.
            if (editText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                // The slashed eye shows while the text is visible, and the plain eye shows while
                // it is hidden.
                passwordToggleButton.icon?.setIcon(FontAwesome.Icon.faw_eye_slash)
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_CLASS_TEXT
            } else {
                passwordToggleButton.icon?.setIcon(FontAwesome.Icon.faw_eye)
                editText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        } else if (inputType and InputType.TYPE_CLASS_NUMBER == InputType.TYPE_CLASS_NUMBER) {
            // Number fields follow the same pattern with the number-password variation. Other
            // input classes keep their type.
            if (editText.inputType == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                passwordToggleButton.icon?.setIcon(FontAwesome.Icon.faw_eye_slash)
                editText.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                passwordToggleButton.icon?.setIcon(FontAwesome.Icon.faw_eye)
                editText.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
        }
        editText.typeface = originalTypeface
        editText.setSelection(selectionStart, selectionEnd)
    }

    private const val PROFILE_PICTURE_BASE_FILENAME = "profilePicture"
}
