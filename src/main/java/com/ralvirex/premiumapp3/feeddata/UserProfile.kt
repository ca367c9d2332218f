/*
 * Gson and Java-serializable model of a user's profile, covering terms versions, payment
 * permissions, agent and role data, and address details. With the no-argument constructor, any key
 * missing from the JSON keeps its declared default. Only the terms check and the full name are
 * derived from these values.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserProfile : Serializable {

    @SerializedName("CurrentSystemTermsAndConditionsVersion")
    var currentSystemTermsVersion = 0

    @SerializedName("TermsAndConditionsVersionAccepted")
    var termsVersionAccepted = 0

    /**
     * True only when the system version is strictly newer. For example, current 3 and accepted 2
     * gives true, and 3 and 3 gives false. When both keys are missing, both default to 0, which
     * gives false.
     */
    val isTermsOutOfDate: Boolean
        get() = currentSystemTermsVersion > termsVersionAccepted

    /**
     * Defaults to true, so a profile without this key is treated as allowing marketing.
     */
    @SerializedName("MarketingAllowed")
    var marketingAllowed = true

    @SerializedName("CountryCode")
    var countryId: String? = null

    @SerializedName("UserName")
    var userName: String? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("Telephone")
    var telephone: String? = null

    @SerializedName("EnableQuickBooking")
    private var enableQuickBooking = false

    @SerializedName("IsAdmin")
    private var isAdmin = false

    @SerializedName("CanBook")
    private var canBook = false

    @SerializedName("AgentId")
    private var agentId: String? = null

    @SerializedName("AgentName")
    private var agentName: String? = null

    @SerializedName("IsAgent")
    private var isAgent = false

    @SerializedName("SetPassengerInfo")
    private var setPassengerInfo = false

    /**
     * Publicly readable but settable only inside this class; Gson fills it by writing the field
     * directly.
     */
    @SerializedName("CanPayCash")
    var canPayCash = false
        private set

    @SerializedName("CanPayCreditCard")
    var canPayCreditCard = false
        private set

    @SerializedName("DefaultPaymentMethod")
    private var defaultPaymentMethod: PaymentMethod? = null

    @SerializedName("ForceDisableCreditCard")
    private var forceDisableCreditCard = false

    @SerializedName("ForceDestinationForCreditCard")
    private var forceDestinationForCreditCard = false

    @SerializedName("Roles")
    private var roles: String? = null

    /**
     * Mapped from the lowercase key "rating", unlike the capitalized keys around it.
     */
    @SerializedName("rating")
    var passengerRating = 0f

    @SerializedName("VerificationMethods")
    var verificationMethods: Int? = null

    /**
     * Null until deserialized from a response that includes the key; it cannot be assigned from
     * outside.
     */
    @SerializedName("UserId")
    var userId: Int? = null
        private set

    @SerializedName("NewUserName")
    private var newUserName: String? = null

    @SerializedName("Password")
    private var password: String? = null

    @SerializedName("ClearPassword")
    private var clearPassword = false

    @SerializedName("AddressText")
    private var addressText: String? = null

    @SerializedName("Country")
    private var country: String? = null

    @SerializedName("City")
    private var city: String? = null

    @SerializedName("ZipCode")
    private var zipCode: String? = null

    @SerializedName("EnableBookingTemplates")
    private var enableBookingTemplates = false

    @SerializedName("AllowCabXBookings")
    private var allowCabXBookings: String? = null

    /**
     * Missing names count as empty, and trim drops the spare space. For example, "Ann" with no
     * last name gives "Ann", and no names at all gives "".
     */
    val fullName: String
        get() {
            return ((firstName ?: "") + " " + (lastName ?: "")).trim()
        }

}
