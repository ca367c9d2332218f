package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.utils.LocalDate
import com.google.gson.annotations.SerializedName

/**
 * One page of the user's loyalty card transactions, with the card's scheme and balance.
 */
class GetLoyaltyTransactionsResult : BaseResult() {
    class LoyaltyRewardScheme {
        @SerializedName("IsCashScheme")
        var isCashScheme: Boolean = false

        @SerializedName("Balance")
        var balance: Double? = null

        /**
         * What the balance is worth as a reward now.
         */
        @SerializedName("RewardBalance")
        var rewardBalance: Double? = null

        @SerializedName("RewardPerUnit")
        var rewardPerUnit: Double? = null

        @SerializedName("RewardThreshold")
        var rewardThreshold: Double? = null
    }

    class Transactions {
        @SerializedName("Amount")
        var amount: Double? = null

        @SerializedName("Balance")
        var balance: Double? = null

        @SerializedName("ServerTime")
        var serverTime: LocalDate? = null
    }

    class Content {
        @SerializedName("LoyaltyRewardScheme")
        var loyaltyRewardScheme: LoyaltyRewardScheme? = null

        @SerializedName("TotalCount")
        var totalCount: Int = 0

        @SerializedName("Transactions")
        var transactions: List<Transactions>? = null
    }

    @SerializedName("Content")
    lateinit var content: Content

    val loyaltyRewardScheme: LoyaltyRewardScheme?
        get() = content.loyaltyRewardScheme

    val totalCount: Int
        get() = content.totalCount

    val transactions: List<Transactions>?
        get() = content.transactions

    val isContentInitialised: Boolean
        get() = ::content.isInitialized
}
