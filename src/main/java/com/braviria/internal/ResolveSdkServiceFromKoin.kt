/*
 * Supplies an SdkService from Koin. A component with its own scope resolves it there, and any
 * other component uses the scope from resolveAdScope.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ResolveSdkServiceFromKoin(private val component: KoinComponent) : () -> SdkService {
  override fun invoke(): SdkService {
    return component.run {
      if (this is KoinScopeComponent) {
        scope.get<SdkService>()
      } else {
        resolveAdScope(this).get<SdkService>()
      }
    }
  }
}
