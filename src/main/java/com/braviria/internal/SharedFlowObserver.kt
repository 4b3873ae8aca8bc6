package com.braviria.internal

/**
 * Observer for shared flows in a web fragment.
 *
 * @property owner The AdWebFragment hosting observed flows.
 */
internal class SharedFlowObserver(private val owner: AdWebFragment) {

    /**
     * Observes render crash events and forwards them.
     */
    suspend fun observe(): Nothing {
        // Each observe call collects the crash events with a fresh AdMessageCollector.
        val events = owner.webViewClient.onRenderProcessGetFlow
        // The declared Nothing return means this suspends until the coroutine is cancelled.
        events.collect(AdMessageCollector(owner))
    }
}
