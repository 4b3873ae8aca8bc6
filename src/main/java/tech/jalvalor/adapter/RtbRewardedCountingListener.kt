/*
 * Handles one of several parallel rewarded-ad load attempts that share one CrackleAdListener, so
 * the caller hears at most one success, or one failure for the group. Sibling listeners share
 * pendingCount and loaded. Every success is cached under AdFormat2.Rewarded and its revenue
 * reported, but only the first success reaches the listener. Each failure counts down, and only
 * the last one reports, and only if nothing loaded.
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
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener

internal class RtbRewardedCountingListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleAdListener,
    private val context: Context,
    private val sspAdapter: ZZS10,
    private val ad: CrackleRtbRewardedAd,
    private val rank: Int,
    private val adUnitId: String,
    private val onRevenue: (ecpmDollars: Double) -> Unit,
) : CrackleRtbRewardedAdListener {

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val ad = CrackleAd(p.cpm, 0, 0)
        // The ad is cached with an empty key, and a rank of zero or less is replaced with 55.
        CrackleAdManager.cacheAd(context.applicationContext, sspAdapter.getName(), AdFormat2.Rewarded, this.ad, if(rank<=0) 55 else rank, adUnitId, ad, "")
        onRevenue(p.cpm / 1000.0)
        // compareAndSet admits exactly one success across all siblings, even when successes arrive
        // on different threads.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(p.cpm)
        }
    }

    override fun onAdLoadFailed(error: AdError) {
        // Starting at 3, failures take the count to 2, 1, 0, and only the third is reported.
        // Successes never decrement, so zero means every sibling failed, and the loaded check
        // covers a success that came first.
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(error.code, error.message))
        }
    }

    /**
     * Reward, impression, click and display events are ignored here, because this listener deals
     * only with the load outcome.
     */
    override fun onUserRewarded(rwd: CrackleReward) {}

    override fun onAdImpression() {}

    override fun onAdClicked() {}

    override fun onAdDisplayed() {}

    override fun onAdFailedToDisplay(errMsg: String) {}

    override fun onAdDismissed() {}

}
