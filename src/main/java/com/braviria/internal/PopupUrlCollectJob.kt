/*
 * Feeds the banner chrome client's shared URLs to an ExternalUrlCollector for the given request.
 */
package com.braviria.internal

internal class PopupUrlCollectJob(
    private val owner: BannerAdView2,
    private val request: BidAdsRequest
) {

    suspend fun run() {
        owner.chromeClient.sharedMessages.collect(ExternalUrlCollector(request))
    }
}
