package com.ralvirex.premiumapp3.services

import android.content.Context

/**
 * Hands a controller the context of the screen that started an action, without the controller
 * holding on to the screen itself; null once the screen has gone.
 */
interface ContextProvider {
    fun get(): Context?
}
