/*
 * Returns an EventTracker from the component's own scope when it is a scope component. Otherwise
 * it uses resolveAdScope().
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal fun KoinComponent.getEventTracker(): EventTracker = when (this) {
    is KoinScopeComponent -> scope.e(EventTracker::class, null, null)
    else -> resolveAdScope().e(EventTracker::class, null, null)
}
