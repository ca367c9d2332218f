/*
 * Holds payment settings that Gson fills from JSON keys with capitalised names, and implements
 * Serializable.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only environment and configurationPack are nullable types.
 */
data class PaymentDetails(
    @field:SerializedName("Environment")
    val environment: Environment?,
    @field:SerializedName("Currency")
    val currency: String,
    @field:SerializedName("TestTransactionAmount")
    val testTransactionAmount: Float,
    @field:SerializedName("ConfigurationPack")
    val configurationPack: String?
) : Serializable
