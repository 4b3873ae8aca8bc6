/*
 * Resolves an ActivityFlagChecker from the component's own Koin scope when it has one, otherwise
 * from the ad scope that KoinHelper finds for it.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ComponentServiceProvider(private val component: KoinComponent) : () -> ActivityFlagChecker {
    override fun invoke(): ActivityFlagChecker = if (component is KoinScopeComponent) {
        component.scope.get()
    } else {

        KoinHelper.resolveAdScope(component).get()
    }
}
