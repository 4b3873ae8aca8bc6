/*
 * Adapts an AdsError callback into a call to CrackleMediationAdView.retryAfterError. It passes the
 * received error together with the mediation state captured at construction.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

class MediationErrorCallback(
    private val context: Context,
    private val adapters: List<Adapter>,
    private val requestConfig: AdUnitInfo,
    private val placement: String,
    private val useBidding: Boolean,
    private val price: Double,
    private val preload: Boolean,
    private val loadedFlag: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onFailed: () -> Unit,
    private val timeoutMs: Int,
    private val priority: Int,
    private val adInfo: CrackleInAppBid,
    private val retryCount: Int
) : (AdsError) -> Unit {
    override fun invoke(adsError: AdsError) {
        // Names change on the way through: useBidding becomes shouldRetry, preload becomes
        // notifyOnLoad and loadedFlag becomes failedFlag. isTest is passed as the literal true,
        // whatever the caller's setting.
        CrackleMediationAdView.retryAfterError(
            context = context,
            adapters = adapters,
            requestConfig = requestConfig,
            placement = placement,
            shouldRetry = useBidding,
            price = price,
            notifyOnLoad = preload,
            failedFlag = loadedFlag,
            onLoaded = onLoaded,
            onFailed = onFailed,
            timeoutMs = timeoutMs,
            priority = priority,
            adInfo = adInfo,
            isTest = true,
            adsError = adsError,
            retryCount = retryCount
        )
    }
}
