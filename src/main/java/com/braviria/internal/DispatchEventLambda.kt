/*
 * Suspend block that forwards one analytics event to the repository's event tracker; the given
 * scope is not used.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class DispatchEventLambda(
    private val service: AdsRepository,
    private val event: AnalyticsEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.eventTracker.trackEvent(event)
    }
}
