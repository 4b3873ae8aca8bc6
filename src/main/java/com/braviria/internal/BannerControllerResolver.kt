/*
 * Resolves the BannerAdController from the component's own Koin scope when it has one, otherwise
 * from the scope that KoinHelper.resolveAdScope returns.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class BannerControllerResolver(
    private val component: KoinComponent,
) : () -> BannerAdController {
    override fun invoke(): BannerAdController =
        if (component is KoinScopeComponent) {
            component.scope.get()
        } else {
            KoinHelper.resolveAdScope(component).get()
        }
}
