/*
 * Resolves PopupWebChromeClient from the component's own scope when it is a scope component,
 * otherwise from the scope KoinHelper resolves.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinScopeResolver(private val component: KoinComponent) : () -> PopupWebChromeClient {
    override operator fun invoke(): PopupWebChromeClient {
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            KoinHelper.resolveAdScope(component)
        }
        return scope.get(PopupWebChromeClient::class)
    }
}
