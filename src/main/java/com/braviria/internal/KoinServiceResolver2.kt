/*
 * Resolves the SendingQueue from the component's own Koin scope when it has one. Otherwise it uses
 * the scope that KoinHelper.resolveAdScope returns.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinServiceResolver2(private val component: KoinComponent) : () -> SendingQueue {
    override fun invoke(): SendingQueue =
        if (component is KoinScopeComponent) {
            component.scope.get<SendingQueue>()
        } else {
            KoinHelper.resolveAdScope(component = component).get<SendingQueue>()
        }
}
