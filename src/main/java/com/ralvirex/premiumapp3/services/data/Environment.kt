package com.ralvirex.premiumapp3.services.data

/**
 * The payment provider environment the app talks to.
 */
enum class Environment {
    Sandbox,
    Production
}
