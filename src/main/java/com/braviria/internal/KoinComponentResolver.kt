/*
 * Resolves an OmidSessionFactory from Koin. It uses the component's own scope when it has one, and
 * otherwise the scope that KoinHelper.resolveAdScope returns.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinComponentResolver(private val component: KoinComponent) : () -> OmidSessionFactory {
    override fun invoke(): OmidSessionFactory = when (component) {
        is KoinScopeComponent -> component.scope.get<OmidSessionFactory>()
        else -> KoinHelper.resolveAdScope(component).get<OmidSessionFactory>()
    }
}
