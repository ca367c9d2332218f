package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.utils.Bootstrap
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

/**
 * A view model of a flow whose controller lives in a Koin scope: the scope is chosen by the use
 * case in the parameters, so every inject() of a subclass resolves in that flow's scope.
 */
abstract class ScopeBaseViewModel : BaseViewModel(), KoinScopeComponent {
    override val scope: Scope by lazy { Bootstrap.getScope(scopeQualifier) }
}
