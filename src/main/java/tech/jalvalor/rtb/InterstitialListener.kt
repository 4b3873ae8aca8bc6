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

/** Listens for interstitial load callbacks and enqueues the loaded interstitial. */
internal class InterstitialListener(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS10,
    private val interstitialAd: CrackleRtbInterstitialAd,
    private val expiry: Int,
    private val slot: String,
    private val onRevenue: (Double) -> Unit
) : CrackleRtbInterstitialAdListener {
    override fun onAdClicked() { }
    override fun onAdDismissed() { }
    override fun onAdDisplayed() { }
    override fun onAdFailedToDisplay(errMsg: String) { }
    override fun onAdImpression() { }
    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
        // The count drops on each failure, and failure is reported only when it reaches zero with
        // nothing loaded. From 3, two failures stay silent and the third reports.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(code = error.code, message = error.message))
        }
        // Any config sent with the failure is handed on, whether or not the failure was reported.
        configParams?.let { CrackleAdManager.handleJsonObject(it) }
    }

    override fun onAdLoadSucceeded(p: AdDataFullScreen) {
        val cpm = p.cpm
        val ad = CrackleAd(price = cpm, 0, 0)
        // Expiry at or below zero is replaced by 55, so 0 caches as 55 and 20 as 20.
        CrackleAdManager.cacheAd(
            context = context.applicationContext,
            sspName = adapter.name,
            adFormat = AdFormat2.I,
            cachedAdUnit = interstitialAd,
            adExpiryDuration = if (expiry <= 0) 55 else expiry,
            adUnit = slot,
            crackleAd = ad,
            adRequestInfo = "",
            isPriority = false
        )
        // cpm is per thousand, so 4.0 passes 0.004.
        onRevenue(cpm / 1000.0)
        // Only the first success flips loaded and notifies the caller.
        if (loaded.compareAndSet(false, true) && pendingLoads.get() > 0) {
            listener.onAdLoaded(cpm)
        }
    }
}
