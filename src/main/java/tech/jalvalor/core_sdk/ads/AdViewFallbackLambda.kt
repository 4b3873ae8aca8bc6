/*
 * Defers an ad view SSP dispatch as a zero-argument action. loadedFlag and the callbacks are
 * shared with whoever built the action, so what the dispatch does to them is visible there.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Dispatches SSP loads for an ad view with the captured arguments.
 */
class AdViewFallbackLambda(
    private val context: Context,
    private val sspList: List<SSP>,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val isBidding: Boolean,
    private val floorPrice: Double,
    private val invokeOnLoad: Boolean,
    private val loadedFlag: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onComplete: () -> Unit,
    private val retryCount: Int
) : () -> Unit {
    /**
     * Every call starts a fresh dispatch from the same fixed starting point.
     */
    override fun invoke() {
        // Only the first eleven arguments come from the constructor. The two zeros, a new empty
        // CrackleInAppBid, false and AdErrors.internalError are the same on every call, and
        // retryCount fills the last slot.
        CrackleAdView.dispatchSspLoads(
            context,
            sspList,
            adConfig,
            adUnitId,
            isBidding,
            floorPrice,
            invokeOnLoad,
            loadedFlag,
            onLoaded,
            onComplete,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            retryCount
        )
    }
}
