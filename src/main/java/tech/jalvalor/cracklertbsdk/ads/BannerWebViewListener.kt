package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

/**
 * The HTML banner's page events, passed to the banner's listener with the bid's tracker pings.
 * Impressions and clicks are counted in loadCount and errorCount, the pair the banner's bid request reads.
 */
internal class BannerWebViewListener(
    private val view: CrackleRtbBannerView,
    private val bidResponse: BidResponse,
) : tech.jalvalor.cracklertbsdk.core.domain.banner.webview.BannerWebViewListener {
    override fun onAdDisplayed() {
        view.listener?.onAdDisplayed()
        view.listener?.onAdImpression()
        BidRequestManager.pingUrl(bidResponse.impressionTracker)
        AdCacheManager.loadCount.incrementAndGet()
    }

    override fun onAdClicked() {
        view.listener?.onAdClicked()
        BidRequestManager.pingUrl(bidResponse.clickTracker)
        AdCacheManager.errorCount.incrementAndGet()
    }

    override fun onAdViewabilityGenerated() {
        BidRequestManager.pingUrl(bidResponse.viewabilityUrl)
    }
}
