/*
 * Describes a message dialog, with its text, button labels, style, theme, optional text entry and
 * callbacks, and posts itself on Bus when constructed. Callers pass either plain strings or string
 * resource ids. The resource constructor resolves the ids and delegates to the primary one, so
 * each instance is posted once. Text entry behaviour arrives as a byte of bit flags and is decoded
 * into booleans before posting.
 */
package com.ralvirex.premiumapp3.events

import androidx.annotation.StringRes
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Bus
import kotlin.experimental.and

class EVENT_UI_SHOW_MESSAGE_DIALOG (
        val title: String,
        val message: String,
        val confirmString: String = "",
        val cancelString: String = "",
        val style: CustomMessageDialogFragment.DialogStyle,
        val theme: CustomMessageDialogFragment.DialogTheme = CustomMessageDialogFragment.DialogTheme.RED,
        textEntryOptions: Byte = TEXT_ENTRY_OPTIONS_NONE,
        textMinLength: Int = 0,
        textMaxLength: Int = 0,
        val textEntryPlaceholder: String = "",
        val confirmListener: ((String) -> Unit)? = null,
        val cancelListener: (() -> Unit)? = null,
        val backListener: (() -> Unit)? = null,
        tag: String? = null) {

    /**
     * The length limits are copied unchanged; both default to 0.
     */
    val minTextLength: Int = textMinLength
    val maxTextLength: Int = textMaxLength
    /**
     * The infix and binds tighter than ==, so each check masks out one flag. For example, options
     * 0b011 give text entry and numeric entry but not secure entry.
     */
    val isTextEntry: Boolean = textEntryOptions and TEXT_ENTRY_OPTIONS_SHOW == TEXT_ENTRY_OPTIONS_SHOW
    /**
     * The numeric and password flags count only when SHOW is also set, so 0b010 on its own gives
     * isNumericEntry false.
     */
    val isNumericEntry: Boolean = isTextEntry && textEntryOptions and TEXT_ENTRY_OPTIONS_IS_NUMERIC == TEXT_ENTRY_OPTIONS_IS_NUMERIC
    val isSecureTextEntry: Boolean = isTextEntry && textEntryOptions and TEXT_ENTRY_OPTIONS_IS_PASSWORD == TEXT_ENTRY_OPTIONS_IS_PASSWORD
    val messageTag: String? = tag

    /**
     * This init comes after the property declarations, so every derived field is already set when
     * the event is posted.
     */
    init {
        Bus.postEvent(this)
    }

    /**
     * Takes string resource ids instead of text; unset labels and the placeholder default to the
     * R.string.empty resource. Posting still happens once, in the primary constructor's init.
     */
    constructor(
            @StringRes title: Int,
            @StringRes message: Int,
            @StringRes confirmString: Int = R.string.empty,
            @StringRes cancelString: Int = R.string.empty,
            style: CustomMessageDialogFragment.DialogStyle,
            theme: CustomMessageDialogFragment.DialogTheme = CustomMessageDialogFragment.DialogTheme.RED,
            textEntryOptions: Byte = TEXT_ENTRY_OPTIONS_NONE,
            textMinLength: Int = 0,
            textMaxLength: Int = 0,
            @StringRes textEntryPlaceholder: Int = R.string.empty,
            confirmListener: ((String) -> Unit)? = null,
            cancelListener: (() -> Unit)? = null,
            backListener: (() -> Unit)? = null,
            tag: String? = null) :
            // String resources are resolved through the application instance
            this (
                ApplicationInstance.context.getString(title),
                ApplicationInstance.context.getString(message),
                ApplicationInstance.context.getString(confirmString),
                ApplicationInstance.context.getString(cancelString),
                style,
                theme,
                textEntryOptions,
                textMinLength,
                textMaxLength,
                ApplicationInstance.context.getString(textEntryPlaceholder),
                confirmListener,
                cancelListener,
                backListener,
                tag
            )

    companion object {
        // Each flag uses its own bit, so flags can be combined bitwise; NONE sets none of them.
        const val TEXT_ENTRY_OPTIONS_NONE:        Byte = 0b00000000 // may as well spell them out
        const val TEXT_ENTRY_OPTIONS_SHOW:        Byte = 0b00000001
        const val TEXT_ENTRY_OPTIONS_IS_NUMERIC:  Byte = 0b00000010
        const val TEXT_ENTRY_OPTIONS_IS_PASSWORD: Byte = 0b00000100
    }
}
