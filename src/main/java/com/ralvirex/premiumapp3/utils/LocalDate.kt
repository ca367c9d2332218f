package com.ralvirex.premiumapp3.utils

import java.util.Date

/**
 * A date as the server writes it in its local time ("yyyy-MM-dd HH:mm:ss.SSS"), read by
 * JsonLocalDateSerializer.
 */
class LocalDate(time: Long) : Date(time)
