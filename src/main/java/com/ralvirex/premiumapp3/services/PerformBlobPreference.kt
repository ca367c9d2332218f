/*
 * Deferred action that passes the held response's blob preference and last-modified value to
 * GetBlobPreference.perform when invoked.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetBlobPreference

internal class PerformBlobPreference(

        private val response: GetBlobPreference

) : () -> Unit {

    override fun invoke() {
        GetBlobPreference.perform(response.blobPreference, response.lastModified)
    }

}
