/*
 * Handles one of several parallel interstitial load attempts that report to a shared
 * CrackleNewAdListener, caching each success under AdFormat2.RI. Sibling listeners share
 * pendingCount and loaded. Every success is cached and its revenue reported, but only the first
 * success is announced. A failure is announced only by the last sibling to fail, and only if
 * nothing loaded. Display callbacks are ignored.
 */
package tech.jalvalor.adapter

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.s10.ZZS10
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

internal class RtbInterstitialCountingRiListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val sspAdapter: ZZS10,
    private val ad: CrackleRtbInterstitialAd,
    private val rank: Int,
    private val adUnitId: String,
    private val onRevenue: (ecpmDollars: Double) -> Unit,
) : CrackleRtbInterstitialAdListener {

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val ad = CrackleAd(p.cpm, 0, 0)
        // The ad is cached with an empty key, and a rank of zero or less is replaced with 55.
        CrackleAdManager.cacheAd(context.applicationContext, sspAdapter.getName(), AdFormat2.RI, this.ad, if(rank<=0) 55 else rank, adUnitId, ad, "")
        // CPM is per thousand impressions, so a cpm of 4.0 reports 0.004. Revenue is reported for
        // every success, even when the announcement below is skipped.
        onRevenue(p.cpm / 1000.0)
        // Only the first success flips loaded from false to true, so later sibling successes stay
        // silent.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(p.cpm)
        }
    }

    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
        // configParams is not used. Starting at 2, the first failure leaves 1 and is dropped, and
        // the second reaches 0 and is reported unless a sibling already loaded.
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(error.code, error.message))
        }
    }

    override fun onAdImpression() {}

    override fun onAdClicked() {}

    override fun onAdDisplayed() {}

    override fun onAdFailedToDisplay(errMsg: String) {}

    override fun onAdDismissed() {}

}
