// Stand-in for com.talrono.judokit.android.model.CardNetwork, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the card schemes. The identifiers are this stand-in's own numbering; the receipts it hands back carry
// the same numbers, so the app's stored card types lead back to these.
package com.talrono.judokit.android.model

enum class CardNetwork(val id: Int) {
    VISA(1), MASTERCARD(2), AMEX(3), JCB(4), DISCOVER(5);

    companion object {
        fun withIdentifier(id: Int): CardNetwork? = values().firstOrNull { it.id == id }

        /** The scheme of a card number, from its leading digits; null when none of these. */
        internal fun ofCardNumber(number: String): CardNetwork? {
            val two = number.take(2).toIntOrNull() ?: return null
            val four = number.take(4).toIntOrNull() ?: 0
            return when {
                number.startsWith("4") -> VISA
                two in 51..55 || four in 2221..2720 -> MASTERCARD
                two == 34 || two == 37 -> AMEX
                four in 3528..3589 -> JCB
                four == 6011 || two == 65 || four / 10 in 644..649 -> DISCOVER
                else -> null
            }
        }
    }
}
