/*
 * Adapts a plain function into a LiveData Observer that forwards each value to it. Equality and
 * hash come from the wrapped function, so two wrappers around the same function compare equal.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class BookingFragmentObserver(private val function: (value: Any?) -> Unit) :
  Observer<Any?>, FunctionAdapter {

  override fun onChanged(t: Any?) {
    function.invoke(t)
  }

  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter &&
      getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
