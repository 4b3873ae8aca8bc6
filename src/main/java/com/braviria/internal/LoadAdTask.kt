package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

/** Sends APTAd the errors of the URLs it asked to open, as error events. */
internal class LoadAdTask(
    private val viewModel: AdViewModel,
    private val bridge: AdWebBridge,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.events.collect {
        if (it is NativeError && it.flags == OpenUriError) bridge.dispatchEvent(ErrorEvent(it))
    }
}
