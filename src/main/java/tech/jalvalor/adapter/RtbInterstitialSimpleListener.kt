/*
 * Relays a single interstitial load's outcome to a CrackleAdListener and caches each success under
 * AdFormat2.AppOpen. No state is shared and nothing is deduplicated, so every success and every
 * failure callback reaches the listener. Impression, click, display and dismiss callbacks are
 * ignored.
 */
package tech.jalvalor.adapter

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

internal class RtbInterstitialSimpleListener(
    private val listener: CrackleAdListener,
    private val context: Context,
    private val sspAdapter: ZZS10,
    private val ad: CrackleRtbInterstitialAd,
    private val rank: Int,
    private val adUnitId: String,
    private val onRevenue: (ecpmDollars: Double) -> Unit,
) : CrackleRtbInterstitialAdListener {

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val ad = CrackleAd(p.cpm, 0, 0)
        // The ad is cached with an empty key, and a rank of zero or less is replaced with 55, so
        // rank 0 is stored as 55.
        CrackleAdManager.cacheAd(context.applicationContext, sspAdapter.getName(), AdFormat2.AppOpen, this.ad, if(rank<=0) 55 else rank, adUnitId, ad, "")
        // CPM is per thousand impressions, so a cpm of 3.0 reports 0.003. Revenue is reported
        // before the listener hears of the load.
        onRevenue(p.cpm / 1000.0)
        listener.onAdLoaded(p.cpm)
    }

    override fun onAdLoadFailed(error: AdError) {
        // The SDK error's code and message are copied unchanged into the core AdsError.
        listener.onAdFailedToLoad(AdsError(error.code, error.message))
    }

    override fun onAdImpression() {}


    override fun onAdClicked() {}

    override fun onAdDisplayed() {}

    override fun onAdFailedToDisplay(errMsg: String) {}

    override fun onAdDismissed() {}

}
