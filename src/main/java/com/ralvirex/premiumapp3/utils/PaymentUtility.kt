package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.feeddata.CreditCardData
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CreditCardTypes
import com.mikepenz.iconics.typeface.IIcon
import java.text.NumberFormat
import java.util.Currency
import java.util.EnumSet

object PaymentUtility {

    private const val VISA_FIRST_DIGIT = '4'

    private val iconCash = RalvirexIcons.Icon.aci_cash
    private val iconCreditCard = RalvirexIcons.Icon.aci_credit_card
    private val iconVisa = RalvirexIcons.Icon.aci_visa
    private val iconAmex = RalvirexIcons.Icon.aci_amex
    private val iconMasterCard = RalvirexIcons.Icon.aci_mastercard
    private val iconMaestro = RalvirexIcons.Icon.aci_maestro
    private val iconAccount = RalvirexIcons.Icon.aci_work
    private val iconApplePay = RalvirexIcons.Icon.aci_apple_pay
    private val iconPayPal = RalvirexIcons.Icon.aci_paypal

    private const val YEAR_PREFIX = "20"

    private val FIND_NON_DIGITS = Regex("""\D""")

    private val MASTERCARD_FIRST_DIGITS = Regex("^5[1-5]$")
    /**
     * The ^ anchor binds only to the first alternative. matches() still requires the whole
     * 4-character take to match one branch.
     */
    private val ALT_MASTERCARD_FIRST_DIGITS = Regex("^222[1-9]|27([0-1]\\d|20)|2[3-6]\\d{2}")
    private val AMEX_FIRST_DIGITS = Regex("^3[47]$")
    private val DINERS_FIRST_DIGITS = Regex("^6(?:5|011)\\d*")
    private val ALT_DINERS_FIRST_DIGITS = Regex("^3(?:0[0-59]|[68])\\d*") // for 14-length card numbers
    /**
     * The trailing .*? lets matches() accept a full card number that starts with one of the listed
     * prefixes.
     */
    private val MAESTRO_FIRST_DIGITS = Regex("""^(5018|5020|5038|6304|6761|6763|6334|6767|4903|4905|4911|4936|564182|633110|6333|6759|5600|5602|5603|5610|5611|5656|6700|6706|6709|6771|6773|6775).*?""")

    private val JBC_FIRST_DIGITS = Regex("^(?:35|2131|1800)\\d*") // for 16-length card numbers

    /**
     * Determine the credit card icon from the card type enum ordinal
     *
     * @param creditCardData credit card type
     * @return the credit card icon
     */
    fun getCreditCardIcon(creditCardData: Int?): IIcon {
        var icon: IIcon = RalvirexIcons.Icon.aci_credit_card

        // The comparison uses enum ordinals, so reordering CreditCardData.CardTypes silently
        // changes which icon is matched. A null or unknown value keeps the generic card icon.
        if (creditCardData == CreditCardData.CardTypes.MASTERCARD.ordinal) {
            icon = iconMasterCard
        } else if (creditCardData == CreditCardData.CardTypes.VISA.ordinal || creditCardData == CreditCardData.CardTypes.VISA_ELECTRON.ordinal) {
            icon = iconVisa
        } else if (creditCardData == CreditCardData.CardTypes.AMEX.ordinal) {
            icon = iconAmex
        } else if (creditCardData == CreditCardData.CardTypes.MAESTRO.ordinal) {
            icon = iconMaestro
        }

        return icon
    }

    /**
     * Ensures the string passed in contains only numeric characters
     *
     * @param creditCardLastFourDigits String that may contain non numeric characters
     * @return String containing only numeric characters
     */
    fun getCreditCardLastFour(creditCardLastFourDigits: String?): String {
        var numericNumber = ""

        if (creditCardLastFourDigits != null)
            // Null input gives an empty string. Only the digits are kept, with no length check and
            // no trimming to four.
            numericNumber = FIND_NON_DIGITS.replace(creditCardLastFourDigits, "")

        return numericNumber
    }

    /**
     * Get the first non-empty type code from the card types
     *
     * @param type EnumSet of card types set in luhnCheck()
     * @return the first non-empty code, or an empty string
     */
    fun getCustomCreditCardTypeCode(type: EnumSet<CreditCardTypes>?): String {

        if (type != null) {
            // EnumSet iterates in declaration order, so "first" means the earliest CreditCardTypes
            // constant with a code, not the order the types were added.
            val creditCardType = type.firstOrNull { it.code.isNotEmpty() }

            if (creditCardType != null)
                return creditCardType.code
        }

        return ""

    }

    /**
     * Returns a currency formatted string
     *
     * @param currencyCode The string representing the currency (i.e. GBP, USD, EUR, etc)
     * @param price        The price
     * @return The formatted price
     */
    fun getFormattedPrice(currencyCode: String?, price: Double?, showPlus: Boolean = false): String {

        var formattedPrice = ""

        // display the sign before the currency e.g +£5 instead of £+5
        if (price == null)
            return formattedPrice

        // Zero and negative prices get no "+". A negative price gets whatever sign the formatter
        // produces.
        if (showPlus && price > 0)
            formattedPrice = "+"


        // With no currency code the raw Double is appended, e.g. "+5.0", without any locale
        // formatting.
        if (currencyCode == null || currencyCode.isEmpty())
            return formattedPrice + price
        else {
            try {
                // Uses the device's default locale for symbol position and separators, and only
                // the currency symbol is overridden.
                val format = NumberFormat.getCurrencyInstance()
                format.currency = Currency.getInstance(currencyCode)
                formattedPrice += format.format(price)
            } catch (e: Exception) {
                formattedPrice += price
                CrashlyticsController.recordException(e)
            }

            return formattedPrice
        }
    }

    /**
     * Extract the expiry month from a Judo pay payload
     *
     * @param endDate the end date sent from Judo
     * @return expiry month
     */
    fun getMonthFromJudoEndDate(endDate: String): String {
        // Assumes an "MMYY" string of at least 2 characters, e.g. "0927" gives "09". Shorter input
        // throws StringIndexOutOfBoundsException.
        return endDate.substring(0, 2)
    }

    /**
     * Defaults to treating cash as valid, so an INVALID payment type shows the cash icon.
     */
    fun getPaymentMethodIcon(payment: GetPaymentMethodsContent?): IIcon {
        return getPaymentMethodIcon(payment, true)
    }

    /**
     * Extract the expiry year from a Judo pay payload
     *
     * @param endDate the end date sent from Judo
     * @return expiry year
     */
    fun getYearFromJudoEndDate(endDate: String): String {
        // Needs at least 4 characters, e.g. "0927" gives "2027". The fixed "20" prefix only covers
        // years 2000 to 2099.
        return YEAR_PREFIX + endDate.substring(2, 4)
    }

    /**
     * Checks the validity of a credit card number using the Luhn algorithm
     *
     * @param creditCardNumber the credit card number to check
     * @return the set of detected card types and validity flags
     */
    fun luhnCheck(creditCardNumber: String): EnumSet<CreditCardTypes> {

        val validCreditCardTypes = SettingsController.validCreditCardTypes
        val judoCanProcessCard = SettingsController.creditCardProvider.isTalroNo
        val creditCardType = EnumSet.noneOf(CreditCardTypes::class.java)

        // a list of the digit values
        val digitInts = List<Int>(creditCardNumber.length) { i -> Character.getNumericValue(creditCardNumber[i]) }
        // Luhn sum from the right: every second digit (odd index after reversing) is doubled and 9
        // is taken off any result above 9. For "79927398713" the sum is 70, so the number passes.
        // A non-digit character gives getNumericValue -1 or a letter value and so distorts the
        // sum.
        val digitIntsSum: Int = digitInts.reversed().foldIndexed(0) { i, sum, next -> sum + next.let { if (i % 2 == 1) next shl 1 else next }.let { if (it > 9) it - 9 else it } }

        // An empty string sums to 0 and so is not flagged INVALID here. With no prefix checks
        // applied, the empty set is returned.
        val validNumber = digitIntsSum % 10 == 0
        if (!validNumber)
            creditCardType.add(CreditCardTypes.INVALID)

        if (creditCardNumber.isNotEmpty()) {

            val ccnLength = creditCardNumber.length

            if (creditCardNumber[0] == VISA_FIRST_DIGIT) {

                // When the provider is TalroNo every recognised scheme is accepted whatever the
                // configured card list says. Otherwise a scheme missing from validCreditCardTypes
                // gets UNSUPPORTED instead of its type.
                if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.VISA)) {

                    creditCardType.add(CreditCardTypes.VISA)
                    if (ccnLength == 13 || ccnLength == 16 || ccnLength == 19) {
                        // VALID is only added when the Luhn check passed and the length fits the
                        // detected scheme, so callers can rely on VALID never appearing together
                        // with INVALID.
                        if (!creditCardType.contains(CreditCardTypes.INVALID))
                            creditCardType.add(CreditCardTypes.VALID)
                    }
                } else {
                    // unsupported card type
                    creditCardType.add(CreditCardTypes.UNSUPPORTED)
                }
            } else {
                // Prefixes are tested only once enough digits exist, so partial input while typing
                // can be classified early. The Visa check comes before these because a leading '4'
                // would otherwise be tried against later patterns.
                if ((ccnLength > 1 && creditCardNumber.take(2).matches(MASTERCARD_FIRST_DIGITS)) ||
                        (ccnLength > 3 && creditCardNumber.take(4).matches(ALT_MASTERCARD_FIRST_DIGITS))) {

                    if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.MASTERCARD)) {
                        creditCardType.add(CreditCardTypes.MASTERCARD)
                        if (ccnLength == 16) {
                            if (!creditCardType.contains(CreditCardTypes.INVALID))
                                creditCardType.add(CreditCardTypes.VALID)
                        }
                    } else {
                        // unsupported card type
                        creditCardType.add(CreditCardTypes.UNSUPPORTED)
                    }
                } else if (ccnLength > 1 && creditCardNumber.take(2).matches(AMEX_FIRST_DIGITS)) {

                    if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.AMERICAN_EXPRESS)) {

                        creditCardType.add(CreditCardTypes.AMERICAN_EXPRESS)
                        if (ccnLength == 15) {
                            if (!creditCardType.contains(CreditCardTypes.INVALID))
                                creditCardType.add(CreditCardTypes.VALID)
                        }
                    } else {
                        // unsupported card type
                        creditCardType.add(CreditCardTypes.UNSUPPORTED)
                    }
                } else if (creditCardNumber.matches(DINERS_FIRST_DIGITS)) {

                    if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.DINERS_CLUB)) {
                        creditCardType.add(CreditCardTypes.DINERS_CLUB)
                    } else {
                        // unsupported card type
                        creditCardType.add(CreditCardTypes.UNSUPPORTED)
                    }
                } else if (creditCardNumber.matches(ALT_DINERS_FIRST_DIGITS)) {
                    if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.DINERS_CLUB)) {
                        creditCardType.add(CreditCardTypes.DINERS_CLUB)
                        if (ccnLength == 14) {
                            if (!creditCardType.contains(CreditCardTypes.INVALID))
                                creditCardType.add(CreditCardTypes.VALID)
                        }
                    } else {
                        // unsupported card type
                        creditCardType.add(CreditCardTypes.UNSUPPORTED)
                    }
                } else if (creditCardNumber.matches(JBC_FIRST_DIGITS)) {

                    if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.JCB)) {
                        creditCardType.add(CreditCardTypes.JCB)
                        if (ccnLength == 16) {
                            if (!creditCardType.contains(CreditCardTypes.INVALID))
                                creditCardType.add(CreditCardTypes.VALID)
                        }
                    } else {
                        // unsupported card type
                        creditCardType.add(CreditCardTypes.UNSUPPORTED)
                    }
                } else if (creditCardNumber.matches(MAESTRO_FIRST_DIGITS)) {

                    if (judoCanProcessCard || validCreditCardTypes.contains(CreditCardTypes.MAESTRO)) {
                        creditCardType.add(CreditCardTypes.MAESTRO)
                        if (ccnLength in 12..19) {
                            if (!creditCardType.contains(CreditCardTypes.INVALID))
                                creditCardType.add(CreditCardTypes.VALID)
                        }
                    } else {
                        // unsupported card type
                        creditCardType.add(CreditCardTypes.UNSUPPORTED)
                    }
                } else if (ccnLength >= 5) {
                    // more than enough digits to fail validation, give up!
                    creditCardType.add(CreditCardTypes.INVALID)
                }
            }
        }
        return creditCardType
    }

    /**
     * Presumes the string is a currency value
     * Removes currency symbols and parses the left over as a double
     *
     * @param currencyType The currency type
     * @param text The currency value to be parsed
     *
     * @return The parsed value, or 0 if a numerical value can't be found
     */
    fun parseCurrency(currencyType: String, text: CharSequence): Double {

        var price: Double
        var containsNoNumber = true
        var i = 0
        while (i < text.length) {
            if (Character.isDigit(text[i])) {
                containsNoNumber = false
                break
            }
            i++
        }
        if (containsNoNumber) {
            price = 0.0 // no digits to parse, ensure its zero
        } else {

            // Throws IllegalArgumentException for a code that is not ISO 4217. No fallback exists
            // here, unlike getFormattedPrice.
            val currencyInstance = Currency.getInstance(currencyType)
            val digits = currencyInstance.defaultFractionDigits


            // All non-digits are dropped, including any decimal separator, and the result is
            // scaled by the currency's fraction digits. For GBP (2 digits) "£12.50" becomes 1250
            // and then 12.5. A currency with 0 fraction digits keeps the whole number.
            val price2 = text.replace("""\D""".toRegex(), "").toDouble()
            price = price2 / Math.pow(10.0, digits.toDouble())
        }

        return price
    }

    // when cash isn't valid, an INVALID payment type shows the credit card icon instead of cash
    fun getPaymentMethodIcon(payment: GetPaymentMethodsContent?, isCashValid: Boolean): IIcon {
        var icon: IIcon = iconCash
        payment?.let {
            when (it.paymentType) {
                // A null card type falls through to the generic credit card icon.
                PaymentMethod.PaymentType.CREDIT_CARD -> icon = getCreditCardIcon(payment.creditCardData?.creditCardType)
                PaymentMethod.PaymentType.PURSE_ACCOUNT, PaymentMethod.PaymentType.PERSONAL_ACCOUNT, PaymentMethod.PaymentType.TRAVEL_ACCOUNT -> icon = iconAccount
                PaymentMethod.PaymentType.PAYPAL -> icon = iconPayPal
                PaymentMethod.PaymentType.INVALID -> icon = if (isCashValid) {
                    iconCash
                } else {
                    iconCreditCard
                }
                else -> icon = iconCash
            }
        }
        return icon
    }

    fun getPaymentMethodIcon(type: PaymentMethod.PaymentType?): IIcon {
        var icon = iconCash
        type?.let {
            // Unlike the content-based overload, CREDIT_CARD always gets the generic card icon
            // here because no card data is available, and APPLE_PAY is handled.
            when (type) {
                PaymentMethod.PaymentType.CREDIT_CARD -> icon = iconCreditCard
                PaymentMethod.PaymentType.PURSE_ACCOUNT, PaymentMethod.PaymentType.PERSONAL_ACCOUNT, PaymentMethod.PaymentType.TRAVEL_ACCOUNT -> icon = iconAccount
                PaymentMethod.PaymentType.PAYPAL -> icon = iconPayPal
                PaymentMethod.PaymentType.APPLE_PAY -> icon = iconApplePay
                else -> icon = iconCash
            }
        }
        return icon
    }
}
