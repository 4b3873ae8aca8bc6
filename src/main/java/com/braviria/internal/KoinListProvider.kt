/*
 * Fetches a list from Koin for the given qualifier, which may be null.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier

internal class KoinListProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?
) : () -> List<*> {

    override fun invoke(): List<Any?> {
        // A component that carries its own scope uses that scope; any other component falls back
        // to the ad scope from KoinHelper.
        val scope =
            if (component is KoinScopeComponent) {
                component.scope
            } else {
                KoinHelper.resolveAdScope(component)
            }

        return scope.get(qualifier = qualifier)
    }
}
