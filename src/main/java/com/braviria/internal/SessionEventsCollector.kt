/*
 * Suspends while collecting lifecycle events, routing each to a SessionEventCollector.
 */
package com.braviria.internal

internal class SessionEventsCollector(
    private val owner: BraviriaSdk
) { suspend operator fun invoke() { LifecycleWatcher.lifecycleEventsFlow.collect(SessionEventCollector(owner)) } }
