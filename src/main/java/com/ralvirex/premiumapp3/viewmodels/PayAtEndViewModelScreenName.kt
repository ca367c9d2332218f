package com.ralvirex.premiumapp3.viewmodels

/**
 * The screen name PayAtEndViewModel reports (taken as a function reference).
 */
@Suppress("FunctionName")
internal fun PayAtEndViewModelScreenName() = "PayAtEnd"
