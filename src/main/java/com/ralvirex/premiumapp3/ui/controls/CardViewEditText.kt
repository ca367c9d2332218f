package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CardViewEditTextBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.UiUtility
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome

/**
 * CardViewEditText is a styled edittext within a cardview, it has a hint, and has
 * its own error display.
 */
class CardViewEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
), View.OnFocusChangeListener {
    private var binding: CardViewEditTextBinding

    private var customTextWatcher: TextWatcher? = null
    private var defaultTextColour = 0
    private var activeColour = 0
    private var errorColour = 0
    private var animErrorShake: TranslateAnimation? = null

    private val textWatcher = object : TextWatcher() {

        override fun afterTextChanged(s: Editable) {
            // Any edit clears the error before the custom watcher runs, so that watcher can set a
            // fresh error that then stays.
            setError(null)

            if (customTextWatcher != null)
                customTextWatcher!!.afterTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (customTextWatcher != null)
                customTextWatcher!!.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (customTextWatcher != null)
                customTextWatcher!!.onTextChanged(s, start, before, count)
        }
    }

    /**
     * Determines if currently error is shown
     * @return boolean isError
     */
    private val isError: Boolean
        get() = binding.editText.currentTextColor == errorColour

    /**
     * Set the field as disabled / enabled
     * @param enable enabled bool
     */
    fun enable(enable: Boolean) {
        binding.editText.isEnabled = enable
    }

    /**
     * Gets the edit text
     * @return editText
     */
    fun getEditText(): EditText {
        return binding.editText
    }

    /**
     * Gets length of entered text
     * @return int length
     */
    val length: Int
        get() = binding.editText.length()

    /**
     * Text of the EditText
     */
    var text: String
        get() = binding.editText.text.toString()
        set(allText) {
            binding.editText.setText(allText)
        }

    override fun isTransitionGroup(): Boolean {
        return true
    }

    /**
     * Handler for focus change event
     * @param v the view that prompted the event
     * @param hasFocus if it has focus or not
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // The stroke stays red while an error shows, whatever the focus.
            binding.card.strokeColor = if (isError) errorColour else activeColour
        } else {
            binding.card.strokeColor = if (isError) errorColour else Color.TRANSPARENT
        }
    }

    /**
     * Handler for instance restoring
     * @param state parcelable state
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        // Throws if the bundle has no text entry; only bundles from onSaveInstanceState are
        // expected here.
        text = bundle.getString(TEXT_KEY)!!
        super.onRestoreInstanceState(
            if (Build.VERSION.SDK_INT >= 33) IntentExtras.getSuper(bundle) as Parcelable?
            else bundle.getParcelable<Parcelable>(SUPER_KEY)
        )
    }

    /**
     * On save instance, override to store information
     * @return state parcelable state
     */
    override fun onSaveInstanceState(): Parcelable {
        // The parent state is wrapped with the text so both come back together in
        // onRestoreInstanceState.
        val bundle = Bundle()
        bundle.putString(TEXT_KEY, text)
        bundle.putParcelable(SUPER_KEY, super.onSaveInstanceState())
        return bundle
    }

    /**
     * Sets editor action listener for the text box
     * @param customEditorAction action
     */
    fun setCustomEditorAction(customEditorAction: TextView.OnEditorActionListener?) {
        binding.editText.setOnEditorActionListener(customEditorAction)
    }

    /**
     * Sets custom text watcher to receive text changed events
     * @param customWatcher watcher
     */
    fun setCustomTextWatcher(customWatcher: TextWatcher?) {
        customTextWatcher = customWatcher
    }

    /**
     * Sets the EditText invisibility
     * @param isInvisible invisible bool
     */
    fun setEditTextInvisible(isInvisible: Boolean) {
        binding.editText.visibility = if (isInvisible) INVISIBLE else VISIBLE
    }

    /**
     * Set error text to display
     * @param message error message to display
     */
    fun setError(message: String? = "") {
        val fill: Int

        // Null and "" both clear the icon, but only null also clears the red styling below; the
        // default "" colours the field red and shakes it with no message.
        if (message.isNullOrEmpty()) {
            binding.editText.error = null //to remove icon
        } else {
            binding.editText.error = message
        }

        // The current error state is read back from the text colour, so the stroke and text colour
        // set here are what isError reports later.
        if (message != null) {
            binding.card.strokeColor = errorColour
            binding.root.startAnimation(animErrorShake)
            binding.editText.setTextColor(errorColour)
        } else {
            // Clearing an error also hides any toast showing, which happens on every keystroke
            // through the text watcher.
            EVENT_UI_HIDE_TOAST(true)
            fill = if (binding.editText.isFocused) activeColour else Color.TRANSPARENT
            binding.card.strokeColor = fill
            binding.editText.setTextColor(defaultTextColour)
        }
    }

    /**
     * Set error text to null (no error)
     */
    fun clearError() {
        setError(null)
    }

    /**
     * Set the hint to display
     * @param hint title to show
     */
    fun setHint(hint: String?) {
        binding.editText.hint = hint
    }

    /**
     * Set the ime options for the edit text
     * @param options int options
     */
    fun setImeOptions(options: Int) {
        binding.editText.imeOptions = options
    }

    /**
     * Sets the input type of the edit text, showing the visibility toggle for password types
     * @param options int options
     */
    private fun setInputType(options: Int) {
        // Setting inputType can swap the typeface, for example to monospace for passwords, so the
        // previous one is put back.
        val default = binding.editText.typeface
        binding.editText.inputType = options
        binding.editText.setTypeface(default)
        // Both password variations are full bit patterns, so the mask must match exactly rather
        // than just be non-zero.
        if (options and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION) ==
            (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            || options and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD
        ) {
            binding.passwordVisibility.visibility = VISIBLE
            binding.passwordVisibility.setOnClickListener {
                val control = binding.editText
                val visibilityToggle = binding.passwordVisibility
                UiUtility.togglePasswordCensure(control, visibilityToggle)
            }
        } else {
            binding.passwordVisibility.visibility = GONE
            binding.passwordVisibility.setOnClickListener(null)
        }
    }

    /**
     * Set a maximum length in characters for text typed in this control
     * @param length integer length
     */
    fun setMaxTextLength(length: Int) {
        // Zero or below removes every filter, including any set in layout, giving unlimited
        // length.
        binding.editText.filters = if (length > 0) arrayOf<InputFilter>(
            InputFilter.LengthFilter(length)
        ) else emptyArray()
    }

    /**
     * Sets the password invisibility
     * @param isInvisible invisible bool
     */
    fun setPasswordInvisible(isInvisible: Boolean) {
        binding.passwordVisibility.visibility = if (isInvisible) INVISIBLE else VISIBLE
    }

    /**
     * Sets the correct font for TextViews
     * @param newFont font that is required for Textviews
     */
    fun setTypeface(newFont: Typeface?) {
        binding.editText.setTypeface(newFont)
    }

    companion object {
        const val SUPER_KEY = "SUPER"
        const val TEXT_KEY = "TEXT"

        // Entry point of FallDownClickListener (index 0): what the visibility toggle's click
        // listener in setInputType does.
        @JvmStatic
        fun onPasswordVisibilityClick(view: CardViewEditText, toggle: View) =
            UiUtility.togglePasswordCensure(view.binding.editText, view.binding.passwordVisibility)
    }

    /**
     * Initializes control in constructor
     */
    init {
        // Needed for onSaveInstanceState to be called so the text survives recreation.
        isSaveEnabled = true

        binding = CardViewEditTextBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        binding.editText.onFocusChangeListener = this
        binding.editText.addTextChangedListener(textWatcher)
        defaultTextColour = ContextCompat.getColor(context, R.color.text_body)
        binding.passwordVisibility.icon?.icon = FontAwesome.Icon.faw_eye
        // Layout preview cannot read settings, so a fixed blue stands in.
        activeColour = if (isInEditMode) Color.BLUE else SettingsController.secondaryColour
        errorColour = ContextCompat.getColor(context, R.color.red)
        // Moves from -6 to 6 pixels horizontally; with CycleInterpolator(3f) over 500 ms that is
        // three side to side shakes.
        animErrorShake = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, -6f, TranslateAnimation.ABSOLUTE, 6f,
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f
        )
        animErrorShake!!.duration = 500
        animErrorShake!!.interpolator = CycleInterpolator(3f)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardViewEditText)
            // Indices follow the attribute order in R.styleable.CardViewEditText: 0 hint, 1 ime
            // options, 2 input type, 3 max length.
            setHint(typedArray.getString(0))
            val inputType = typedArray.getInt(2, -1)
            // -1 means no input type given, so the layout's own type is kept.
            if (inputType > -1) {
                setInputType(inputType)
            }
            setImeOptions(typedArray.getInt(1, EditorInfo.IME_ACTION_NEXT))
            setMaxTextLength(typedArray.getInt(3, 0))
            typedArray.recycle()
        }
    }
}
