/*
 * A function object that, when invoked, gets the fragment-scoped AddCardViewModel, copies the
 * fragment's parameters onto it and returns it as a BaseViewModel.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.registration.AddCardViewModel

class AddCardViewModelInitializer(private val fragment: BaseFragment<*>) :
    () -> BaseViewModel {
    override fun invoke(): BaseViewModel {
        return ViewModelProvider(fragment).get(AddCardViewModel::class.java).also {
            it.parameters = fragment.parameters
        }
    }
}
