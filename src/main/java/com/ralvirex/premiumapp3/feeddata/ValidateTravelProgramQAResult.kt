package com.ralvirex.premiumapp3.feeddata

/**
 * Only the status and messages are read.
 */
class ValidateTravelProgramQAResult : BaseResult()
