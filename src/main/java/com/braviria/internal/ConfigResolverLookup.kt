/*
 * Resolves a ConfigResolver from Koin. It uses the component's own scope when it has one, and
 * otherwise the ad scope from KoinHelper.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ConfigResolverLookup(
    private val component: KoinComponent
) : Function0<ConfigResolver> {

    override fun invoke(): ConfigResolver {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            KoinHelper.resolveAdScope(component)
        }
        // With no qualifier, Koin throws if that scope has no ConfigResolver definition.
        return scope.get(
            qualifier = null,
            parameters = null,
            clazz = ConfigResolver::class
        )
    }
}
