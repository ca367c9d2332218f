/*
 * Gets the fragment-scoped TrackingViewModel and copies the fragment's parameters into it on every
 * call.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel

class TrackingViewModelInitializer(
    private val fragment: BaseFragment<*>
) : () -> TrackingViewModel {
    override operator fun invoke(): TrackingViewModel =
        ViewModelProvider(fragment).get(TrackingViewModel::class.java).apply {
            parameters = fragment.parameters
        }
}
