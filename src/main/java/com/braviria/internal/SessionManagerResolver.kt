package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class SessionManagerResolver(private val component: KoinComponent) : Function0<SessionManager> {
    override fun invoke(): SessionManager {
        // Scope components resolve from their own scope; all others use resolveAdScope.
        val resolver = when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.resolveAdScope
        }
        return resolver.resolve(SessionManager::class, null, null)
    }
}
