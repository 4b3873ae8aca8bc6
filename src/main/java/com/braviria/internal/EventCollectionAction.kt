/*
 * Collects the client's render-process crash messages into a SessionCollector for the banner view.
 * Because a SharedFlow never completes, invoke suspends until it is cancelled.
 */
package com.braviria.internal

class EventCollectionAction(
    private val webViewClient: AssetWebViewClient,
    private val listener: BannerAdView2
) {
    suspend operator fun invoke() {
        webViewClient.onRenderProcessGetFlow
            .collect(SessionCollector(listener))
    }
}
