/*
 * Common base for parsed responses, holding success, task state, cancellation, cache and parameter
 * flags.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks

abstract class BaseClass {

    abstract val isSuccess: Boolean
    var state = Tasks.State.WORKING

    @Transient
    var isFromCache = false
    var isCancelled = false
    var parameters: MutableMap<String, Any?> = HashMap()
}
