// Stand-in for com.talrono.judokit.android.model.PaymentWidgetType and isCardPaymentWidget, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the kinds of transaction.
package com.talrono.judokit.android.model

enum class PaymentWidgetType {
    CARD_PAYMENT, PRE_AUTH, REGISTER_CARD, CHECK_CARD, GOOGLE_PAY, PRE_AUTH_GOOGLE_PAY
}

/** True for the kinds done with a card; false for the wallet (Google Pay) kinds. */
fun PaymentWidgetType.isCardPaymentWidget() =
    this != PaymentWidgetType.GOOGLE_PAY && this != PaymentWidgetType.PRE_AUTH_GOOGLE_PAY
