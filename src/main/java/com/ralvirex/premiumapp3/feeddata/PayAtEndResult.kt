/*
 * Gson-mapped pay-at-end payment result whose Content reports success, the app-initiated purchase,
 * the 3-D Secure result and a status read from Type's numeric strings.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayAtEndResult : BaseResult() {

  class PayAtEndContent: Serializable {
    @SerializedName("Success")
    var successPayment: Boolean = false

    @SerializedName("AppInitiatedPurchase")
    var appInitiatedPurchase: AppInitiatedPurchase? = null

    @SerializedName("ThreeDAuthResult")
    var threeDAuthResult: ThreeDSecureResult? = null

    @SerializedName("PaymentStatus")
    var paymentStatus: Type? = null
  }

  @SerializedName("Content")
  lateinit var content: PayAtEndContent

  /**
   * Call this before reading content: a reply without Content leaves the lateinit field unset, and
   * reading it then throws.
   */
  fun isContentInitialised(): Boolean = ::content.isInitialized

  /**
   * The payment statuses supported by the client app.
   */
  enum class Type {
    @SerializedName("0")
    UNKNOWN,

    @SerializedName("1")
    ERROR,

    @SerializedName("2")
    PENDING,

    @SerializedName("3")
    SUCCESS
  }
}
