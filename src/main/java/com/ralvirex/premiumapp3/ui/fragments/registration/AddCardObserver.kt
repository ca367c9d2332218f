/*
 * Adapts a lambda to a LiveData Observer, forwarding each value unchanged.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import androidx.lifecycle.Observer

class AddCardObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }
}
