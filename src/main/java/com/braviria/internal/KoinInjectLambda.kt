/*
 * Returns an SdkService from the component's own scope when it is a scope component. Otherwise it
 * uses resolveAdScope().
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal fun KoinComponent.getSdkService(): SdkService = when (this) {
    is KoinScopeComponent -> scope.e(SdkService::class, null, null)
    else -> resolveAdScope().e(SdkService::class, null, null)
}
