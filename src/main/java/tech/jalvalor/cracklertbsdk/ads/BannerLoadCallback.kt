package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/** loadAndShowAd's completion: the bid's markup is rendered at once, as HTML or as an MREC video. */
internal class BannerLoadCallback(private val view: CrackleRtbBannerView) : (BidResponse) -> Unit {
    override fun invoke(bidResponse: BidResponse) {
        if (view.isHtmlAd.get()) view.renderBannerOnMainThread(bidResponse)
        else view.renderMrecOnMainThread(bidResponse)
    }
}

/** loadAd's completion: the bid stays with the view (its markup and data state) until showAd. */
internal object AdLoadCallback2 : (BidResponse) -> Unit {
    override fun invoke(bidResponse: BidResponse) {}
}
