/*
 * Wraps a receiver lambda as a LiveData Observer. Equality and hash come from the wrapped lambda,
 * so two wrappers of one lambda match.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class TrackingFragmentObserver<T>(
    private val function: (T).() -> Unit
) : Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = this.getFunctionDelegate().hashCode()

    override fun onChanged(t: T) {
        function(t)
    }
}
