/*
 * Uses the component's own scope, or the ad scope from KoinHelper for a plain KoinComponent. It
 * returns what that scope's e yields for PopupWebChromeClient.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinServiceResolver(private val component: KoinComponent) : () -> PopupWebChromeClient {

    override fun invoke(): PopupWebChromeClient {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            KoinHelper.resolveAdScope(component)
        }

        return scope.e(PopupWebChromeClient::class)
    }
}
