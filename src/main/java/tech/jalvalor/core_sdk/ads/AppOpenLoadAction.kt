/*
 * Defers an app-open ad load. The object captures context, unit config, placement, test flag,
 * price, preload flag, failure callback and timeout, and each invoke hands them to
 * CrackleAppOpenAd.adLoader.loadAdsSequentially.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

class AppOpenLoadAction(
    private val context: Context,
    private val requestConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val preload: Boolean,
    private val onFailed: () -> Unit,
    private val timeoutMs: Int
) : () -> Unit {
    /**
     * Only the constructor values vary. The zeros, the fresh CrackleInAppBid, false and
     * AdErrors.internalError are always the same starting arguments.
     */
    override fun invoke() {
        // Nothing here guards against repeat calls: each invoke starts another load, with the same
        // captured onFailed.
        CrackleAppOpenAd.adLoader.loadAdsSequentially(
            context,
            requestConfig,
            placement,
            isTest,
            price,
            preload,
            onFailed,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            timeoutMs
        )
    }
}
