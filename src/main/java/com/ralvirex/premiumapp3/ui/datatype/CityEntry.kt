package com.ralvirex.premiumapp3.ui.datatype

/**
 * One row of the national app's cities list.
 */
data class CityEntry(val city: String, val county: String)
