/*
 * Shows a travel program's validation questions, collects the answers, sends them to
 * BookingController for checking, and books the program once every answer comes back valid.
 * onViewCreated reads the program from the fragment parameters. It builds one input row per
 * question according to its answer mode, adding linked questions before normal ones so each linked
 * row can be hidden and placed straight after its parent. Text watchers and the spinner listener
 * write each answer into its ValidationQuestion and call checkIfQuestionHasLinkedQuestion, which
 * fades linked rows in or out. Submitting sends one validation request per question. The response
 * handler collects the per-question results until none is pending, then marks errors or calls
 * setTravelProgram.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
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
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.TravelProgramQuestionsScreenBinding
import com.ralvirex.premiumapp3.databinding.TravelQuestionExactBinding
import com.ralvirex.premiumapp3.databinding.TravelQuestionExactHiddenBinding
import com.ralvirex.premiumapp3.databinding.TravelQuestionFreeTypeBinding
import com.ralvirex.premiumapp3.databinding.TravelQuestionRegexBinding
import com.ralvirex.premiumapp3.databinding.TravelQuestionSelectBinding
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_TRAVEL_PROGRAM_QA_ERROR
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_TRAVEL_PROGRAM_QA_RESPONSE
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent.AnswerMode
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent.ValidationQuestion
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.google.android.material.card.MaterialCardView

import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the click listener for the confirm button and as the editor-action listener for
 * every text card, so the keyboard's send key and the button share one submit path.
 */
class TravelProgramQuestionsFragment : BaseFragment<TravelProgramQuestionsScreenBinding>(), View.OnClickListener, TextView.OnEditorActionListener {
    private var travelProgram: GetTravelProgramContent? = null
    /**
     * Each pair holds a linked question and the root view inflated for it. Rows are kept here
     * hidden until their parent question's row is added.
     */
    private var linkedQuestion: MutableList<Pair<ValidationQuestion, View>> = arrayListOf()
    /**
     * Card of the last text question among the normal questions. A Select question returns no
     * card, so if the last normal question is a Select this holds an earlier card.
     */
    private var lastCard : CardViewEditText? = null
    /**
     * Raised while a linked row is fading so that a send action from the keyboard does not submit
     * mid-animation. It is cleared when the fade ends or is cancelled.
     */
    var animatingLinkedAnswer = false
    /**
     * Questions with linkedToQuestionId of -1, in program order. The text watchers compare a
     * card's tag with the id of its last element to decide which IME action to show.
     */
    var listOfNormalQuestions : MutableList<ValidationQuestion>? = null
    private var animErrorShake: TranslateAnimation? = null



    /**
     * Enter and reenter share one set with decelerating 350 ms transitions, and exit and return
     * share another with accelerating ones. Text slides from the top, the question list scales and
     * fades, and the confirm button slides from the bottom.
     */
    override fun setupAnimations() {
        fun TransitionSet.configure(isExitTransition: Boolean) {
            val interpolator = if (isExitTransition) AccelerateInterpolator() else DecelerateInterpolator()
            val duration = 350L

            // Returns the transition itself, so chained calls add several targets to the same
            // Slide.
            fun <T : Transition> T.configure(target: Int) = this.apply {
                addTarget(target)
                setDuration(duration)
                setInterpolator(interpolator)
            }
            // The white cover only slides in; exit transitions leave it in place
            val topSlide = Slide(Gravity.TOP).configure(R.id.txtTravelProgramQuestionsTitleText)
                .configure(R.id.txtTravelProgramQuestionsDescriptionText).configure(R.id.txtTravelProgramQuestionsBudgetText)
            if (!isExitTransition) topSlide.configure(R.id.whiteCoverTravelProgramQuestions)
            addTransition(topSlide)
            addTransition(ScaleAndFade().configure(R.id.travelProgramQuestions))
            val bottomSlide = Slide(Gravity.BOTTOM).configure(R.id.travelProgramConfirm)
            if (!isExitTransition) bottomSlide.configure(R.id.whiteCoverTravelProgramQuestions)
            addTransition(bottomSlide)
        }

        TransitionSet().apply { configure(false) }.also {
            enterTransition = it
            reenterTransition = it
        }
        TransitionSet().also {
            it.configure(true)
            exitTransition = it
            returnTransition = it
        }
    }

    override val fragmentTag = FRAGMENT_TAG
    /**
     * Keyboard is hidden before popping so it does not stay open over the previous screen.
     */
    override fun onBackKeyPressed() {
        if (!isVisible) return
        _binding.hideKeyboard()
        presentationController.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TravelProgramQuestionsScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Builds the row for an Exact question; the card's tag and the row's tag both hold the
     * question id so later lookups can find it.
     */
    private fun exactTypeQuestion(question: ValidationQuestion):CardViewEditText{
        val binding = TravelQuestionExactBinding.inflate(LayoutInflater.from(activity))
        binding.root.tag = question.id
        val txtQuestion = binding.questionTitleExact
        val card = binding.cardExact
        card.tag = question.id
        card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        txtQuestion.text = question.question

        card.setCustomTextWatcher(
            object : TextWatcher() {
                // On every edit the old error is cleared and the answer is stored. If this is the
                // last normal question, the action key becomes NEXT when a linked row is revealed
                // and SEND otherwise. The input is restarted only when SEND replaces a different
                // action, so the keyboard redraws its key.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    card.setError(null)
                    question.answer = s.toString()
                    if (checkIfQuestionHasLinkedQuestion(binding.root.tag as Long, question.answer!!)) {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                        }
                    } else {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            val imeActionId = card.getEditText().imeOptions
                            card.setImeOptions(EditorInfo.IME_ACTION_SEND)
                            if (imeActionId != card.getEditText().imeOptions) {
                                val imm =
                                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.restartInput(card.getEditText())
                            }
                        }
                    }
                }
            }
        )


        card.getEditText().setOnEditorActionListener(this)
        linkedQuestionCheck(question, binding.root)

        return card

    }
    /**
     * Same row setup as exactTypeQuestion, using the hidden-input layout and bindings.
     */
    private fun exactHiddenTypeQuestion(question: ValidationQuestion):CardViewEditText{
        val binding = TravelQuestionExactHiddenBinding.inflate(LayoutInflater.from(activity))
        binding.root.tag = question.id
        val txtQuestion = binding.questionTitleExactHidden
        val card = binding.cardExactHidden
        card.tag = question.id
        card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        txtQuestion.text = question.question

        card.setCustomTextWatcher(
            object : TextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Flag is held up for the length of the watcher so that a send action fired
                    // during this edit is ignored by onEditorAction.
                    animatingLinkedAnswer = true
                    card.setError(null)
                    question.answer = s.toString()
                    if (checkIfQuestionHasLinkedQuestion(binding.root.tag as Long, question.answer!!)) {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                        }
                    } else {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            val imeActionId = card.getEditText().imeOptions
                            card.setImeOptions(EditorInfo.IME_ACTION_SEND)
                            if (imeActionId != card.getEditText().imeOptions) {
                                val imm =
                                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.restartInput(card.getEditText())
                            }
                        }
                    }
                    animatingLinkedAnswer = false
                }
            }
        )


        linkedQuestionCheck(question, binding.root)
        card.getEditText().setOnEditorActionListener(this)

        return card

    }
    /**
     * Same row setup as exactTypeQuestion, using the free-type layout and bindings.
     */
    private fun freeTypeQuestionType(question: ValidationQuestion):CardViewEditText{
        val binding = TravelQuestionFreeTypeBinding.inflate(LayoutInflater.from(activity))
        binding.root.tag = question.id
        val txtQuestion = binding.questionTitleFreeType
        val card = binding.cardFreeType
        card.tag = question.id
        card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        txtQuestion.text = question.question

        card.setCustomTextWatcher(
            object : TextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    card.setError(null)
                    question.answer = s.toString()
                    if (checkIfQuestionHasLinkedQuestion(binding.root.tag as Long, question.answer!!)) {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                        }
                    } else {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            val imeActionId = card.getEditText().imeOptions
                            card.setImeOptions(EditorInfo.IME_ACTION_SEND)
                            if (imeActionId != card.getEditText().imeOptions) {
                                val imm =
                                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.restartInput(card.getEditText())
                            }
                        }
                    }
                }
            }
        )


        card.getEditText().setOnEditorActionListener(this)
        linkedQuestionCheck(question, binding.root)

        return card

    }
    /**
     * Select rows have no text card and no IME action, so nothing is returned and the result of
     * the linked-question check is ignored.
     */
    private fun selectTypeQuestion(question: ValidationQuestion) {
        val binding = TravelQuestionSelectBinding.inflate(LayoutInflater.from(activity))
        binding.root.tag = question.id
        val title = binding.questionTitleSelect
        title.text = question.question

        val spin = binding.select
        val stateAdapter = ArrayAdapter(requireContext(), R.layout.state_item_layout, question.answers)
        spin.adapter = stateAdapter
        // Answer defaults to the first option so a question the user never touches still sends a
        // value.
        question.answer = stateAdapter.getItem(0)
        spin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                question.answer = getSelected(parent)
                checkIfQuestionHasLinkedQuestion(binding.root.tag as Long, question.answer!!)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
        linkedQuestionCheck(question, binding.root)
    }

    /**
     * Same row setup as exactTypeQuestion, using the regex layout and bindings.
     */
    private fun regexQuestionType(question: ValidationQuestion):CardViewEditText {
        val binding = TravelQuestionRegexBinding.inflate(LayoutInflater.from(activity))
        binding.root.tag = question.id
        val txtQuestion = binding.questionTitleRegex
        val card = binding.cardRegex
        card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        card.tag = question.id
        txtQuestion.text = question.question

        card.setCustomTextWatcher(
            object : TextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    card.setError(null)
                    question.answer = s.toString()
                    if (checkIfQuestionHasLinkedQuestion(binding.root.tag as Long, question.answer!!)) {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            card.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                        }
                    } else {
                        if (card.tag == listOfNormalQuestions?.last()?.id) {
                            val imeActionId = card.getEditText().imeOptions
                            card.setImeOptions(EditorInfo.IME_ACTION_SEND)
                            if (imeActionId != card.getEditText().imeOptions) {
                                val imm =
                                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.restartInput(card.getEditText())
                            }
                        }
                    }
                }
            }
        )


        card.getEditText().setOnEditorActionListener(this)
        linkedQuestionCheck(question, binding.root)

        return card
    }

    /**
     * With no questions the program is booked at once. Otherwise previous results are cleared,
     * each question's valid flag is reset to null, and one request per question is sent. The
     * response handler relies on those nulls to know which results are still pending.
     */
    private fun onSummit() {
        val validationQuestions = travelProgram!!.validationQuestions
        if (validationQuestions.isEmpty()) {
            setTravelProgram()
        } else {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            BookingController.clearValidateTravelProgram()
            validationQuestions.forEach {
                it.valid = null
                BookingController.validateTravelProgram(travelProgram!!.travelProgramId, it.id, it.answer)
            }
        }
    }

    /**
     * Normal questions are added to the list directly, followed by the first stored linked row
     * that points at them, hidden. Linked questions are only stored and hidden, which is why
     * onViewCreated builds them first. Only one linked row per parent is placed this way.
     */
    private fun linkedQuestionCheck(question: ValidationQuestion, exactQuestion: View) {
        if (question.linkedToQuestionId == -1L) {
            binding.questions.addView(exactQuestion)
            linkedQuestion.firstOrNull { it.first.linkedToQuestionId == question.id }?.apply {
                second.visibility = View.GONE
                binding.questions.addView(second)
            }
        } else {
            linkedQuestion.add(question to exactQuestion)
            exactQuestion.visibility = View.GONE
        }
    }

    @SuppressLint("InvalidColorFromResource")
    @Subscribe
    fun handle(event: EVENT_VALIDATE_TRAVEL_PROGRAM_QA_RESPONSE) {
        val validationQuestions = travelProgram!!.validationQuestions
        validationQuestions.forEach {
            if (it.id == event.questionID) {
                it.valid = event.isValid
            }
        }
        // Wait until every question has received its validation result
        if (validationQuestions.any { it.valid == null }) return

        var error = false
        validationQuestions.forEach {
            // Rows are matched by tag, which every row carries as its question id. All card
            // lookups are attempted because a row contains only the card type its layout has, and
            // the others return null.
            binding.questions.children.firstOrNull { view -> (view.tag as Long) == it.id }
                ?.run {

                    val validAnswer = it.valid!!
                    // An invalid answer gets a non-null error value and a valid one gets null,
                    // which clears any shown error.
                    val errorMessage = if (!validAnswer) "" else null
                    val borderColor = if (validAnswer) R.color.white else R.color.red
                    if (!validAnswer) {
                        // Shake and red stroke only apply to Select rows, whose MaterialCardView
                        // has no error text of its own.
                        findViewById<MaterialCardView>(R.id.cardSelect)?.startAnimation(animErrorShake)
                        error = true
                    }
                    findViewById<MaterialCardView>(R.id.cardSelect)?.strokeColor =
                        ContextCompat.getColor(requireContext(), borderColor)
                    findViewById<CardViewEditText>(R.id.cardExactHidden)?.setError(errorMessage)
                    findViewById<CardViewEditText>(R.id.cardExact)?.setError(errorMessage)
                    findViewById<CardViewEditText>(R.id.cardFreeType)?.setError(errorMessage)
                    findViewById<CardViewEditText>(R.id.cardRegex)?.setError(errorMessage)

                }
        }

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (error) {
            EVENT_UI_SHOW_TOAST(R.string.invalid_answers_title, R.string.invalid_answers_message)
        }
        else {
            setTravelProgram()
        }
    }

    @Subscribe
    fun handle(event: EVENT_VALIDATE_TRAVEL_PROGRAM_QA_ERROR?) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        EVENT_UI_SHOW_TOAST(R.string.error_qa_travel_programs_message, R.string.error_check_and_try_again)
    }

    override fun onClick(v: View?) {
        // Clicks that arrive after the view is destroyed are ignored.
        if (_binding == null) return
        when (v) {
            binding.travelProgramConfirm -> onSummit()
        }
    }

    /**
     * Order matters: the program is stored before pickup and destination are confirmed.
     */
    private fun setTravelProgram() {
        _binding.hideKeyboard()
        BookingController.setTravelProgram(travelProgram)
        BookingController.confirmPickupAndDestination()
    }

    /**
     * Only SEND submits. Returning false for other actions leaves NEXT to the default focus
     * handling. SEND is consumed even when a fade blocks the submit.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_SEND -> {
                if(!animatingLinkedAnswer) {
                    onSummit()
                }
                true
            }
            else -> false

        }
    }

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS? = null) {
        if (_binding == null || !presentationController.hasInsets) return

        binding.root.setPadding(0, presentationController.topInset, 0, 0)
    }

    @SuppressLint("NewApi")
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleEventInset()


        // With absolute types (0), the view moves horizontally from -6 to +6 pixels.
        // CycleInterpolator(3f) repeats that swing three times over 500 ms.
        animErrorShake = TranslateAnimation(0, -6f, 0, 6f, 0, 0f, 0, 0f)
        animErrorShake!!.duration = 500
        animErrorShake!!.interpolator = CycleInterpolator(3f)

        with(parameters) {
            // API 33 and newer go through IntentExtras; older versions read the serializable under
            // TRAVEL_PROGRAM. The !! below requires one of these to supply a program.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                travelProgram = IntentExtras.getTravelProgram(this@with) as GetTravelProgramContent?
            }
            else
            {
                @Suppress("DEPRECATION")
                travelProgram = getSerializable(TRAVEL_PROGRAM) as GetTravelProgramContent?
            }
        }

        travelProgram!!.let {t ->
            if (t.validationQuestions.isEmpty())
            {
                binding.txtTravelProgramQuestionsTitleText.text = t.name

            }
            else {
                binding.txtTravelProgramQuestionsTitleText.text = getString(R.string.questions_title, t.name)

            }

        binding.txtTravelProgramQuestionsDescriptionText.text = t.description

        with(t.budget) {
            // Budget line is hidden when the program has no budget.
            if (this == null) {
                binding.txtTravelProgramQuestionsBudgetText.visibility = View.GONE
                return@with
            }

            val budgetText = getString(displayString, amount_2)
            val spanned = SpannableString(budgetText)
            // Bold span covers only the trailing amount. For example, a 20-character formatted
            // text ending in a 5-character amount bolds characters 15 to 20.
            spanned.setSpan(StyleSpan(Typeface.BOLD),
                            budgetText.length - amount_2.length,
                            budgetText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.txtTravelProgramQuestionsBudgetText.run {
                         visibility = View.VISIBLE
                text = spanned
            }
        }
            // Linked rows must exist in linkedQuestion before their parents are built, because
            // linkedQuestionCheck places them when the parent is added.
            val linkedQuestions = t.validationQuestions.filter { it.linkedToQuestionId != -1L }
            listOfNormalQuestions = t.validationQuestions.filter {it.linkedToQuestionId == -1L }.toMutableList()
            // Ends up holding the card of the last linked text question that was built.
            var linkedLastCard: CardViewEditText? = null
            linkedQuestions.forEach { question ->
                when (question.answerMode) {
                    AnswerMode.Select -> {
                        selectTypeQuestion(question)
                    }
                    AnswerMode.ExactHidden -> {
                        linkedLastCard = exactHiddenTypeQuestion(question)
                    }
                    AnswerMode.Exact -> {
                        linkedLastCard = exactTypeQuestion(question)

                    }
                    AnswerMode.FreeType -> {
                        linkedLastCard = freeTypeQuestionType(question)

                    }
                    AnswerMode.Regex -> {
                        linkedLastCard = regexQuestionType(question)

                    }
                    else -> {}
                }
            }
            listOfNormalQuestions?.forEach { question ->
                when (question.answerMode) {
                    AnswerMode.Select -> {
                        selectTypeQuestion(question)

                    }
                    AnswerMode.ExactHidden -> {
                        lastCard = exactHiddenTypeQuestion(question)

                    }
                    AnswerMode.Exact -> {
                        lastCard = exactTypeQuestion(question)

                    }
                    AnswerMode.FreeType -> {
                        lastCard = freeTypeQuestionType(question)

                    }
                    AnswerMode.Regex -> {
                        lastCard = regexQuestionType(question)

                    }
                    else -> {}
                }
            }
             // If any linked question hangs off the last normal question, the last linked card
             // built gets SEND, because it may become the final visible field.
             listOfNormalQuestions?.lastOrNull()?.let {last ->
                 linkedQuestions.forEach { question ->
                 if (question.linkedToQuestionId == last.id)
                 {
                     linkedLastCard?.setImeOptions(EditorInfo.IME_ACTION_SEND)

                 }
             }
             }
            lastCard?.setImeOptions(EditorInfo.IME_ACTION_SEND)


            (binding.travelProgramConfirm as MaterialCardView).run {
                // Confirm button takes the configured primary colour and is enabled; its text uses
                // the matching contrast colour.
                setCardBackgroundColor(SettingsController.primaryColourStateList)
                isSelected = true
                isEnabled = true
                setOnClickListener(this@TravelProgramQuestionsFragment)
            }
            binding.travelProgramConfirmText.setTextColor(SettingsController.primaryContrastColour)
        }

        // Shows the back navigation and hides the map while questions are on screen.
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    companion object {
        const val FRAGMENT_TAG = "TravelProgramQuestionsFragment"
        /**
         * Bundle key read on versions before API 33.
         */
        const val TRAVEL_PROGRAM = "TRAVEL_PROGRAM"
    }
    /**
     * Checks every stored linked question whose parent id equals id. On a case-insensitive match
     * with its linkedToAnswer, its row is faded to the opposite of its current visibility and true
     * is returned. For example, a linked question with linkedToAnswer "yes" under question 5
     * appears when question 5 gets "YES". On a mismatch, the first visible matching row is faded
     * out and false is returned.
     */
    internal fun checkIfQuestionHasLinkedQuestion(id: Long, answer: String): Boolean {
        linkedQuestion.forEach {
            if (it.first.linkedToQuestionId == id) {
                if(answer.equals(it.first.linkedToAnswer, ignoreCase = true))
                {
                    binding.questions.forEach { view ->
                        if ((view.tag as Long) == it.first.id) {
                            animatingLinkedAnswer = true
                            fadeView(view, it.second.visibility != View.VISIBLE)
                        }
                    }
                    return true
                }
                else
                {
                    binding.questions.forEach { view ->
                        if ((view.tag as Long) == it.first.id && view.visibility == View.VISIBLE) {
                            animatingLinkedAnswer = true
                            fadeView(view, false)
                            return false
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Selected item is cast to String, since the adapters are built from question.answers.
     */
    internal fun getSelected(parent: AdapterView<*>): String? {

        return parent.selectedItem as String?

    }
    /**
     * Fades the whole question list to zero over one second, switches the row's visibility,
     * focuses it if it is being shown, then fades the list back in over another second.
     */
    private fun fadeView(questionView: View, isVisible: Boolean) {


            binding.questions.animate()
                .alpha(0f)
                .setDuration(1000)
                .setInterpolator(AccelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        questionView.visibility = if (isVisible) View.VISIBLE else View.GONE
                        if(isVisible)
                        questionView.requestFocus()
                        if(_binding != null) {
                            binding.questions.animate()
                                .alpha(1f)
                                .setDuration(1000)
                                .setListener(null)
                                .start()
                        }

                        animatingLinkedAnswer = false

                    }

                    // Flag is also cleared on cancel so submitting is not blocked forever.
                    override fun onAnimationCancel(animator: Animator) {
                        animatingLinkedAnswer = false
                    }

                    override fun onAnimationRepeat(animator: Animator) {}
                })
                .start()
    }

}
