package tech.jalvalor.rtb

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import config.ConfigParams
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Listens for rewarded load callbacks and enqueues the loaded rewarded ad. */
internal class RewardedListener(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS10,
    private val rewardedAd: CrackleRtbRewardedAd,
    private val expiry: Int,
    private val slot: String,
    private val onRevenue: (Double) -> Unit
): CrackleRtbRewardedAdListener {
    override fun onAdClicked() { }
    override fun onAdDismissed() { }
    override fun onAdDisplayed() { }
    override fun onAdFailedToDisplay(errMsg: String) { }
    override fun onAdImpression() { }
    override fun onAdLoadFailed(error: AdError, configParams: ConfigParams?) {
        // Only the last pending load to fail reports failure, and only when no load has succeeded.
        // Earlier failures stay silent.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(code = error.code, message = error.message))
        }
        configParams?.let { AdManager.handleJsonObject(it) }
    }

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val cpm = p.cpm
        val ad = CrackleAd(price = cpm, 0, 0)
        // A non-positive expiry falls back to 55. The rewarded ad is enqueued even when a sibling
        // already notified.
        AdManager.enqueueAd(
            context = context.applicationContext,
            adapterName = adapter.name,
            adFormat = AdFormat2.RewardedFormat,
            ad = rewardedAd,
            expiry = if (expiry <= 0) 55 else expiry,
            placementId = slot,
            crackleAd = ad,
            trackingId = "",
            persistent = false
        )
        // Revenue is reported per impression: a cpm of 3.0 reports 0.003.
        onRevenue(cpm / 1000.0)
        // Only the first success notifies. Success leaves pendingLoads unchanged, so zero here
        // means failure was already handled.
        if (loaded.compareAndSet(false, true) && pendingLoads.get() > 0) {
            listener.onAdLoaded(cpm)
        }
    }

    /**
     * Reward callbacks are ignored by this listener.
     */
    override fun onUserRewarded(rwd: CrackleReward) {}
}
