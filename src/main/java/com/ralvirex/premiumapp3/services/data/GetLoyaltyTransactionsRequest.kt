/*
 * Loyalty transactions page request; isSame matches any non-null request with an equal page.
 */
package com.ralvirex.premiumapp3.services.data

import java.io.Serializable

data class GetLoyaltyTransactionsRequest(
    val page: Int
): Serializable{
    fun isSame(req: GetLoyaltyTransactionsRequest?): Boolean{
        return req != null && page == req.page
    }
}
