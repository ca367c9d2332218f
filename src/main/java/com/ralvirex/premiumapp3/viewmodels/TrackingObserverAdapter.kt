/*
 * Wraps a lambda as a LiveData Observer. Equality and hash follow the wrapped lambda, so two
 * adapters around the same function compare equal when an observer is removed.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class TrackingObserverAdapter(private val function: (value: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
            other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
