/*
 * Supplies a SessionManager from Koin. A component with its own scope resolves it there, and any
 * other component uses the scope returned by resolveAdScope.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ResolveSessionManagerFromKoin(private val component: KoinComponent) : () -> SessionManager {
  override fun invoke(): SessionManager {
    return component.run {
      if (this is KoinScopeComponent) {
        scope.get<SessionManager>()
      } else {
        resolveAdScope(this).get<SessionManager>()
      }
    }
  }
}
