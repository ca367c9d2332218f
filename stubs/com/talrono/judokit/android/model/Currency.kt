// Stand-in for com.talrono.judokit.android.model.Currency, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the currencies a transaction can be in (ISO 4217 codes).
package com.talrono.judokit.android.model

enum class Currency {
    AED, AUD, BGN, CAD, CHF, CZK, DKK, EUR, GBP, HKD, HUF, ISK, JPY, NOK, NZD, PLN, QAR, RON, SAR, SEK,
    SGD, USD, ZAR
}
