/*
 * Drives the add-card screen: it binds card and billing fields to AddCardViewModel, forwarding
 * focus, clicks, text edits and editor actions to the view model and redrawing fields from the
 * view model's live data. The view model decides which fields are visible, each field's state
 * (focus, error or plain), the card type icon, the payment web views and the travel-account
 * picker. The fragment turns those values into view changes and height, width and alpha
 * animations. onViewCreated fixes the setup order: colours, then animators, observers, listeners
 * and web view listeners. Observers use the animators and watchers built there, and text pushed
 * back from the view model is written with its watcher detached.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.core.animation.addListener
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddCardScreenBinding
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.ui.adapters.TravelAccountsAdapter
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.CreditCardCvvTextWatcher
import com.ralvirex.premiumapp3.utils.CreditCardDateTextWatcher
import com.ralvirex.premiumapp3.utils.CreditCardNumberTextWatcher
import com.ralvirex.premiumapp3.utils.CreditCardTextWatcher
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.showKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.AddCardViewModel
import com.ralvirex.premiumapp3.viewmodels.registration.AddCardViewModel.CardDetail
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The binding is held by BaseFragment as a nullable _binding and a non-null binding. Callbacks
 * that can run after the view is gone (animator end listeners and update steps) check _binding
 * first.
 */
class AddCardFragment: BaseFragment<AddCardScreenBinding>() {

    /**
     * Pairs a card detail's input view with its outlined container, the text colour it returns to
     * when not in error, and whether it sits on the dark card background. That last flag picks
     * which active stroke colour updateState uses on focus.
     */
    data class UiElement(
            val defaultTextColour: Int,
            val view: View,
            val container: MaterialCardView,
            val isDarkBackground: Boolean = false
    ) {
        /**
         * A plain cast, so it only works for elements whose view is an EditText. That holds for
         * every detail in getElement except Country, whose view is a container, so reading
         * editText on the Country element throws ClassCastException.
         */
        val editText: EditText
            get() = view as EditText
    }

    companion object {
        /**
         * Returned by fragmentTag at the end of the class.
         */
        const val FRAGMENT_TAG = "AddCardFragment"

        // Entry points of AddCardClickListener, AddCardAnimationListener and
        // AddCardEditorActionListener; each does what this fragment's own listener does, the
        // editor actions forwarding to the listener they were given (one per field).
        @JvmStatic
        fun handleCardDetailClick(fragment: AddCardFragment, view: View) =
            fragment.viewModel.onCardDetailClicked(fragment.getCardDetail(view))

        /**
         * These two forward to the same view model and fragment calls that the click listeners in
         * setClickListeners make.
         */
        @JvmStatic fun handleCardSkipClick(fragment: AddCardFragment, view: View) = fragment.viewModel.onCardSkipClicked()
        @JvmStatic fun handleConfirmClick(fragment: AddCardFragment, view: View) = fragment.onConfirmClicked()

        /**
         * Each of these calls the matching private update step with the animator's current value,
         * the same steps the update listeners in setAnimations call.
         */
        @JvmStatic fun updateOptionalHeightHide(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateOptionalHeightHide(animation)
        @JvmStatic fun updateOptionalHeightShow(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateOptionalHeightShow(animation)
        @JvmStatic fun updateCardTypeSize(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateCardTypeSize(animation)
        @JvmStatic fun updateCardTypeSizeHide(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateCardTypeSizeHide(animation)
        @JvmStatic fun updateHintAlpha(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateHintAlpha(animation)
        @JvmStatic fun updateWrapperAlpha(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateWrapperAlpha(animation)
        @JvmStatic fun updateWrapperAlphaIn(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateWrapperAlphaIn(animation)
        @JvmStatic fun updateHintAlphaFade(fragment: AddCardFragment, animation: ValueAnimator) = fragment.updateHintAlphaFade(animation)

        /**
         * Each forwarder calls the listener it is given with the same view, action id and key
         * event and returns that listener's result unchanged.
         */
        @JvmStatic fun forwardEditorAction56(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction57(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction58(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction59(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction60(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction61(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction62(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction63(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
        @JvmStatic fun forwardEditorAction64(listener: (TextView?, Int, KeyEvent?) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?) = listener(view, actionId, event)
    }

    /**
     * Natural height of optionalContainer, measured once in setAnimations. The optional show and
     * hide animators scale this value by their fraction.
     */
    private var optionalMeasuredHeight = 0
    private val viewModel: AddCardViewModel by viewModel()

    /**
     * The two text colours are read from resources in onViewCreated, before getElement is first
     * used. getElement copies whichever value the fields hold at the moment it is called.
     */
    private var defaultEditTextColour = 0
    private var lightEditTextColour = 0
    /**
     * Filled from secondaryColourLiveData and secondaryDarkBackgroundColour. Until those deliver,
     * the fields stay 0, and that 0 is what updateState would use as the focus stroke.
     */
    private var lightBackgroundActiveColour = 0
    private var darkBackgroundActiveColour = 0
    private var clearColour = 0
    /**
     * Used for both the stroke and the text of a field in the Error state.
     */
    private var errorColour = 0

    private lateinit var animErrorShake: TranslateAnimation
    private lateinit var showOptional: ValueAnimator
    private lateinit var hideOptional: ValueAnimator
    private lateinit var showCardType: ValueAnimator
    private lateinit var hideCardType: ValueAnimator

    private lateinit var fadeInSet: AnimatorSet
    private lateinit var fadeOutSet: AnimatorSet

    /**
     * Full width and end margin of the card type icon, in pixels. showCardType and hideCardType
     * scale both between 0 and these values.
     */
    private var cardTypeWidth = UiUtility.getDPToPixels(40)
    private var marginEndDp = UiUtility.getDPToPixels(20)

    /**
     * Watcher attached to each text field, keyed by detail. updateText looks a watcher up here to
     * detach it around a programmatic setText; a detail with no entry is written directly.
     */
    private val textWatcherMap = mutableMapOf<CardDetail, TextWatcher>()

    /**
     * Maps any view of a card detail (the input, its description label or its container) to that
     * detail, so one shared listener can serve all of them. For example, a tap on expiryDateDesc
     * gives ExpiryDate, and an unlisted view gives null, which is passed on to the view model as
     * is.
     */
    private fun getCardDetail(view: View): CardDetail? = with(binding) {
        when (view) {
            cardNumber, cardNumberDesc, cardNumberContainer -> CardDetail.CardNumber
            expiryDate, expiryDateDesc, expiryDateContainer -> CardDetail.ExpiryDate
            startDate, startDateDesc, startDateContainer -> CardDetail.StartDate
            issue, issueDesc, issueContainer -> CardDetail.Issue
            cvv, cvvDesc, cvvContainer -> CardDetail.Cvv
            cardName, cardNameContainer -> CardDetail.CardName
            firstName, firstNameContainer -> CardDetail.FirstName
            lastName, lastNameContainer -> CardDetail.LastName
            firstAddress, firstAddressContainer -> CardDetail.FirstAddress
            secondAddress, secondAddressContainer -> CardDetail.SecondAddress
            city, cityContainer -> CardDetail.City
            postcode, postcodeContainer -> CardDetail.Postcode
            state, stateContainer -> CardDetail.State
            countryChildContainer, countryParentContainer -> CardDetail.Country
            else -> null
        }
    }

    /**
     * Builds a new UiElement on every call. Payment card fields use the light text colour and are
     * flagged dark background; billing fields use the default text colour. For Country the view is
     * countryChildContainer, not an EditText.
     */
    private fun getElement(cardDetail: CardDetail) = when(cardDetail) {
        CardDetail.CardNumber -> UiElement(lightEditTextColour, binding.cardNumber, binding.cardNumberContainer, true)
        CardDetail.ExpiryDate -> UiElement(lightEditTextColour, binding.expiryDate, binding.expiryDateContainer, true)
        CardDetail.StartDate -> UiElement(lightEditTextColour, binding.startDate, binding.startDateContainer, true)
        CardDetail.Issue -> UiElement(lightEditTextColour, binding.issue, binding.issueContainer, true)
        CardDetail.Cvv -> UiElement(lightEditTextColour, binding.cvv, binding.cvvContainer, true)
        CardDetail.CardName -> UiElement(defaultEditTextColour, binding.cardName, binding.cardNameContainer)
        CardDetail.FirstName -> UiElement(defaultEditTextColour, binding.firstName, binding.firstNameContainer)
        CardDetail.LastName -> UiElement(defaultEditTextColour, binding.lastName, binding.lastNameContainer)
        CardDetail.FirstAddress -> UiElement(defaultEditTextColour, binding.firstAddress, binding.firstAddressContainer)
        CardDetail.SecondAddress -> UiElement(defaultEditTextColour, binding.secondAddress, binding.secondAddressContainer)
        CardDetail.City -> UiElement(defaultEditTextColour, binding.city, binding.cityContainer)
        CardDetail.Postcode -> UiElement(defaultEditTextColour, binding.postcode, binding.postcodeContainer)
        CardDetail.State -> UiElement(defaultEditTextColour, binding.state, binding.stateContainer)
        CardDetail.Country -> UiElement(defaultEditTextColour, binding.countryChildContainer, binding.countryParentContainer)
    }

    /**
     * Collects the travel-account toggle, the spinner's selected account and the custom payment
     * web view's current size, and hands them with the activity to the view model. selectedItem is
     * null when the spinner has nothing selected, which the nullable cast allows.
     */
    private fun onConfirmClicked() {
        with(binding) {
            viewModel.onConfirmCreditCardClicked(
                addCardTravelAccountsLayout.toggle.isChecked,
                addCardTravelAccountsLayout.spinner.selectedItem as GetPaymentMethodsContent?,
                customPayWebView.height,
                customPayWebView.width,
                requireActivity()
            )
        }
    }

    /**
     * Must run before setObservers, because the observers start these lateinit animators. It also
     * depends on the binding already existing, since it measures optionalContainer.
     */
    private fun setAnimations() {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        with(binding) {
            // Both dimensions use the same UNSPECIFIED spec, so the measured height is the
            // container's natural height with no width constraint. It is taken once, and a later
            // change in content is not re-measured.
            optionalContainer.measure(widthSpec, widthSpec)
            this@AddCardFragment.optionalMeasuredHeight = optionalContainer.measuredHeight
        }

        // shake animation used on error
        animErrorShake = TranslateAnimation(0, -6f, 0, 6f, 0, 0f, 0, 0f).apply {
            // Type 0 is Animation.ABSOLUTE, so the container moves between -6 and 6 pixels
            // horizontally. CycleInterpolator(3f) repeats that swing three times within the 500
            // ms.
            duration = 500L
            interpolator = CycleInterpolator(3f)
        }

        // create animations
        showOptional = ValueAnimator.ofFloat(0f, 1f).apply {
            // Grows optionalContainer's height from 0 to optionalMeasuredHeight, becoming visible
            // on start.
            duration = 250L
            addUpdateListener { updateOptionalHeightShow(it) }
            addListener(onStart = { binding.optionalContainer.visibility = View.VISIBLE })
            // Once the grow finishes, the fixed pixel height is replaced by WRAP_CONTENT so the
            // container can size to its content again. This also runs when the animator is
            // cancelled, because cancel() still calls the end listeners.
            addListener(onEnd = { _binding?.let { binding ->
                binding.optionalContainer.layoutParams.let {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.optionalContainer.layoutParams = it
                }
            } })
        }

        // Shrinks the container from its measured height to 0. On end, including after a cancel,
        // it hides the container and restores WRAP_CONTENT so that a later show starts from a
        // clean layout.
        hideOptional = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 250L
            addUpdateListener { updateOptionalHeightHide(it) }
            addListener(onEnd = { _binding?.let { binding ->
                binding.optionalContainer.visibility = View.GONE
                binding.optionalContainer.layoutParams.let {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.optionalContainer.layoutParams = it
                }
            } }) }

        // Widens the card type icon from 0 to cardTypeWidth and its end margin from 0 to
        // marginEndDp. The icon is made visible when the animation starts.
        showCardType = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            addUpdateListener { updateCardTypeSize(it) }
            addListener(onStart = { binding.cardType.visibility = View.VISIBLE }) }

        // The reverse of showCardType. Its end listener sets the icon GONE, and that listener also
        // runs when toggleCardType cancels it.
        hideCardType = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 250L
            addUpdateListener { updateCardTypeSizeHide(it) }
            addListener(onEnd = { _binding?.cardType?.visibility = View.GONE }) }

        // The first half of fadeInSet fades the travel-account hint text out and then leaves it
        // INVISIBLE, so it keeps its space in the layout.
        val hideFirst = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 250L
            interpolator = AccelerateInterpolator()
            addUpdateListener { updateHintAlphaFade(it) }
            addListener(onEnd = {
                _binding?.addCardTravelAccountsLayout?.hintText?.visibility = View.INVISIBLE
            })
        }

        val showSecond = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            interpolator = DecelerateInterpolator()
            addUpdateListener { updateWrapperAlphaIn(it) }
            addListener(onStart = { binding.addCardTravelAccountsLayout.accountsWrapper.visibility = View.VISIBLE }) }

        // Plays the hint fade-out and then the wrapper fade-in, for 500 ms in total. The toggle is
        // not clickable while the set runs, so it cannot start the opposite set mid-way.
        fadeInSet = AnimatorSet().apply {
            playSequentially(hideFirst, showSecond)
            addListener(onStart = { binding.addCardTravelAccountsLayout.toggle.isClickable = false })
            addListener(onEnd = { _binding?.addCardTravelAccountsLayout?.toggle?.isClickable = true })
        }

        val hideFirstAlt = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 250L
            interpolator = AccelerateInterpolator()
            addUpdateListener { updateWrapperAlpha(it) }
            addListener(onEnd = { _binding?.addCardTravelAccountsLayout?.accountsWrapper?.visibility = View.INVISIBLE })
        }

        val showSecondAlt = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            interpolator = DecelerateInterpolator()
            addUpdateListener { updateHintAlpha(it) }
            addListener(onStart = { binding.addCardTravelAccountsLayout.hintText.visibility = View.VISIBLE }) }

        // The mirror of fadeInSet: it fades the accounts wrapper out, then brings the hint text
        // back. The toggle is locked the same way while it runs.
        fadeOutSet = AnimatorSet().apply {
            playSequentially(hideFirstAlt, showSecondAlt)
            addListener(onStart = { binding.addCardTravelAccountsLayout.toggle.isClickable = false })
            addListener(onEnd = { _binding?.addCardTravelAccountsLayout?.toggle?.isClickable = true })
        }
    }

    /**
     * These alpha steps copy the animator's value straight onto the view: for example, 0.4 makes
     * the view 40% opaque. The Fade and In variants differ only in which animator calls them.
     */
    private fun updateHintAlphaFade(animation: ValueAnimator) {
        if (_binding == null) return

        binding.addCardTravelAccountsLayout.hintText.alpha = animation.animatedValue as Float
    }

    private fun updateHintAlpha(animation: ValueAnimator) {
        if (_binding == null) return

        binding.addCardTravelAccountsLayout.hintText.alpha = animation.animatedValue as Float
    }

    private fun updateWrapperAlpha(animation: ValueAnimator) {
        if (_binding == null) return

        binding.addCardTravelAccountsLayout.accountsWrapper.alpha = animation.animatedValue as Float
    }

    private fun updateWrapperAlphaIn(animation: ValueAnimator) {
        if (_binding == null) return

        binding.addCardTravelAccountsLayout.accountsWrapper.alpha = animation.animatedValue as Float
    }

    /**
     * Scales the icon's width and end margin together by the animated fraction. For example, with
     * cardTypeWidth 120 px and marginEndDp 60 px, a value of 0.5 gives width 60 and margin 30.
     * Reassigning layoutParams makes the change take effect.
     */
    private fun updateCardTypeSizeHide(animation: ValueAnimator) {
        if (_binding == null) return

        (binding.cardType.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.width = (animation.animatedValue as Float * cardTypeWidth).toInt()
            it.marginEnd = (animation.animatedValue as Float * marginEndDp).toInt()
            binding.cardType.layoutParams = it
        }
    }

    /**
     * Same calculation as updateCardTypeSizeHide; which direction it runs depends only on the
     * animator's 0 to 1 range.
     */
    private fun updateCardTypeSize(animation: ValueAnimator) {
        if (_binding == null) return

        (binding.cardType.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.width = (animation.animatedValue as Float * cardTypeWidth).toInt()
            it.marginEnd = (animation.animatedValue as Float * marginEndDp).toInt()
            binding.cardType.layoutParams = it
        }
    }

    /**
     * Sets a fixed pixel height from the fraction: for example, 0.25 of a measured 300 px gives
     * 75. The end listeners later switch it back to WRAP_CONTENT.
     */
    private fun updateOptionalHeightHide(animation: ValueAnimator) {
        if (_binding == null) return

        binding.optionalContainer.layoutParams.let {
            it.height = (animation.animatedValue as Float * optionalMeasuredHeight).toInt()
            binding.optionalContainer.layoutParams = it
        }
    }

    private fun updateOptionalHeightShow(animation: ValueAnimator) {
        if (_binding == null) return

        binding.optionalContainer.layoutParams.let {
            it.height = (animation.animatedValue as Float * optionalMeasuredHeight).toInt()
            binding.optionalContainer.layoutParams = it
        }
    }

    /**
     * One shared listener covers the description labels and containers of the card fields and the
     * country container, and getCardDetail works out which detail was tapped. The EditTexts
     * themselves are not given this listener; they report through focus instead.
     */
    private fun setClickListeners() {
        with(binding) {

            View.OnClickListener {
                this@AddCardFragment.viewModel.onCardDetailClicked(getCardDetail(it))
            }.let {
                cardNumberDesc.setOnClickListener(it)
                cardNumberContainer.setOnClickListener(it)
                expiryDateDesc.setOnClickListener(it)
                expiryDateContainer.setOnClickListener(it)
                startDateDesc.setOnClickListener(it)
                startDateContainer.setOnClickListener(it)
                issueDesc.setOnClickListener(it)
                issueContainer.setOnClickListener(it)
                cvvDesc.setOnClickListener(it)
                cvvContainer.setOnClickListener(it)
                countryParentContainer.setOnClickListener(it)
            }

            // Passes the toggle's checked state after the click has changed it. The view model
            // answers through travelAccountsShowLiveData, which picks the fade set to run.
            View.OnClickListener {
                with(this@AddCardFragment.viewModel) {
                    onAddCardTravelAccountsClicked(addCardTravelAccountsLayout.toggle.isChecked)
                }
            }.let {
                addCardTravelAccountsLayout.toggle.setOnClickListener(it)
            }

            View.OnClickListener {

                with(this@AddCardFragment.viewModel) {
                    onCardSkipClicked()
                }

            }.let {
                cardSkip.setOnClickListener(it)
            }

            View.OnClickListener {

                onConfirmClicked()

            }.let {
                addCardConfirm.setOnClickListener(it)
            }
        }
    }

    /**
     * Every listed field submits on IME_ACTION_GO. Returning false for any other action leaves the
     * default handling in place, such as moving on for NEXT. Fields given IME_ACTION_DONE by the
     * visibility observer therefore do not submit through this listener.
     */
    private fun setEditorActionListeners() {
        val editorActionListener = { _: TextView?, actionId: Int, _: KeyEvent? ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO -> onConfirmClicked()
            }
            actionId == EditorInfo.IME_ACTION_GO
        }
        editorActionListener.let {
            binding.cvv.setOnEditorActionListener(it)
            binding.cardName.setOnEditorActionListener(it)
            binding.firstName.setOnEditorActionListener(it)
            binding.lastName.setOnEditorActionListener(it)
            binding.firstAddress.setOnEditorActionListener(it)
            binding.secondAddress.setOnEditorActionListener(it)
            binding.city.setOnEditorActionListener(it)
            binding.state.setOnEditorActionListener(it)
            binding.postcode.setOnEditorActionListener(it)
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they only receive values once the view
     * lifecycle is started, after onViewCreated has set up the animators, watchers and colours.
     * They stop receiving when the view is destroyed.
     */
    private fun setObservers() {
        with(this.viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    root.setPadding(0, it, 0, 0)
                }
            }

            // Stored on the base fragment's shouldHideToast field.
            shouldHideToastLiveData.observe(viewLifecycleOwner) {
                this@AddCardFragment.shouldHideToast = it
            }

            // Called on the nullable _binding, so the hideKeyboard extension receives the binding
            // as it is.
            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                _binding.hideKeyboard()
            }

            // The optional row (start date and issue) is shown when either of those details is
            // marked visible; a missing key counts as hidden. Those two are skipped in the loop
            // below because toggleOptional animates their shared row.
            visibleCardDataLiveData.observe(viewLifecycleOwner) {
                toggleOptional(it[CardDetail.StartDate] == true || it[CardDetail.Issue] == true)

                // the last visible field (first in reverse order) finishes input, the others move to the next field
                var firstImeOptions = true
                // Walks the enum backwards. For example, if Postcode is the last visible field in
                // declaration order, it gets DONE and every earlier field gets NEXT. Hidden fields
                // are always set to NEXT. Country's view is not an EditText, so only its
                // visibility changes.
                CardDetail.values().reversed().forEach { cardDetail ->
                    if (cardDetail == CardDetail.StartDate || cardDetail == CardDetail.Issue) return@forEach

                    getElement(cardDetail).let { element: UiElement ->
                        val editText = element.view

                        val visible = it[cardDetail] == true

                        element.container.visibility = if (visible) View.VISIBLE else View.GONE

                        if (editText is EditText) {
                            if (visible && firstImeOptions) {
                                editText.imeOptions = EditorInfo.IME_ACTION_DONE
                                firstImeOptions = false
                            } else {
                                editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                            }
                        }
                    }
                }

                // A change in field visibility changes the height of the cards layout, so the
                // confirm container's position is rechecked after the next layout.
                updateAddPosition()
            }

            // true runs the set that hides the hint and shows the account picker; false runs the
            // reverse.
            travelAccountsShowLiveData.observe(viewLifecycleOwner) {
                if (it) {
                    fadeInSet
                } else {
                    fadeOutSet
                }.start()
            }

            // The postcode field's hint, input type and filters all come from the view model, so
            // the kind of field can change with the selected country.
            postCodeSetupLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    postcode.hint = it.hint
                    postcode.inputType = it.inputType
                    postcode.filters = it.filters
                }
            }

            // Each detail has its own state LiveData. The UiElement is looked up again on every
            // change, so it picks up the colour fields as they are at that moment.
            for ((detail, liveData) in this.cardDetailStateLiveData) {
                liveData.observe(viewLifecycleOwner) {
                    val ui = getElement(detail)
                    updateState(
                            it,
                            ui.view,
                            ui.container,
                            ui.defaultTextColour,
                            ui.isDarkBackground
                    )
                }
            }

            payPalWebViewVisibleLiveData.observe(viewLifecycleOwner) {
                binding.payPalWebView.visibility = if (it) View.VISIBLE else View.GONE
            }

            customWebViewVisibleLiveData.observe(viewLifecycleOwner) {
                binding.customPayWebView.visibility = if (it) View.VISIBLE else View.GONE
            }

            coverViewVisibleLiveData.observe(viewLifecycleOwner) {
                binding.webViewCover.visibility = if (it) View.VISIBLE else View.GONE
            }

            loadPayPalPageLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    payPalWebView.authorize(
                        it.loadUrl,
                        it.returnUrl,
                        it.cancelUrl
                    )
                }
            }

            loadCustomPayPageLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    customPayWebView.authorize(
                            it.loadUrl,
                            it.body
                    )
                }
            }

            // Builds a fresh adapter each time the state list arrives. threshold 1 shows
            // suggestions after the first character, and the filters uppercase input and cap it at
            // two characters, so, for example, typing "ca" becomes "CA".
            statesLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    val adapter = ArrayAdapter(requireContext(), R.layout.state_item_layout, it)
                    state.setAdapter(adapter)
                    state.threshold = 1
                    state.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(2))
                }
            }

            // Exactly one of the two is visible: the country picker once countries have loaded,
            // the progress bar before that.
            onCountriesLoadedLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    countryChildContainer.visibility = if (it) View.VISIBLE else View.GONE
                    countryProgressBar.visibility = if (it) View.GONE else View.VISIBLE
                }
            }

            // Sets the CVV hint for the detected card type, and shows or hides the type icon
            // depending on whether a drawable is present.
            this.cardTypeLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    cvv.hint = it.hint
                    toggleCardType(it.drawable)
                }
            }

            cardConfirmEnabledLiveData.observe(viewLifecycleOwner) {
                binding.addCardConfirm.isEnabled = it
            }

            cardTitleLiveData.observe(viewLifecycleOwner) {
                binding.cardTitle.text = it
            }

            // These only store the colours; fields already in Focus keep their old stroke until
            // their state is delivered again.
            secondaryColourLiveData.observe(viewLifecycleOwner) {
                lightBackgroundActiveColour = it
            }

            secondaryDarkBackgroundColour.observe(viewLifecycleOwner) {
                darkBackgroundActiveColour = it
            }

            isRegisteringLiveData.observe(viewLifecycleOwner) {
                with(binding) {
                    cardSkip.visibility = if (it) View.VISIBLE else View.GONE
                }
            }

            // Writes each field's text without triggering its watcher, so the view model is not
            // told of changes it made itself. Country maps to a non-EditText view and is skipped
            // inside updateText.
            cardDataLiveData.observe(viewLifecycleOwner) {
                for ((field, text) in it) {
                    getElement(field).let { element: UiElement ->
                        updateText(field, text, element.view)
                    }
                }
            }

            // The pair holds whether the user is registered, then the account list.
            travelAccountsLiveData.observe(viewLifecycleOwner) {
                val isRegistered = it.first
                val accounts = it.second

                // Accounts are offered only to users who are not registered and only when at least
                // one account exists. For example, with (false, one account) the layout shows a
                // plain text label; with (false, three accounts) it shows the spinner.
                val showTravelAccounts = !isRegistered && accounts.isNotEmpty()

                binding.addCardTravelAccountsLayout.root.visibility = if (showTravelAccounts) View.VISIBLE else View.GONE

                if (showTravelAccounts) {
                    binding.addCardTravelAccountsLayout.spinner.adapter = TravelAccountsAdapter(requireContext(), accounts)
                    binding.addCardTravelAccountsLayout.accountText.text = accounts.firstOrNull()?.description
                    // The spinner and the single-account label are mutually exclusive. The spinner
                    // keeps its adapter even when hidden, and onConfirmClicked reads it
                    // regardless.
                    binding.addCardTravelAccountsLayout.spinner.visibility = if (accounts.size > 1) View.VISIBLE else View.GONE
                    binding.addCardTravelAccountsLayout.accountText.visibility = if (accounts.size > 1) View.GONE else View.VISIBLE
                }
            }

            // A null entry is ignored, so the last shown country stays on screen.
            countryEntryLiveData.observe(viewLifecycleOwner) {
                it ?: return@observe

                binding.countryName.text = it.name

                ContextCompat.getDrawable(requireContext(), it.res).apply {
                    binding.countryIcon.setImageDrawable(this)
                }
            }
        }
    }

    /**
     * The map is emptied first, so it holds only the watchers attached by this call, which are the
     * ones updateText detaches. Every detail except Country gets a watcher, and each reports the
     * new text together with whether its field has focus.
     */
    private fun setTextChangeListeners() {
        this.textWatcherMap.clear()
        with(binding) {

            val cardNumberWatcher : TextWatcher = CreditCardNumberTextWatcher {
                this@AddCardFragment.viewModel.onCardNumberTextChanged(it, cardNumber.isFocused)
            }

            this@AddCardFragment.textWatcherMap[CardDetail.CardNumber] = cardNumberWatcher
            cardNumber.addTextChangedListener(cardNumberWatcher)



            // The lambda's last expression, the view model's cvvLength, is the value handed back
            // to the CVV watcher on each change.
            val cvvWatcher : TextWatcher = CreditCardCvvTextWatcher(cvv) {
                this@AddCardFragment.viewModel.onCardDetailTextChanged(CardDetail.Cvv, it, cvv.isFocused)
                this@AddCardFragment.viewModel.cvvLength
            }

            this@AddCardFragment.textWatcherMap[CardDetail.Cvv] = cvvWatcher
            this.cvv.addTextChangedListener(cvvWatcher)



            val expiryWatcher : TextWatcher = CreditCardDateTextWatcher(expiryDate) {
                this@AddCardFragment.viewModel.onCardDetailTextChanged(CardDetail.ExpiryDate, it, expiryDate.isFocused)
            }

            this@AddCardFragment.textWatcherMap[CardDetail.ExpiryDate] = expiryWatcher
            this.expiryDate.addTextChangedListener(expiryWatcher)



            val startWatcher : TextWatcher = CreditCardDateTextWatcher(startDate) {
                this@AddCardFragment.viewModel.onCardDetailTextChanged(CardDetail.StartDate, it, startDate.isFocused)
            }

            this@AddCardFragment.textWatcherMap[CardDetail.StartDate] = startWatcher
            this.startDate.addTextChangedListener(startWatcher)



            // These fields share the generic watcher. editText is safe to use here because none of
            // them is Country.
            listOf(
                CardDetail.Issue, CardDetail.CardName, CardDetail.FirstName, CardDetail.LastName,
                CardDetail.FirstAddress, CardDetail.SecondAddress, CardDetail.City, CardDetail.Postcode,
                CardDetail.State
            ).forEach {  cardDetail: CardDetail ->
                getElement(cardDetail).editText.let { editText: EditText ->

                    val watcher : TextWatcher = CreditCardTextWatcher {
                        this@AddCardFragment.viewModel.onCardDetailTextChanged(cardDetail, it, editText.isFocused)
                    }

                    this@AddCardFragment.textWatcherMap[cardDetail] = watcher
                    editText.addTextChangedListener(watcher)

                }
            }
        }
    }

    /**
     * A non-null drawable means a type was detected: the image is replaced at once and the icon is
     * shown if it is not already fully shown. null hides it. The checks stop an animation from
     * restarting while it is already running in the same direction.
     */
    private fun toggleCardType(drawable: Drawable?) {
        if (drawable != null) {
            binding.cardType.setImageDrawable(drawable)
            // Nothing is done when the icon is visible and no hide is running. Otherwise a running
            // hide is cancelled; its end listener still sets GONE, and showCardType's start
            // listener sets VISIBLE again, with the width restarting from 0.
            if (!(binding.cardType.visibility == View.VISIBLE && !hideCardType.isStarted)) {
                if (hideCardType.isStarted) hideCardType.cancel()
                if (!showCardType.isStarted) showCardType.start()
            }
        } else {
            // Nothing is done when the icon is not visible and no show is running. Otherwise a
            // running show is cancelled and hideCardType starts from full width.
            if (!(binding.cardType.visibility != View.VISIBLE && !showCardType.isStarted)) {
                if (showCardType.isStarted) showCardType.cancel()
                if (!hideCardType.isStarted) hideCardType.start()
            }
        }
    }

    /**
     * Uses the same guard pattern as toggleCardType, applied to the start date and issue row and
     * its height animators.
     */
    private fun toggleOptional(needsOptional: Boolean) {
        if (needsOptional) {
            if (!(binding.optionalContainer.visibility == View.VISIBLE && !hideOptional.isStarted)) {
                if (hideOptional.isStarted) hideOptional.cancel()
                if (!showOptional.isStarted) showOptional.start()
            }
        } else {
            // Cancelling a running show fires its end listener, which resets the height to
            // WRAP_CONTENT before hideOptional shrinks from the full measured height.
            if (!(binding.optionalContainer.visibility != View.VISIBLE && !showOptional.isStarted)) {
                if (showOptional.isStarted) showOptional.cancel()
                if (!hideOptional.isStarted) hideOptional.start()
            }
        }
    }

    /**
     * Adds a one-shot layout listener to cardsLayout; every call adds another one. After
     * cardsLayout's next layout and once cardConfirmContainer has been laid out, the confirm
     * container's top is raised to the cards' bottom if it sits lower. For example, bottom 800 and
     * top 950 gives a top of 800.
     */
    private fun updateAddPosition() {
        binding.cardsLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removed on its first call, so each listener acts on only one layout pass.
                view.removeOnLayoutChangeListener(this)

                binding.cardConfirmContainer.doOnLayout {
                    // pull the confirm container up to the bottom of the card fields
                    if (binding.cardConfirmContainer.top > binding.cardsLayout.bottom) {
                        binding.cardConfirmContainer.top = binding.cardsLayout.bottom
                    }
                }
            }
        })
    }

    /**
     * A null or unlisted state falls to the else branch: a clear stroke with the element's usual
     * text colour. Only EditText views have their text colour changed or get the keyboard, so for
     * Country only the stroke changes.
     */
    private fun updateState(state: AddCardViewModel.State?, view: View, container: MaterialCardView, textColour: Int, isDarkBackground: Boolean) {
        when (state) {
            // The focus stroke depends on the background: the dark-background colour for card
            // fields, the light one for billing fields.
            AddCardViewModel.State.Focus -> {
                container.setStrokeColor(if (isDarkBackground) darkBackgroundActiveColour else lightBackgroundActiveColour)
                with (view) {
                    if (this is EditText)
                    {
                        setTextColor(textColour)
                        showKeyboard()
                    }
                }
            }
            // An error turns both the stroke and the text red and plays the shake on the
            // container, not on the text.
            AddCardViewModel.State.Error -> {
                container.setStrokeColor(errorColour)
                with (view) {
                    if (this is EditText) setTextColor(errorColour)
                }
                container.startAnimation(animErrorShake)
            }
            else -> {
                container.setStrokeColor(clearColour)
                        with (view) {
                            if (this is EditText) {
                                setTextColor(textColour)
                            }
                        }
            }
        }
    }

    /**
     * Only EditText views are written; any other view passed in, such as the Country container, is
     * left unchanged.
     */
    private fun updateText(field: CardDetail, text: String, view: View) {
        with(view) {
            if (this is EditText) {
                // the watcher is detached so that setting the text is not reported as user input
                this@AddCardFragment.textWatcherMap[field]?.let {
                    (this as TextView).run {
                        removeTextChangedListener(it)
                        setText(text)
                        addTextChangedListener(it)
                    }
                } ?: run {
                    // Used when no watcher is registered for the field, so there is nothing to
                    // detach.
                    setText(text)
                }
            }
        }
    }

    /**
     * The view model gets whether this fragment is visible and whether either payment web view is
     * showing, and decides what the back key does from those.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackKeyPressed(
            isVisible,
            binding.payPalWebView.visibility == View.VISIBLE,
            binding.customPayWebView.visibility == View.VISIBLE
        )
    }

    /**
     * The view model is added as an observer of the fragment's own lifecycle, not the view's, so
     * it must implement a lifecycle observer interface.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddCardScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    /**
     * Detaches the view model from both web views before the base class tears the view down.
     */
    override fun onDestroyView() {
        binding.payPalWebView.listener = null
        binding.customPayWebView.listener = null
        super.onDestroyView()
    }

    /**
     * The colours must be loaded before setObservers and the listeners, because getElement copies
     * them. setAnimations must come before setObservers, since the observers start its animators.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultEditTextColour = ContextCompat.getColor(requireContext(), R.color.text_body)
        lightEditTextColour = ContextCompat.getColor(requireContext(), R.color.light_text)
        errorColour = ContextCompat.getColor(requireContext(), R.color.red)
        setAnimations()
        setObservers()
        setClickListeners()
        setFocusListeners()
        setTextChangeListeners()
        setEditorActionListeners()
        // From here on, both web views report their events to the view model.
        binding.payPalWebView.listener = viewModel
        binding.customPayWebView.listener = viewModel
        updateAddPosition()
    }

    /**
     * One listener serves every text field. getCardDetail turns the view into its detail, and the
     * view model hears both gaining and losing focus.
     */
    private fun setFocusListeners() {
        with(binding) {

            View.OnFocusChangeListener { focusedView, hasFocus ->
                this@AddCardFragment.viewModel.onCardDetailFocus(getCardDetail(focusedView), hasFocus)
            }.let {
                cardNumber.onFocusChangeListener = it
                expiryDate.onFocusChangeListener = it
                this.startDate.onFocusChangeListener = it
                issue.onFocusChangeListener = it
                cvv.onFocusChangeListener = it
                cardName.onFocusChangeListener = it
                firstName.onFocusChangeListener = it
                lastName.onFocusChangeListener = it
                firstAddress.onFocusChangeListener = it
                secondAddress.onFocusChangeListener = it
                city.onFocusChangeListener = it
                postcode.onFocusChangeListener = it
                state.onFocusChangeListener = it
            }
        }
    }

    /**
     * Registration uses the shared register animations, with the views listed by id. Otherwise the
     * scroll view scales and fades while the confirm container slides from the bottom for 350 ms.
     */
    override fun setupAnimations() {
        if (this.viewModel.isRegistering()) {
            AnimationUtility.setupRegisterAnimations(
                    this,
                    R.id.cardsBackground,
                    R.id.cardTitle,
                    R.id.consentSubheading,
                    R.id.cardDetails,
                    R.id.firstNameContainer,
                    R.id.lastNameContainer,
                    R.id.cardNameContainer,
                    R.id.firstAddressContainer,
                    R.id.secondAddressContainer,
                    R.id.cityContainer,
                    R.id.stateContainer,
                    R.id.postcodeContainer,
                    R.id.countryParentContainer,
                    R.id.cardConfirmContainer
            )
        } else {
            val scaleAndFadeEnterSet = TransitionSet().apply {
                val descriptionSpring = ScaleAndFade().apply {
                    addTarget(R.id.scrollView)
                    duration = 350L
                    interpolator = DecelerateInterpolator()
                }
                val confirmSlide = Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.cardConfirmContainer)
                    duration = 350L
                    interpolator = DecelerateInterpolator()
                }

                addTransition(descriptionSpring)
                addTransition(confirmSlide)
            }
            // Entering and re-entering share one set, with decelerating motion.
            enterTransition = scaleAndFadeEnterSet
            reenterTransition = scaleAndFadeEnterSet

            // Exiting and returning share a separate set whose slide accelerates as it leaves.
            val scaleAndFadeExitSet = TransitionSet().apply {
                val descriptionSpring = ScaleAndFade().apply {
                    addTarget(R.id.scrollView)
                    duration = 350L
                    interpolator = DecelerateInterpolator()
                }
                val confirmSlide = Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.cardConfirmContainer)
                    duration = 350L
                    interpolator = AccelerateInterpolator()
                }

                addTransition(descriptionSpring)
                addTransition(confirmSlide)
            }
            exitTransition = scaleAndFadeExitSet
            returnTransition = scaleAndFadeExitSet
        }
    }

    /**
     * Returns FRAGMENT_TAG, the tag for this fragment.
     */
    override val fragmentTag: String
        get() = FRAGMENT_TAG
}
