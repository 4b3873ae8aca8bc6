/*
 * Resolves an InjectedService for a Koin component, from its own scope when it is a
 * KoinScopeComponent, otherwise from KoinHelper.resolveAdScope.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ComponentScopeLookup(
    private val component: KoinComponent
) : () -> Any? {
    override fun invoke(): Any? {
        return when (component) {
            is KoinScopeComponent -> component.scope.get<InjectedService>()
            else -> KoinHelper.resolveAdScope(component).get<InjectedService>()
        }
    }
}
