/*
 * A FrameLayout that inflates a main add-payment button plus card, personal-account and PayPal
 * sub-buttons with labels, and fans the sub-buttons open or closed behind a rotating icon. Every
 * button click goes through onClick. When at least two payment types are available, the main
 * button toggles the sub-buttons; otherwise it calls the single matching Listener method directly.
 * Availability is the updateFab flags ANDed with WalletController support checks. The show and
 * hide AnimatorSets are rebuilt from that availability before each start, and a press during a
 * running animation rebuilds the opposite set from the current animated values so the motion
 * reverses in place.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.ralvirex.premiumapp3.databinding.PopUpFabBinding
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.mikepenz.iconics.utils.setColorInt

/**
 * Implements View.OnClickListener itself, so all four buttons share onClick, which tells them
 * apart by view identity.
 */
class PopUpFab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Callbacks to the host. onAddPaymentClicked fires on each real tap of the main button when
     * several types are available, before the menu toggles. The add*Clicked methods fire from the
     * sub-buttons, or from the main button when only one type is available.
     */
    interface Listener {

        fun onAddPaymentClicked()
        fun addCardClicked()
        fun addAccountClicked()
        fun addPayPalClicked()
    }

    /**
     * Assigned once in init with attachToParent true, so the inflated layout becomes this
     * FrameLayout's child.
     */
    private var binding: PopUpFabBinding

    /**
     * Recreated by every setUpShowButtonsSet/setUpHideButtonsSet call. addPaymentOnClick reads
     * their animatedValue and animatedFraction with !! to resume a reversal, which relies on both
     * setup methods having run in init.
     */
    private var rotateClockwise: ObjectAnimator? = null
    private var rotateAnticlockwise: ObjectAnimator? = null
    private var slideUpAddPaymentBtn: ObjectAnimator? = null
    private var showAddCard: ValueAnimator? = null
    private var hideAddCard: ValueAnimator? = null
    private var showAddAccount: ValueAnimator? = null
    private var hideAddAccount: ValueAnimator? = null
    private var showAddPayPal: ValueAnimator? = null
    private var hideAddPayPal: ValueAnimator? = null
    /**
     * The subsets play the sub-button animators one after another; the outer sets run a subset
     * together with the icon rotation. All four are replaced on each setup call, so running state
     * is only meaningful on the current instances.
     */
    private var showButtonsSubset = AnimatorSet()
    private var hideButtonsSubset = AnimatorSet()
    private var showButtonsAnimatorSet = AnimatorSet()
    private var hideButtonsAnimatorSet = AnimatorSet()
    /**
     * Set true when the show set ends and false when the hide set ends. Animator.cancel also sends
     * onAnimationEnd, so a cancelled set flips it too.
     */
    private var isSubButtonsVisible: Boolean = false
    /**
     * Only the slide-up end listener sets this, and nothing resets it. Once a slide-up has
     * finished, updateFab no longer moves the main button.
     */
    private var isAddPaymentBtnVisible: Boolean = false
    /**
     * Caller-side switches from updateFab. Each is ANDed with WalletController support in the
     * is*Enabled checks, so true alone does not make a type available.
     */
    private var cardEnabled: Boolean = true
    private var accountEnabled: Boolean = true
    private var paypalEnabled: Boolean = true
    /**
     * Must be assigned before any click, and before addPaymentOnClick runs with isScrolling false;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    init {
        val ctx = context

        binding = PopUpFabBinding.inflate(LayoutInflater.from(ctx), this, true)

        // Marks the button selected and enabled so its colour state list resolves for that state;
        // the sub-buttons below get the secondary colours.
        binding.selectPaymentAddPaymentBtn.apply {
            setCardBackgroundColor(SettingsController.primaryColourStateList)
            isSelected = true
            isEnabled = true
            setOnClickListener(this@PopUpFab)
        }

        binding.selectPaymentAddAccountBtn.apply {
            setCardBackgroundColor(SettingsController.secondaryColourStateList)
            isSelected = true
            isEnabled = true
            setOnClickListener(this@PopUpFab)
        }

        binding.selectPaymentAddCardBtn.apply {
            setCardBackgroundColor(SettingsController.secondaryColourStateList)
            isSelected = true
            isEnabled = true
            setOnClickListener(this@PopUpFab)
        }

        // The PayPal button only gets the shared click handler here; its colours come from the
        // layout.
        binding.selectPaymentAddPayPalBtn.setOnClickListener(this@PopUpFab)

        binding.selectPaymentAddPaymentIcon.icon?.setColorInt(SettingsController.primaryContrastColour)
        binding.selectPaymentAddAccountIcon.icon?.setColorInt(SettingsController.secondaryContrastColour)
        binding.selectPaymentAddCardIcon.icon?.setColorInt(SettingsController.secondaryContrastColour)

        // Runs after inflation because the animators target binding views. The show/hide sets
        // built here use the default flags, all true, and are rebuilt before each use anyway.
        setUpAddPaymentBtnAnimation()
        setUpShowButtonsSet()
        setUpHideButtonsSet()
    }

    /**
     * With isScrolling true, addPaymentOnClick never notifies the listener or opens the menu. It
     * reverses a running show into a hide, or hides open sub-buttons. The guard matters because
     * isSubButtonsVisible stays true until a hide finishes, so without it each scroll event would
     * restart a running hide from fully open.
     */
    fun scrollFix() {
        if (!hideButtonsAnimatorSet.isRunning) {
            addPaymentOnClick(true)
        }
    }

    /**
     * Stores the flags and resets each sub-button and its label. An unavailable one becomes GONE;
     * an available one becomes INVISIBLE, the only state the show animation turns VISIBLE. The
     * sets are not rebuilt here; addPaymentOnClick rebuilds them from the new availability before
     * starting one.
     */
    fun updateFab(cardEnabled: Boolean = true, accountEnabled: Boolean = true, paypalEnabled: Boolean = true) {
        this.cardEnabled = cardEnabled
        this.accountEnabled = accountEnabled
        this.paypalEnabled = paypalEnabled

        val isAccountEnabled = isPersonalAccountEnabled()
        val isPayPalEnabled = isPayPalEnabled()
        val isCardEnabled = isCreditCardEnabled()

        if (!isAccountEnabled) {
            binding.selectPaymentAddAccountBtn.visibility = View.GONE
            binding.selectPaymentAddAccountLabel.visibility = View.GONE
        } else {
            binding.selectPaymentAddAccountBtn.visibility = View.INVISIBLE
            binding.selectPaymentAddAccountLabel.visibility = View.INVISIBLE
        }

        if (!isPayPalEnabled) {
            binding.selectPaymentAddPayPalBtn.visibility = View.GONE
            binding.selectPaymentAddPayPalLabel.visibility = View.GONE
        } else {
            binding.selectPaymentAddPayPalBtn.visibility = View.INVISIBLE
            binding.selectPaymentAddPayPalLabel.visibility = View.INVISIBLE
        }
        if (!isCardEnabled) {
            binding.selectPaymentAddCardBtn.visibility = View.GONE
            binding.selectPaymentAddCardLabel.visibility = View.GONE
        } else {
            binding.selectPaymentAddCardBtn.visibility = View.INVISIBLE
            binding.selectPaymentAddCardLabel.visibility = View.INVISIBLE
        }

        // GONE only when no type is available. With exactly one type available the button stays
        // visible and a tap calls that type's listener method directly.
        binding.selectPaymentAddPaymentBtn.visibility = if (!isAccountEnabled && !isPayPalEnabled && !isCardEnabled) GONE else VISIBLE

        // Setting y to y + height raises translationY by the button's height, which the slide-up
        // then animates back to 0. For a 56 px button, it starts 56 px low and rises into place
        // over 350 ms. The isRunning check stops repeated calls from stacking offsets; before
        // layout, height is 0 and the button does not move.
        if (!isAddPaymentBtnVisible && !slideUpAddPaymentBtn!!.isRunning) {
            binding.selectPaymentAddPaymentBtn.apply {
                y = this.y + height
            }
            slideUpAddPaymentBtn!!.start()
        }
    }

    /**
     * Branch order matters. A running hide is reversed only on a real tap; a running show is
     * reversed by taps and scrolls alike. An open menu is hidden from defaults, and a closed one
     * is opened only on a real tap. With fewer than two types, a real tap goes straight to the one
     * available type's listener method.
     */
    private fun addPaymentOnClick(isScrolling: Boolean = false) {
        if(canAddMultiplePaymentTypes()) {
            if (!isScrolling) {
                listener.onAddPaymentClicked()
            }

            if (hideButtonsAnimatorSet.isRunning && !isScrolling) {
                // Captures where the hide has reached so the rebuilt show starts from those
                // rotation and alpha values instead of jumping.
                val rotateHideBtnValue = (rotateAnticlockwise!!.animatedValue as Float)
                val hideButtonCardAlphaValue = hideAddCard!!.animatedValue as Float
                val hideButtonAccountAlphaValue = hideAddAccount!!.animatedValue as Float
                val hideButtonPayPalAlphaValue = hideAddPayPal!!.animatedValue as Float

                // Each reverse duration equals the share of the 100 ms base already covered. For
                // example, an animatedFraction of 0.4 gives (0.4 * 100).toLong() = 40 ms, and the
                // rotation doubles it to 80 ms.
                val rotateHideBtnDuration = (rotateAnticlockwise!!.animatedFraction * 100).toLong()
                val hideButtonCardDuration = (hideAddCard!!.animatedFraction * 100).toLong()
                val hideButtonAccountDuration = (hideAddAccount!!.animatedFraction * 100).toLong()
                val hideButtonPayPalDuration = (hideAddPayPal!!.animatedFraction * 100).toLong()

                // Cancel comes before the rebuild because cancel also fires the hide set's end
                // listener. That sets isSubButtonsVisible false, matching the menu that is about
                // to open.
                hideButtonsAnimatorSet.cancel()
                setUpShowButtonsSet(
                    rotateHideBtnValue,
                    hideButtonCardAlphaValue,
                    hideButtonAccountAlphaValue,
                    hideButtonPayPalAlphaValue,
                    rotateHideBtnDuration,
                    hideButtonCardDuration,
                    hideButtonAccountDuration,
                    hideButtonPayPalDuration
                )
                showButtonsAnimatorSet.start()
            } else if (showButtonsAnimatorSet.isRunning) {
                val rotateShowBtnValue = (rotateClockwise!!.animatedValue as Float)
                val showButtonCardAlpha = showAddCard!!.animatedValue as Float
                val showButtonAccountAlpha = showAddAccount!!.animatedValue as Float
                val showButtonPayPalAlpha = showAddPayPal!!.animatedValue as Float

                val rotateShowBtnDuration = (rotateClockwise!!.animatedFraction * 100).toLong()
                val showButtonCardDuration = (showAddCard!!.animatedFraction * 100).toLong()
                val showButtonAccountDuration = (showAddAccount!!.animatedFraction * 100).toLong()
                val showButtonPayPalDuration = (showAddPayPal!!.animatedFraction * 100).toLong()

                // Cancelling the show fires its end listener, making the sub-buttons clickable and
                // marking them visible; the hide set's start listener then makes them
                // non-clickable again.
                showButtonsAnimatorSet.cancel()
                setUpHideButtonsSet(
                    rotateShowBtnValue, showButtonCardAlpha, showButtonAccountAlpha, showButtonPayPalAlpha,
                    rotateShowBtnDuration, showButtonCardDuration, showButtonAccountDuration, showButtonPayPalDuration
                )
                hideButtonsAnimatorSet.start()
            } else if (isSubButtonsVisible) {
                setUpHideButtonsSet()
                hideButtonsAnimatorSet.start()
            } else if (!isScrolling) {
                setUpShowButtonsSet()
                showButtonsAnimatorSet.start()
            }
        } else if (!isScrolling && isCreditCardEnabled()) {
            listener.addCardClicked()
        } else if (!isScrolling && isPersonalAccountEnabled()) {
            listener.addAccountClicked()
        } else if (!isScrolling && isPayPalEnabled()) {
            listener.addPayPalClicked()
        }
    }

    /**
     * Notifies the listener first. For the MyPOS or Stripe providers it then closes the menu at
     * once, with no animation: icon rotation 0, all sub-buttons and labels INVISIBLE, and
     * isSubButtonsVisible false. With other providers the menu stays open.
     */
    private fun addCardOnClick() {
        listener.addCardClicked()

        val provider = SettingsController.creditCardProvider

        if (provider.isMyPOS || provider.isStripe) {
            binding.selectPaymentAddPaymentIcon.rotation = 0.0f
            binding.selectPaymentAddCardBtn.visibility =  INVISIBLE
            binding.selectPaymentAddAccountBtn.visibility =  INVISIBLE
            binding.selectPaymentAddPayPalBtn.visibility =  INVISIBLE
            binding.selectPaymentAddCardLabel.visibility =  INVISIBLE
            binding.selectPaymentAddAccountLabel.visibility =  INVISIBLE
            binding.selectPaymentAddPayPalLabel.visibility =  INVISIBLE
            isSubButtonsVisible = false
        }
    }

    /**
     * True when at least two of the three types are available. Card plus PayPal without account
     * gives true; card alone gives false.
     */
    private fun canAddMultiplePaymentTypes(): Boolean {
        return (isCreditCardEnabled() && isPersonalAccountEnabled()) || (isCreditCardEnabled() && isPayPalEnabled()) || (isPersonalAccountEnabled() && isPayPalEnabled())
    }

    private fun isCreditCardEnabled(): Boolean {
        return cardEnabled && WalletController.doesSupport(GetMyWalletContent.Method.CreditCard)
    }

    private fun isPersonalAccountEnabled(): Boolean{
        return accountEnabled && WalletController.doesSupport(GetMyWalletContent.Method.PersonalAccount)
    }

    /**
     * PayPal also needs no existing PayPal entry in WalletController.getPaymentMethods(). A null
     * list counts as having none, so PayPal stays offered.
     */
    private fun isPayPalEnabled(): Boolean {
        return if (paypalEnabled && WalletController.doesSupport(GetMyWalletContent.Method.PayPal)) {
            !(WalletController.getPaymentMethods()?.any { it.isPayPal } ?: false)
        } else {
            false
        }
    }

    private fun setUpAddPaymentBtnAnimation() {
        // Animates translationY to 0 from wherever updateFab moved it.
        slideUpAddPaymentBtn = ObjectAnimator.ofFloat(binding.selectPaymentAddPaymentBtn, View.TRANSLATION_Y, 0F).apply {
            interpolator = DecelerateInterpolator()
            duration = 350

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Also fires on cancel, since Animator.cancel sends onAnimationEnd, so a cancelled
                // slide-up still makes the button clickable and counts as visible.
                override fun onAnimationEnd(animation: Animator) {
                    binding.selectPaymentAddPaymentBtn.isClickable = true
                    isAddPaymentBtnVisible = true
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    /**
     * The defaults describe a fully open menu, with rotation 45 and alpha 1 closing to 0 over 100
     * ms per button. addPaymentOnClick passes the values and fractions it captured from a
     * cancelled show instead.
     */
    private fun setUpHideButtonsSet(
        rotateStartValue: Float = 45F,
        cardStartValue: Float = 1F,
        accountStartValue: Float = 1F,
        payPalStartValue: Float = 1F,
        rotateDuration: Long = 100,
        cardDuration: Long = 100,
        accountDuration: Long = 100,
        payPalDuration: Long = 100
    ) {
        // Allow the FAB to rotate anticlockwise which indicates it can be used to hide the other buttons
        rotateAnticlockwise = ObjectAnimator.ofFloat(binding.selectPaymentAddPaymentIcon, View.ROTATION, rotateStartValue, 0F).apply {
            // The rotation runs at twice the given duration, so 200 ms with the defaults.
            duration = rotateDuration * 2
            interpolator = DecelerateInterpolator()
        }

        // Hide add payment card button
        hideAddCard = ValueAnimator.ofFloat(cardStartValue, 0F).apply {
            duration = cardDuration
            // The same value drives alpha and scale, so each button shrinks as it fades; at 0 it
            // is invisible but keeps VISIBLE visibility.
            addUpdateListener { animation -> updateCardHideFrame(binding, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                }

                // Snaps the button to the start value before the first frame, which matters when
                // the start value comes from a reversed show.
                override fun onAnimationStart(animation: Animator){
                    binding.selectPaymentAddCardBtn.apply {
                        alpha = cardStartValue
                    }
                    binding.selectPaymentAddCardLabel.apply{
                        alpha = cardStartValue
                    }
                }
            })
        }

        // Hide add payment account button
        hideAddAccount = ValueAnimator.ofFloat(accountStartValue, 0F).apply {
            duration = accountDuration
            addUpdateListener { animation -> updateAccountHideFrame(binding, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator){
                    binding.selectPaymentAddAccountBtn.apply {
                        alpha = accountStartValue
                    }
                    binding.selectPaymentAddAccountLabel.apply{
                        alpha = accountStartValue
                    }
                }
            })
        }

        // Hide add payment with PayPal button
        hideAddPayPal = ValueAnimator.ofFloat(payPalStartValue, 0F).apply {
            duration = payPalDuration
            addUpdateListener { animation -> updatePayPalHideFrame(binding, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator){
                    binding.selectPaymentAddPayPalBtn.apply {
                        alpha = payPalStartValue
                    }
                    binding.selectPaymentAddPayPalLabel.apply{
                        alpha = payPalStartValue
                    }
                }
            })
        }

        hideButtonsSubset = AnimatorSet().apply {
            interpolator = AccelerateInterpolator()

            // Hides in the reverse of the show order, so the last button shown is the first
            // hidden. With fewer than two types available no branch matches, the subset stays
            // empty and only the icon rotates.
            when {
                isCreditCardEnabled() && isPersonalAccountEnabled() && isPayPalEnabled() -> {
                    playSequentially(hideAddPayPal, hideAddAccount, hideAddCard)
                }

                isCreditCardEnabled() && isPersonalAccountEnabled() -> {
                    playSequentially(hideAddAccount, hideAddCard)
                }

                isCreditCardEnabled() && isPayPalEnabled() -> {
                    playSequentially(hideAddPayPal, hideAddCard)
                }

                isPersonalAccountEnabled() && isPayPalEnabled() -> {
                    playSequentially(hideAddPayPal, hideAddAccount)
                }
            }
        }

        hideButtonsAnimatorSet = AnimatorSet().apply {
            playTogether(rotateAnticlockwise, hideButtonsSubset)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Also fires on cancel, so a reversed hide has already cleared the flag before the
                // show starts.
                override fun onAnimationEnd(animation: Animator) {
                    isSubButtonsVisible = false
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                // Sub-buttons stop taking clicks as soon as hiding begins, not when they have
                // faded out.
                override fun onAnimationStart(animation: Animator) {
                    binding.selectPaymentAddCardBtn.isClickable = false
                    binding.selectPaymentAddAccountBtn.isClickable = false
                    binding.selectPaymentAddPayPalBtn.isClickable = false
                }
            })
        }
    }

    /**
     * The defaults describe a closed menu, with rotation 0 and alpha/scale 0 opening to 45 and 1.
     * Rotation again runs at twice the given duration.
     */
    private fun setUpShowButtonsSet(
        rotateStartValue: Float = 0F,
        cardStartValue: Float = 0F,
        accountStartValue: Float = 0F,
        payPalStartValue: Float = 0F,
        rotateDuration: Long = 100,
        cardDuration: Long = 100,
        accountDuration: Long = 100,
        payPalDuration: Long = 100
    ) {
        // Allow the FAB to rotate clockwise which indicates it can be used to show the other buttons
        rotateClockwise = ObjectAnimator.ofFloat(binding.selectPaymentAddPaymentIcon, View.ROTATION, rotateStartValue, 45F).apply {
            duration = rotateDuration * 2
        }

        // Show add payment card button
        showAddCard = ValueAnimator.ofFloat(cardStartValue, 1.0F).apply {
            duration = cardDuration
            addUpdateListener { animation -> updateCardShowScale(binding, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                // Only INVISIBLE views are made VISIBLE, so a button updateFab set to GONE stays
                // GONE even if its animator plays.
                override fun onAnimationStart(animation: Animator){
                    binding.selectPaymentAddCardBtn.apply {
                        alpha = cardStartValue
                        if (visibility == INVISIBLE){
                            this.visibility = VISIBLE
                        }
                    }
                    binding.selectPaymentAddCardLabel.apply{
                        alpha = cardStartValue
                        if (visibility == INVISIBLE){
                            this.visibility = VISIBLE
                        }
                    }
                }
            })
        }

        // Show add payment personal account button
        showAddAccount = ValueAnimator.ofFloat(accountStartValue, 1.0F).apply {
            duration = accountDuration
            addUpdateListener { animation -> updateAccountShowFrame(binding, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator){
                    binding.selectPaymentAddAccountBtn.apply {
                        alpha = accountStartValue
                        if (visibility == INVISIBLE){
                            this.visibility = VISIBLE
                        }
                    }
                    binding.selectPaymentAddAccountLabel.apply{
                        alpha = accountStartValue
                        if (visibility == INVISIBLE){
                            this.visibility = VISIBLE
                        }
                    }
                }
            })
        }

        // Show add payment PayPal button
        showAddPayPal = ValueAnimator.ofFloat(payPalStartValue, 1.0F).apply {
            duration = payPalDuration
            addUpdateListener { animation -> updatePayPalShowFrame(binding, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator){
                    binding.selectPaymentAddPayPalBtn.apply {
                        alpha = payPalStartValue
                        if (visibility == INVISIBLE){
                            this.visibility = VISIBLE
                        }
                    }
                    binding.selectPaymentAddPayPalLabel.apply{
                        alpha = payPalStartValue
                        if (visibility == INVISIBLE){
                            this.visibility = VISIBLE
                        }
                    }
                }
            })
        }

        // Order is card, account, PayPal; each button starts only after the previous one finishes.
        showButtonsSubset = AnimatorSet().apply {
            when {
                isCreditCardEnabled() && isPersonalAccountEnabled() && isPayPalEnabled() -> {
                    playSequentially(showAddCard, showAddAccount, showAddPayPal)
                }

                isCreditCardEnabled() && isPersonalAccountEnabled() -> {
                    playSequentially(showAddCard, showAddAccount)
                }

                isCreditCardEnabled() && isPayPalEnabled() -> {
                    playSequentially(showAddCard, showAddPayPal)
                }

                isPersonalAccountEnabled() && isPayPalEnabled() -> {
                    playSequentially(showAddAccount, showAddPayPal)
                }
            }
        }

        showButtonsAnimatorSet = AnimatorSet().apply {
            interpolator = DecelerateInterpolator()

            playTogether(rotateClockwise, showButtonsSubset)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Runs on normal end and on cancel. After this the sub-buttons take clicks and a
                // main-button tap hides them.
                override fun onAnimationEnd(animation: Animator) {
                    binding.selectPaymentAddCardBtn.isClickable = true
                    binding.selectPaymentAddAccountBtn.isClickable = true
                    binding.selectPaymentAddPayPalBtn.isClickable = true
                    isSubButtonsVisible = true
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    companion object {
        /**
         * Matches the 100 ms default durations in both setup methods.
         */
        private const val SHOW_HIDE_DURATION = 100L

        // Public and static so that PopUpFabAnimationListener can call them as well.
        @JvmStatic fun updateAccountShowFrame(binding: PopUpFabBinding, animation: ValueAnimator) {
            binding.selectPaymentAddAccountBtn.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddAccountLabel.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddAccountBtn.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddAccountLabel.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddAccountBtn.scaleY =
                animation.animatedValue as Float
            binding.selectPaymentAddAccountLabel.scaleY =
                animation.animatedValue as Float
        }

        /**
         * Despite the name, sets alpha as well as scale from the animated value, like the other
         * frame updaters; driven by showAddCard.
         */
        @JvmStatic fun updateCardShowScale(binding: PopUpFabBinding, animation: ValueAnimator) {
            binding.selectPaymentAddCardBtn.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddCardLabel.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddCardBtn.scaleY =
                animation.animatedValue as Float
            binding.selectPaymentAddCardLabel.scaleY =
                animation.animatedValue as Float
            binding.selectPaymentAddCardBtn.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddCardLabel.apply{
                alpha = animation.animatedValue as Float
            }
        }

        /**
         * Static and given the binding explicitly, so it can run outside an instance; here
         * hideAddPayPal drives it.
         */
        @JvmStatic fun updatePayPalHideFrame(binding: PopUpFabBinding, animation: ValueAnimator)
        {
            binding.selectPaymentAddPayPalBtn.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddPayPalLabel.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddPayPalBtn.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddPayPalLabel.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddPayPalBtn.scaleY =
                animation.animatedValue as Float
            binding.selectPaymentAddPayPalLabel.scaleY =
                animation.animatedValue as Float
        }

        /**
         * Driven by hideAddCard; writes the animated value to alpha, scaleX and scaleY of the card
         * button and its label.
         */
        @JvmStatic fun updateCardHideFrame(binding: PopUpFabBinding, animation: ValueAnimator){
            binding.selectPaymentAddCardBtn.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddCardLabel.apply{
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddCardBtn.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddCardLabel.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddCardBtn.scaleY =
                animation.animatedValue as Float
            binding.selectPaymentAddCardLabel.scaleY =
                animation.animatedValue as Float
        }

        /**
         * Driven by showAddPayPal; the writes are the same as updatePayPalHideFrame, and only the
         * animator's direction differs.
         */
        @JvmStatic fun updatePayPalShowFrame(binding: PopUpFabBinding, animation: ValueAnimator)
        {
            binding.selectPaymentAddPayPalBtn.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddPayPalLabel.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddPayPalBtn.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddPayPalLabel.scaleX =
                animation.animatedValue as Float
            binding.selectPaymentAddPayPalBtn.scaleY =
                animation.animatedValue as Float
            binding.selectPaymentAddPayPalLabel.scaleY =
                animation.animatedValue as Float
        }

        /**
         * Driven by hideAddAccount with the same writes as the other frame updaters.
         */
        @JvmStatic fun updateAccountHideFrame(binding: PopUpFabBinding, animation: ValueAnimator) {
            binding.selectPaymentAddAccountBtn.apply{
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddAccountLabel.apply {
                alpha = animation.animatedValue as Float
            }
            binding.selectPaymentAddAccountBtn.scaleX = animation.animatedValue as Float
            binding.selectPaymentAddAccountLabel.scaleX = animation.animatedValue as Float
            binding.selectPaymentAddAccountBtn.scaleY = animation.animatedValue as Float
            binding.selectPaymentAddAccountLabel.scaleY = animation.animatedValue as Float
        }
    }

    /**
     * Only the card button goes through extra handling; account and PayPal taps notify the
     * listener and leave the menu as it is. Clicks from any other view are ignored.
     */
    override fun onClick(view: View) {
        when(view) {
            binding.selectPaymentAddPaymentBtn -> addPaymentOnClick()
            binding.selectPaymentAddCardBtn -> addCardOnClick()
            binding.selectPaymentAddAccountBtn -> listener.addAccountClicked()
            binding.selectPaymentAddPayPalBtn -> listener.addPayPalClicked()
        }
    }

    /**
     * Makes activity and fragment transitions move this whole control as one unit instead of
     * animating its child buttons separately.
     */
    override fun isTransitionGroup() = true
}
