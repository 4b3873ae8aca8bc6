/*
 * Adapts a failure callback of type (AdsError) -> Unit into a second app-open load attempt. Every
 * argument that tryLoadAd needs is captured at construction and replayed unchanged. These include
 * the retry counters, delay, bid parameters and the plain Boolean loaded value.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * Re-runs [AppOpenAdLoader.tryLoadAd] with the captured arguments when an
 * app-open load attempt fails.
 */
internal class AppOpenRetryAction(
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdListener,
    private val price: Double,
    private val isBidding: Boolean,
    private val onComplete: () -> Unit,
    private val retryCount: Int,
    private val maxRetries: Int,
    private val delayMillis: Int,
    private val requestParams: CrackleInAppBid,
    private val loaded: Boolean,
    private val mediationTag: String,
    private val priority: Int,
    private val callback: AdCallback,
) : (AdsError) -> Unit {
    /**
     * The error is ignored. retryCount, maxRetries and delayMillis are passed as captured, so this
     * action itself never advances the count, and each invocation makes exactly the same call.
     */
    override fun invoke(error: AdsError) {
        CrackleAppOpenAd.adLoader.tryLoadAd(
            context,
            adUnit,
            adUnitId,
            listener,
            price,
            isBidding,
            onComplete,
            retryCount,
            maxRetries,
            delayMillis,
            requestParams,
            loaded,
            mediationTag,
            priority,
            callback,
        )
    }
}
