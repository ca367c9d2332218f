/*
 * Three constants, each paired with a property that is true only for itself.
 */
package com.ralvirex.premiumapp3.services.data

enum class ValidationMethod {
    None,
    SMS,
    Email;

    val isSms: Boolean
        get() = this === SMS

    val isNone: Boolean
        get() = this === None

    val isEmail: Boolean
        get() = this === Email
}
