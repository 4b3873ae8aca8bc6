/*
 * Feeds the video view model's events through a JS error filter into a collector bound to the
 * bridge.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class FirstQuartileTask(
    private val viewModel: VideoViewModel,
    private val bridge: VideoJsBridge
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Suspends until the flow completes or the coroutine is cancelled.
        viewModel.events.collect(
            JsErrorFilter(ErrorEventCollector(bridge))
        )
    }
}
