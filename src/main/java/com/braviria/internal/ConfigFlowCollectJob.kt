/*
 * Collects the view model's events into the JS bridge through a native-event filter and a
 * dispatcher.
 */
package com.braviria.internal

internal class ConfigFlowCollectJob
(
    private val owner: VideoViewModel,
    private val target: VideoJsBridge,
) {
    suspend operator fun invoke(): Unit =
        owner.events.collect(NativeEventFilter(EventDispatcher(target), target))
}
