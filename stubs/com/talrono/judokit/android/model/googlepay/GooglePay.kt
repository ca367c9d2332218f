// Stand-in for the Google Pay option types of com.talrono.judokit.android.model.googlepay
// (GooglePayEnvironment, GooglePayPriceStatus, GooglePayAddressFormat, GooglePayBillingAddressParameters,
// GooglePayShippingAddressParameters), a renamed copy of the JudoKit Android payment SDK that no registry holds.
package com.talrono.judokit.android.model.googlepay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

enum class GooglePayEnvironment { TEST, PRODUCTION }

enum class GooglePayPriceStatus { ESTIMATED, FINAL }

enum class GooglePayAddressFormat { MIN }

@Parcelize
class GooglePayBillingAddressParameters(
    val format: GooglePayAddressFormat,
    val isPhoneNumberRequired: Boolean
) : Parcelable

@Parcelize
class GooglePayShippingAddressParameters(val phoneNumberRequired: Boolean) : Parcelable
