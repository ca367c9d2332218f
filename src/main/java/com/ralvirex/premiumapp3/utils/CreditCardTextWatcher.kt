package com.ralvirex.premiumapp3.utils

/**
 * Watches one of the plain fields of the card form (name, address, ...).
 */
class CreditCardTextWatcher(onAfterTextChanged: (String) -> Unit) : SimpleTextWatcher(onAfterTextChanged)
