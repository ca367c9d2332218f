package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.BaseResult
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * The user's wallet: payment methods and which kinds the app may offer. The purpose it was asked
 * for is read back from the result.
 */
class GetMyWallet : BaseClass() {

    /**
     * Why the wallet was requested; REGISTER is the fetch right after signing up.
     */
    enum class Purpose { REGISTER }

    class GetMyWalletResult : BaseResult() {
        @SerializedName("Content")
        var content: GetMyWalletContent? = null
    }

    @SerializedName("GetMyWalletResult")
    var payload: GetMyWalletResult? = null

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    val purpose: Purpose?
        get() = parameters[PURPOSE] as Purpose?

    companion object {
        private const val PURPOSE = "purpose"

        /**
         * Without a handler the result is posted on the bus.
         */
        fun perform(purpose: Purpose? = null, responseHandler: ((GetMyWallet) -> Unit)? = null): Tasks.Deferred {
            return Tasks.Builder()
                .setUrl(AppGlobals.getMyWallet)
                .setBody(mutableMapOf<String, Any>())
                .setParameters(mutableMapOf(PURPOSE to purpose))
                .build(GetMyWallet::class)
                .execute(responseHandler)
        }
    }
}
