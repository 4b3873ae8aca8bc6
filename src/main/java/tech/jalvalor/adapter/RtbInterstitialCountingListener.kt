/*
 * Handles one of several parallel interstitial load attempts that share one CrackleAdListener, so
 * the caller hears at most one success, or one failure for the whole group. Sibling listeners
 * share pendingCount and loaded. Every success is cached and its revenue reported, but only the
 * first success reaches the listener. Each failure counts down, and only the last one reports, and
 * only if nothing loaded. Display, click and impression callbacks are ignored.
 */
package tech.jalvalor.adapter

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

internal class RtbInterstitialCountingListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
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
        // The ad is cached under AdFormat2.Rewarded with an empty key, and a rank of zero or less
        // becomes 55.
        CrackleAdManager.cacheAd(context.applicationContext, sspAdapter.getName(), AdFormat2.Rewarded, this.ad, if(rank<=0) 55 else rank, adUnitId, ad, "")
        onRevenue(p.cpm / 1000.0)
        // compareAndSet lets exactly one of several racing successes through, so two successes on
        // different threads yield one onAdLoaded.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(p.cpm)
        }
    }

    override fun onAdLoadFailed(error: AdError) {
        // With a count of 3 and three failures, the count goes 2, 1, 0 and only the third error is
        // reported. Successes never decrement, so zero means every sibling failed, and the loaded
        // check covers a success that arrived first.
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
