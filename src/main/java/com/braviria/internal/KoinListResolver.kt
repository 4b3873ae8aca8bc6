/*
 * Uses the component's own scope when it is a KoinScopeComponent, and otherwise the ad scope from
 * KoinHelper. It then passes List::class and the stored qualifier to that scope's e.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier

internal class KoinListResolver(
    private val component: KoinComponent,
    private val qualifier: Qualifier
) : () -> List<Any> {

    override fun invoke(): List<Any> {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            KoinHelper.resolveAdScope(component)
        }

        return scope.e(List::class, qualifier = qualifier)
    }
}
