/*
 * Collects the WebView client's page-finished flow with a ViewVisibilityCollector built from the
 * banner view, the enabled flag and the request.
 */
package com.braviria.internal

internal class SharedFlowCollectJob(
    private val owner: AssetWebViewClient,
    private val listener: BannerAdView2,
    private val enabled: Boolean,
    private val eventSender: BidAdsRequest,
) {
    suspend operator fun invoke(): Unit =
        owner.onPageFinishedFlow.collect(ViewVisibilityCollector(listener, enabled, eventSender))
}
