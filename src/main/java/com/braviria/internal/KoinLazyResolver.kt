package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Resolves an AssetWebViewClient with the given BidIdReader as its parameters. It uses the
 * component's own scope when it has one, and otherwise the scope from resolveAdScope.
 */
internal class KoinLazyResolver(private val component: KoinComponent, private val initializer: BidIdReader) : Function0<AssetWebViewClient> {

    override fun invoke(): AssetWebViewClient {
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = null, parameters = initializer)
        } else {
            component.resolveAdScope().get(qualifier = null, parameters = initializer)
        }
    }
}
