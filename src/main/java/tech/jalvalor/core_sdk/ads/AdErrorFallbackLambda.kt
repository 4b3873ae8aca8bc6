/*
 * Wraps a fixed set of rewarded-ad load arguments as an error callback. When invoked with an
 * AdsError, it calls CrackleRewardedAd.loadAdWithFallback with exactly the values captured at
 * construction, in constructor order.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.CrackleInAppBid

internal class AdErrorFallbackLambda(
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
    private val testMode: Boolean,
    private val floorPrice: Double,
    private val useCache: Boolean,
    private val callback: () -> Unit,
    private val timeout: Int,
    private val refreshInterval: Int,
    private val maxAttempts: Int,
    private val bidResponse: CrackleInAppBid,
    private val isBidding: Boolean,
    private val adId: String,
    private val attempt: Int,
    private val adState: AdConfig2
) : (AdsError) -> Unit {
    /**
     * The error argument is never read. Because every field is a val, each invocation through one
     * instance repeats an identical call, including the same attempt value.
     */
    override fun invoke(error: AdsError) = CrackleRewardedAd.loadAdWithFallback(
        context,
        adUnit,
        adUnitId,
        testMode,
        floorPrice,
        useCache,
        callback,
        timeout,
        refreshInterval,
        maxAttempts,
        bidResponse,
        isBidding,
        adId,
        attempt,
        adState
    )
}
