/*
 * Resolves SdkConfig from the component's own Koin scope when it has one, otherwise from
 * KoinHelper.resolveAdScope.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ConfigResolver2(
    private val component: KoinComponent,
) : () -> SdkConfig {
    override fun invoke(): SdkConfig =
        if (component is KoinScopeComponent) {
            component.scope.get()
        } else {
            KoinHelper.resolveAdScope(component).get()
        }
}
