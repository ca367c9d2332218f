// Stand-in for com.talrono.judokit.android.Judo, a renamed copy of the JudoKit Android payment SDK that no
// registry holds: the options of one Judo transaction (put into an Intent for JudoActivity).
package com.talrono.judokit.android

import android.os.Parcelable
import com.talrono.judokit.android.api.model.Authorization
import com.talrono.judokit.android.api.model.request.Address
import com.talrono.judokit.android.model.Amount
import com.talrono.judokit.android.model.CardNetwork
import com.talrono.judokit.android.model.ChallengeRequestIndicator
import com.talrono.judokit.android.model.GooglePayConfiguration
import com.talrono.judokit.android.model.PaymentWidgetType
import com.talrono.judokit.android.model.Reference
import kotlinx.parcelize.Parcelize

@Parcelize
class Judo(
    val paymentWidgetType: PaymentWidgetType,
    val judoId: String?,
    val isSandboxed: Boolean,
    val amount: Amount?,
    val reference: Reference?,
    val authorization: Authorization?,
    val address: Address?,
    val googlePayConfiguration: GooglePayConfiguration?,
    val supportedCardNetworks: Array<CardNetwork>?,
    val challengeRequestIndicator: ChallengeRequestIndicator?,
    val threeDSTwoMaxTimeout: Int?
) : Parcelable {

    class Builder(private val paymentWidgetType: PaymentWidgetType) {
        private var judoId: String? = null
        private var isSandboxed = false
        private var amount: Amount? = null
        private var reference: Reference? = null
        private var authorization: Authorization? = null
        private var address: Address? = null
        private var googlePayConfiguration: GooglePayConfiguration? = null
        private var supportedCardNetworks: Array<CardNetwork>? = null
        private var challengeRequestIndicator: ChallengeRequestIndicator? = null
        private var threeDSTwoMaxTimeout: Int? = null

        fun setJudoId(value: String?) = apply { judoId = value }
        fun setIsSandboxed(value: Boolean) = apply { isSandboxed = value }
        fun setAmount(value: Amount?) = apply { amount = value }
        fun setReference(value: Reference?) = apply { reference = value }
        fun setAuthorization(value: Authorization?) = apply { authorization = value }
        fun setAddress(value: Address?) = apply { address = value }
        fun setGooglePayConfiguration(value: GooglePayConfiguration?) = apply { googlePayConfiguration = value }
        fun setSupportedCardNetworks(value: Array<CardNetwork>?) = apply { supportedCardNetworks = value }
        fun setChallengeRequestIndicator(value: ChallengeRequestIndicator?) = apply { challengeRequestIndicator = value }
        fun setThreeDSTwoMaxTimeout(value: Int?) = apply { threeDSTwoMaxTimeout = value }

        fun build() = Judo(
            paymentWidgetType, judoId, isSandboxed, amount, reference, authorization, address,
            googlePayConfiguration, supportedCardNetworks, challengeRequestIndicator, threeDSTwoMaxTimeout
        )
    }
}
