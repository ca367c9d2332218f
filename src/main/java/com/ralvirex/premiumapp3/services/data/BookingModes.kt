/*
 * Bit-flag booking modes; isIn tests one flag against a combined value.
 */
package com.ralvirex.premiumapp3.services.data

enum class BookingModes(var value: Int){
    ASAP_SPECIFIC(1),
    ASAP_ANY(2),
    PRE_BOOKING(4);

    /**
     * Example: bitSet 5 contains ASAP_SPECIFIC (1) and PRE_BOOKING (4), since 5 and 2 gives 0, not
     * 2.
     */
    fun isIn(bitSet: Int) = bitSet and value == value
}
