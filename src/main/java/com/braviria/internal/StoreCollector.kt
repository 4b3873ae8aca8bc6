package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

/** Sends APTAd the view model's native events that it listens to (AdWebBridge.eventTypes). */
internal class StoreCollector(
    private val viewModel: AdViewModel,
    private val bridge: AdWebBridge,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        viewModel.events.collect(NativeEventFilter3(AdEventCollector(bridge), bridge))
}
