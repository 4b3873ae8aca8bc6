/*
 * Turns a rewarded-video load result, delivered through the CrackleAdListener interface, into a
 * cached CrackleAd priced at the bid. It shares isLoaded and pendingCount with sibling listeners.
 * The outer listener therefore hears one success, or a single failure once every pending request
 * has failed. If the A/B test is on and the handler is not ready, caching and revenue reporting
 * move into a lambda run by CrackleAdManager.waitUntilAdReady. Otherwise both happen at once and
 * the outer listener is told.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.MBRewardVideoHandler
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class RewardedLoadListener(
    private val handler: MBRewardVideoHandler,
    private val pendingCount: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleAdListener,
    private val price: Double,
    private val context: Context,
    private val ssp: ZZS5,
    private val timeout: Int,
    private val adUnit: String,
    private val priceCallback: ((Double) -> Unit)
) : CrackleAdListener {
    // The reported price is ignored; the bid price given at construction is used
    override fun onAdLoaded(price: Double) {
        val crackleAd = CrackleAd(this.price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady) {
            // In the wait path the cache entry uses the processing time passed to the lambda, not
            // the timeout. Revenue is reported before caching, and the lambda does not call the
            // outer listener.
            CrackleAdManager.waitUntilAdReady(
                SspQuery.appendSspId(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                    .append(ssp.sdkVersion).append("&av=1.2.3.1").toString(),
                timeout.takeIf { it > 0 } ?: 55,
                RewardedStartCallback(handler),
                { rewardedProcessTime ->
                    RevenueReporter.reportRevenue(this.price, 1000.0, priceCallback)
                    CrackleAdManager.cacheAd(
                        context.applicationContext,
                        ssp.name,
                        AdFormat2.R,
                        handler,
                        rewardedProcessTime,
                        adUnit,
                        crackleAd,
                        ""
                    )
                },
                RewardedFailCallback(pendingCount, isLoaded, listener, ssp),
                RewardedErrorCallback(isLoaded, listener, this.price),
                RewardedDestroyCallback(handler)
            )
        } else {
            // A timeout of zero or below defaults to 55.
            CrackleAdManager.cacheAd(
                context.applicationContext,
                ssp.name,
                AdFormat2.R,
                handler,
                timeout.takeIf { it > 0 } ?: 55,
                adUnit,
                crackleAd,
                ""
            )
            RevenueReporter.reportRevenue(this.price, 1000.0, priceCallback)
            // Only the first sharing listener to succeed calls onAdLoaded, and it passes the bid
            // price.
            if (isLoaded.compareAndSet(false, true)) listener.onAdLoaded(this.price)
        }
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // Resets the shared rewarded flag and drops the video cache on every failure, even one
        // that is not reported.
        ZZS5.isRewardedAdCalled.set(false)
        handler.clearVideoCache()
        // The failure is forwarded only when this decrement reaches zero and no sibling has
        // loaded. For example, with three pending requests only the third failure can report.
        if (pendingCount.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(adsError)
        }
    }

    /**
     * Show, click, display and dismiss events are ignored.
     */
    override fun onAdFailedToShow(adsError: AdsError) {}

    override fun onAdClicked() {}

    override fun onAdDisplayed() {}

    override fun onAdDismissed() {}
}
