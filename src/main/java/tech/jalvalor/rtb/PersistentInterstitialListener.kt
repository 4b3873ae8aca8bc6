/*
 * Caches a loaded interstitial with the central ad manager under format R, marked as priority, and
 * reports load results to the caller. pendingLoads and loaded are shared among listeners. A
 * failure is surfaced only once the shared count reaches zero with no success, and only the first
 * success is surfaced. Show-time callbacks are left empty.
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
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import kotlinx.serialization.json.JsonObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Listens for persistent interstitial load callbacks and enqueues the rewarded result. */
internal class PersistentInterstitialListener(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS10,
    private val interstitialAd: CrackleRtbInterstitialAd,
    private val expiry: Int,
    private val slot: String,
    private val onRevenue: (Double) -> Unit
): CrackleRtbInterstitialAdListener {
    override fun onAdClicked() { }
    override fun onAdDismissed() { }
    override fun onAdDisplayed() { }
    override fun onAdFailedToDisplay(errMsg: String) { }
    override fun onAdImpression() { }
    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
        // Each failure decrements the shared count. With 2 pending, the first failure is silent
        // and the second reports, provided none loaded.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(code = error.code, message = error.message))
        }
        // Config arriving with a failure is always passed to the manager, after the reporting
        // decision.
        configParams?.let { CrackleAdManager.handleJsonObject(it) }
    }

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val cpm = p.cpm
        val ad = CrackleAd(price = cpm, 0, 0)
        // The only shown listener that caches with isPriority true. It uses format R, like the
        // rewarded listener, and replaces a non-positive expiry with 55.
        CrackleAdManager.cacheAd(
            context = context.applicationContext,
            sspName = adapter.name,
            adFormat = AdFormat2.R,
            cachedAdUnit = interstitialAd,
            adExpiryDuration = if (expiry <= 0) 55 else expiry,
            adUnit = slot,
            crackleAd = ad,
            adRequestInfo = "",
            isPriority = true
        )
        // Dividing the per-thousand price gives one ad's share: a cpm of 1.2 passes 0.0012.
        onRevenue(cpm / 1000.0)
        // compareAndSet makes sure only the first success notifies the caller.
        if (loaded.compareAndSet(false, true) && pendingLoads.get() > 0) {
            listener.onAdLoaded(cpm)
        }
    }
}
