/*
 * Resolves a ScopedService from the component's own scope when it is a KoinScopeComponent.
 * Otherwise it uses the scope that KoinHelper.resolveAdScope returns.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinScopeResolverLambda(
    private val component: KoinComponent
) : () -> ScopedService {
    override fun invoke(): ScopedService {
        val component = this.component
        if (component is KoinScopeComponent) {
            return component.scope.get()
        }
        return KoinHelper.resolveAdScope(component).get()
    }
}
