/*
 * Resolves a DeviceInfoProvider from the component's own Koin scope when it has one, otherwise
 * from the ad scope that KoinHelper finds for it.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class DeviceResolver(private val component: KoinComponent) : () -> DeviceInfoProvider {
    override fun invoke(): DeviceInfoProvider = if (component is KoinScopeComponent) {
        component.scope.get()
    } else {
        KoinHelper.resolveAdScope(component).get()
    }
}
