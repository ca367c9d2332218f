package com.ralvirex.premiumapp3.utils

import org.koin.core.scope.ScopeCallback

/**
 * A scoped controller that wants to hear when its Koin scope closes. The flag records that it was
 * registered with its scope, so a controller shared through the scope is registered only once.
 */
interface OnScopeCallback : ScopeCallback {
    var isCallbackRegistered: Boolean
}
