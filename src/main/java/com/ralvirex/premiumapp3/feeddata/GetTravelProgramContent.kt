/*
 * Holds one travel program as read by Gson from JSON with capitalized keys: identifiers, approval
 * flags, dates, a list of remaining budgets and a list of validation questions. The private budget
 * getters look up one entry per allowance type code through getBudget. The public budget property
 * picks the smallest amount among those entries. hasBalance and hasValidationQuestions only report
 * whether the lists hold usable entries. equals and hashCode compare the serialized fields, and
 * the nested classes take part through their own equals.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

class GetTravelProgramContent : Serializable {

    @SerializedName("Id")
    var id: Long = 0
    @SerializedName("AccountId")
    var accountId: Long = 0
    @SerializedName("Description")
    var description: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("RequireApprovalIfLimitSurpassed")
    var requireApprovalIfLimitSurpassed: Boolean = false
    @SerializedName("RequireApproval")
    var requireApproval: Boolean = false
    @SerializedName("TravelProgramId")
    var travelProgramId: Long = 0
    @SerializedName("AccountName")
    var accountName: String = ""

    @SerializedName("CabExchangeIdentifier")
    var cabExchangeIdentifier: String = ""

    @SerializedName("RemainingBudgets")
    var remainingBudgets: ArrayList<RemainingBudget>? = null
    @SerializedName("ValidationQuestions")
    var validationQuestions: ArrayList<ValidationQuestion> = ArrayList()

    @SerializedName("StartDate")
    var startDate: String = ""

    @SerializedName("EndDate")
    var endDate: String = ""

    // The budget with the lowest remaining amount, or null if none has an amount
    val budget: RemainingBudget?
        get() = listOf(journeyBudget, dailyBudget, weeklyBudget, monthlyBudget, yearlyBudget, totalBudget).filter {
            // The filter drops both missing types and entries without an amount, because a null
            // element also gives a null amount here. Example: daily 12.5 and monthly 40 gives
            // daily. On a tie, minByOrNull keeps the earlier entry in this list, so journey comes
            // before daily. Type codes outside 1 to 6 are never considered.
            it?.amount != null
        }.minByOrNull { it?.amount ?: 0f }

    /**
     * Each of these getters searches the list again on every access, and no result is cached.
     */
    private val dailyBudget: RemainingBudget?
        get() = getBudget(DAILY_BUDGET)
    private val totalBudget: RemainingBudget?
        get() = getBudget(TOTAL_BUDGET)
    private val yearlyBudget: RemainingBudget?
        get() = getBudget(YEARLY_BUDGET)
    private val monthlyBudget: RemainingBudget?
        get() = getBudget(MONTHLY_BUDGET)
    private val weeklyBudget: RemainingBudget?
        get() = getBudget(WEEKLY_BUDGET)
    private val journeyBudget: RemainingBudget?
        get() = getBudget(JOURNEY_BUDGET)

    /**
     * Returns false for a null or empty list. Unlike budget, it accepts an entry of any type code,
     * so a budget of an unknown type that has an amount still counts as balance.
     */
    fun hasBalance(): Boolean {
        return if (remainingBudgets == null || remainingBudgets!!.isEmpty()) {
            false
        } else remainingBudgets!!.any {it.amount != null}
    }

    fun hasValidationQuestions(): Boolean {
        return validationQuestions.isNotEmpty()
    }

    /**
     * The list fields are compared element by element, in order, using the nested classes' equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        val that = other as GetTravelProgramContent
        return (accountId == that.accountId
                && id == that.id
                && requireApproval == that.requireApproval
                && requireApprovalIfLimitSurpassed == that.requireApprovalIfLimitSurpassed
                && travelProgramId == that.travelProgramId
                && accountName == that.accountName
                && cabExchangeIdentifier == that.cabExchangeIdentifier
                && description == that.description
                && name == that.name
                && remainingBudgets == that.remainingBudgets
                && validationQuestions == that.validationQuestions
                && startDate == that.startDate
                && endDate == that.endDate)
    }

    /**
     * Hashes the same fields that equals compares, so equal objects get equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(accountId, accountName, cabExchangeIdentifier, description, id, name, requireApproval, requireApprovalIfLimitSurpassed, travelProgramId, remainingBudgets, validationQuestions, startDate, endDate)
    }

    /**
     * Only the first entry with a matching type is returned, and later duplicates are ignored.
     * Returns null if the list is absent or nothing matches.
     */
    private fun getBudget(type: Int): RemainingBudget? {
        return if (remainingBudgets == null) {
            null
        } else remainingBudgets!!.firstOrNull { it.type == type }
    }

    companion object {

        /**
         * These codes are matched against RemainingBudget.type, which is read from AllowanceType.
         */
        const val TOTAL_BUDGET = 1
        const val YEARLY_BUDGET = 2
        const val MONTHLY_BUDGET = 3
        const val WEEKLY_BUDGET = 4
        const val DAILY_BUDGET = 5
        const val JOURNEY_BUDGET = 6
    }

    /**
     * Gson matches the JSON value against these names, "1" to "5". A value not listed here
     * deserializes to null.
     */
    enum class AnswerMode {
        @SerializedName("1")
        FreeType,

        @SerializedName("2")
        Exact,

        @SerializedName("3")
        Select,

        @SerializedName("4")
        ExactHidden,

        @SerializedName("5")
        Regex
    }

    class RemainingBudget : Serializable {

        @SerializedName("Rides")
        var rides: Int = 0

        /**
         * A null amount means the entry is skipped by budget and by hasBalance.
         */
        @SerializedName("Amount")
        var amount: Float? = null

        @SerializedName("AmountFormatted")
        var amountFormatted: String = ""

        @SerializedName("AllowanceType")
        var type: Int = 0

        /**
         * Returns the preformatted text, not the numeric amount.
         */
        val amount_2: String
            get() = amountFormatted

        /**
         * Maps the type code to a string resource. Any unknown code falls back to the journey
         * text.
         */
        val displayString: Int
            get() {
                when (type) {
                    DAILY_BUDGET -> return R.string.remaining_balance_daily
                    MONTHLY_BUDGET -> return R.string.remaining_balance_monthly
                    WEEKLY_BUDGET -> return R.string.remaining_balance_weekly
                    YEARLY_BUDGET -> return R.string.remaining_balance_yearly
                    TOTAL_BUDGET -> return R.string.remaining_balance_total
                    JOURNEY_BUDGET -> return R.string.remaining_balance_journey
                }
                return R.string.remaining_balance_journey
            }

        /**
         * All four serialized fields are compared, and the Float? amounts are compared by value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other == null || javaClass != other.javaClass)
                return false
            val that = other as RemainingBudget
            return (type == that.type
                    && rides == that.rides
                    && amount == that.amount
                    && amountFormatted == that.amountFormatted)
        }

        override fun hashCode(): Int {
            return Objects.hash(type, amount, amountFormatted, rides)
        }
    }

    class ValidationQuestion : Serializable {

        @SerializedName("Id")
        var id: Long = 0

        @SerializedName("AnswerMode")
        var answerMode: AnswerMode? = null

        @SerializedName("ValidationField")
        var validationField: Long = 0

        @SerializedName("Question")
        var question: String? = null
        @SerializedName("Answer")
        var answer: String? = null

        @SerializedName("Answers")
        var answers: ArrayList<String> = ArrayList()

        @SerializedName("LinkedToAnswer")
        var linkedToAnswer: String? = null
        /**
         * Keeps -1 when the JSON omits this key, because Gson builds the object through the
         * no-argument constructor.
         */
        @SerializedName("LinkedToQuestionId")
        var linkedToQuestionId: Long = -1

        /**
         * This field has no annotation, so Gson maps it by its own name, "valid". It is part of
         * equals and hashCode, so two otherwise equal questions differ if only this field differs.
         */
        var valid: Boolean? = null

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other == null || javaClass != other.javaClass)
                return false
            val that = other as ValidationQuestion
            return (id == that.id
                    && validationField == that.validationField
                    && answer == that.answer
                    && answerMode == that.answerMode
                    && question == that.question
                    && answers == that.answers
                    && valid == that.valid)
        }

        override fun hashCode(): Int {
            return Objects.hash(answer, answerMode, id, question, answers, validationField, valid)
        }
    }
}
