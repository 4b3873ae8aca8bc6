/*
 * Collects the web view client's URL-override events into a forwarder bound to the bid request,
 * suspending until that flow ends.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class UrlOverrideCollector(
    private val client: AssetWebViewClient,
    private val request: BidAdsRequest
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        client.onUrlOverriding.collect(UriEventForwarder(request))
    }
}
