/*
 * Function0 that returns the BookingViewModel scoped to the given fragment. Each call copies the
 * fragment's parameters into the view model, as BaseFragment.getViewModel does.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.BookingViewModel

private class BookingViewModelLoader(val fragment: BaseFragment<*>) : Function0<BaseViewModel> {
  override fun invoke(): BaseViewModel {
    return ViewModelProvider(fragment)[BookingViewModel::class.java]
      .apply {
        parameters = fragment.parameters
      }
  }
}
