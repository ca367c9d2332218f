/*
 * Adds Kotlin extensions for lazy view models, soft-keyboard control, memory checks, dp
 * conversion, bold spans and formatted string resources. The getText overloads pass a resource
 * into the private Spanned.format, which finds each conversion with UiUtility.FORMAT_SEQUENCE and
 * writes the replacements into a SpannableStringBuilder, so the resource's styling survives. The
 * JvmName functions give Java callers plain static forms of the extensions.
 */
package com.ralvirex.premiumapp3.utils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Locale
import kotlin.LazyThreadSafetyMode.NONE

/**
 * NONE skips lazy's locking, so the property must be read from only one thread. The model is
 * scoped to this fragment, not to its activity.
 */
inline fun <reified T : BaseViewModel> Fragment.getViewModel() = lazy(mode = NONE) {
    ViewModelProvider(this).get(T::class.java)
}

fun View?.hideKeyboard() {
    this?.run {
        (context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * Focus is requested first because the input method shows for the focused view. A null view does
 * nothing.
 */
fun View?.showKeyboard() {
    this?.run {
        requestFocus()
        (context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Returns true when the device is flagged low-RAM or the system currently reports low memory, so
 * the result can change between calls.
 */
fun Context.isLowMemoryDevice(): Boolean {
    return (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).run {
        val memoryInfo = ActivityManager.MemoryInfo()
        getMemoryInfo(memoryInfo)
        isLowRamDevice || memoryInfo.lowMemory
    }
}

@JvmName("isLowMemoryDeviceOf")
fun isLowMemoryDevice(context: Context) = context.isLowMemoryDevice()

/**
 * Truncates toward zero; for example, 3 dp at density 1.5 is 4.5 px and becomes 4.
 */
val Int.dpToPx: Int
    get() = UiUtility.getDPToPixels(this).toInt()

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun FloatingActionButton.show(shouldShow: Boolean) = if (shouldShow) show() else hide()

fun ViewBinding?.hideKeyboard() = this?.root?.hideKeyboard()

fun ViewBinding?.showKeyboard() = this?.root?.showKeyboard()

/**
 * With a startChar, the bold span runs from the first newline to the end, and only when the text
 * contains both that character and a newline; otherwise nothing is bolded. Without a startChar,
 * the whole text is bold.
 */
fun SpannableString.bold(startChar : Char? = null): SpannableString = apply {
    when{
        startChar != null -> if (this.contains(startChar) && this.indexOf('\n') >= 0){
            this.setSpan(StyleSpan(Typeface.BOLD),
                this.indexOf('\n') ,
                this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        else -> this.setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

// region Text Formatter

fun Fragment.getText(@StringRes id: Int, vararg formatArgs: Any?): CharSequence {
    // This getText(id) call resolves to the Fragment member, not back to this extension.
    val text = getText(id)
    // args is named because the first parameter of format is the defaulted locale.
    return SpannedString.valueOf(text).format(args = *formatArgs)
}

fun Context.getText(@StringRes id: Int, vararg formatArgs: Any?): CharSequence {
    val text = getText(id)
    return SpannedString.valueOf(text).format(args = *formatArgs)
}

@JvmName("getTextOf")
fun getText(context: Context, @StringRes id: Int, vararg formatArgs: Any?) = context.getText(id, *formatArgs)

/**
 * Applies String.format style substitution while keeping the spans of the text;
 * Spanned arguments for %s are inserted unchanged.
 */
private fun Spanned.format(locale: Locale = Locale.getDefault(), vararg args: Any?): Spanned {
    val sb = SpannableStringBuilder(this)

    // index holds the last sequential argument used, so it starts at -1 and the first plain %s
    // takes args[0].
    var index = -1
    var offset = 0

    while (offset < sb.length) {
        // A new matcher is built on each pass because replace changes the builder under the
        // previous one.
        val matcher = UiUtility.FORMAT_SEQUENCE.matcher(sb)
        if (!matcher.find(offset)) {
            break
        }

        val sequenceStart = matcher.start()
        val sequenceEnd = matcher.end()

        val conversionArgument = matcher.group(1)
        val flags = matcher.group(2)
        val conversionType = matcher.group(3)

        var substring: CharSequence = "?"

        if (conversionType == "%") {
            substring = "%"
        } else if (conversionType == "n") {
            substring = "\n"
        } else {
            // Explicit argument positions don't move the sequential index
            var argumentIndex = index
            // An empty group means no position, so the next sequential argument is taken. "<"
            // reuses the current sequential index, and "2$" becomes index 1.
            if (conversionArgument == "") {
                index += 1
                argumentIndex = index
            } else if (conversionArgument != "<") {
                argumentIndex = conversionArgument.dropLast(1).toInt() - 1
            }

            // A position beyond args, or more sequential conversions than arguments, throws
            // ArrayIndexOutOfBoundsException.
            val argument = args[argumentIndex]

            // Spanned arguments for %s keep their spans. Every other argument is formatted as
            // plain text with the matched flags, for example %05.1f.
            if (conversionType == "s" && argument is Spanned) {
                substring = argument
            } else {
                substring = String.format(locale, "%${flags}${conversionType}", argument)
            }
        }

        sb.replace(sequenceStart, sequenceEnd, substring)

        // Scanning resumes after the inserted text, so a % inside a substituted argument isn't
        // read as a new sequence. For example, "Hi %s, %d%%" with "Ann" and 3 becomes "Hi Ann,
        // 3%".
        offset = sequenceStart + substring.length
    }

    return SpannedString(sb)
}
// endregion
