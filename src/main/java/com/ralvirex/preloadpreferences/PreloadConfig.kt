package com.ralvirex.preloadpreferences

/**
 * Marks the class whose build downloads the app preferences of this agent and client application
 * from scheme://target, with the blob preferences named (see RequiredBlobAnnotationProcessor).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class PreloadConfig(
    val clientApiApplicationId: String,
    val agentId: String,
    val scheme: String,
    val target: String,
    val preloadBlobPreferences: Array<String> = []
)
