/*
 * Bridges one bid's MREC video to its CrackleRtbBannerView's listener. Load results become AdData
 * or an error, and quartile and viewability events ping the bid's matching trackers. view.listener
 * is read at each call, so a listener set or cleared later still applies. With no listener, the
 * pings and counters still run.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

/**
 * The MREC video's events, passed to the banner's listener with the bid's tracker pings.
 * Impressions and clicks are counted in loadCount and errorCount, the pair the banner's bid request reads.
 */
internal class MrecVideoListener(
    private val view: CrackleRtbBannerView,
    private val bidResponse: BidResponse,
) : tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener {
    override fun onAdLoadSucceeded() {
        // Missing bid fields become 0, 0.0 or "", so the listener gets an AdData even from a
        // partial bid; the core config params pass through unchanged.
        view.listener?.onAdLoadSucceeded(
            tech.jalvalor.cracklertbsdk.data.AdData(
                bidResponse.price ?: 0.0, bidResponse.creativeWidth ?: 0, bidResponse.creativeHeight ?: 0,
                bidResponse.expiryTime ?: 0, bidResponse.demandPartner ?: "", bidResponse.coreConfigParams
            )
        )
    }

    override fun onAdLoadFailed() {
        // Reported as an invalid bid response, with no config params.
        view.listener?.onAdLoadFailed(tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes.invalidBidResponse)
    }

    /**
     * These events only ping trackers; the banner's listener never hears of them.
     */
    override fun onAdFirstQuartileGenerated() = BidRequestManager.pingUrl(bidResponse.firstQuarterTracker)
    override fun onAdSecondQuartileGenerated() = BidRequestManager.pingUrl(bidResponse.secondQuarterTracker)
    override fun onAdThirdQuartileGenerated() = BidRequestManager.pingUrl(bidResponse.thirdQuarterTracker)
    override fun onAdFourthQuartileGenerated() = BidRequestManager.pingUrl(bidResponse.fourthQuarterTracker)
    override fun onAdViewabilityGenerated() = BidRequestManager.pingUrl(bidResponse.viewabilityUrl)

    override fun onAdImpression() {
        view.listener?.onAdImpression()
        BidRequestManager.pingUrl(bidResponse.impressionTracker)
        AdCacheManager.loadCount.incrementAndGet()
    }

    override fun onAdClicked() {
        view.listener?.onAdClicked()
        BidRequestManager.pingUrl(bidResponse.clickTracker)
        AdCacheManager.errorCount.incrementAndGet()
    }

    override fun onAdDisplayed() {
        view.listener?.onAdDisplayed()
    }

    /**
     * errMsg is dropped, since the banner listener's failure callback takes no argument.
     */
    override fun onAdFailedToDisplay(errMsg: String) {
        view.listener?.onAdFailedToDisplay()
    }
}
