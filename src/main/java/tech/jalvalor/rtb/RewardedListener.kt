/*
 * Caches a loaded rewarded ad with the central ad manager under format R, without priority, and
 * relays load results to the caller. Listeners share pendingLoads and loaded. The counter holds
 * failure reports back until the last outstanding load fails with no success, and the flag lets
 * one success through. Display and reward callbacks are ignored.
 */
package tech.jalvalor.rtb

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.s10.ZZS10
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import kotlinx.serialization.json.JsonObject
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
    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
        // Each failure lowers the count. Failure is reported only at zero with nothing loaded, so
        // with 2 pending the first failure is silent.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(code = error.code, message = error.message))
        }
        // Config attached to the failure still reaches the manager, whether or not the failure was
        // reported.
        configParams?.let { CrackleAdManager.handleJsonObject(it) }
    }

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val cpm = p.cpm
        val ad = CrackleAd(price = cpm, 0, 0)
        // Expiry of zero or less falls back to 55, so -1 becomes 55 and 45 stays 45.
        CrackleAdManager.cacheAd(
            context = context.applicationContext,
            sspName = adapter.name,
            adFormat = AdFormat2.R,
            cachedAdUnit = rewardedAd,
            adExpiryDuration = if (expiry <= 0) 55 else expiry,
            adUnit = slot,
            crackleAd = ad,
            adRequestInfo = "",
            isPriority = false
        )
        // The price is per thousand, so 3.0 passes 0.003.
        onRevenue(cpm / 1000.0)
        // Only the first success among the sharing listeners notifies the caller.
        if (loaded.compareAndSet(false, true) && pendingLoads.get() > 0) {
            listener.onAdLoaded(cpm)
        }
    }

    /**
     * The reward is accepted and dropped; nothing here passes it on.
     */
    override fun onUserRewarded(rwd: CrackleReward) {}
}
