/*
 * Defers an ad view SSP dispatch whose ad unit argument is built at call time instead of being
 * captured.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Dispatches ad loading via the companion with a timestamp as the ad unit ID.
 */
class AdViewLoadLambda(
    private val context: Context,
    private val sspList: List<SSP>,
    private val adConfig: AdUnitInfo,
    private val isBidding: Boolean,
    private val floorPrice: Double,
    private val onComplete: () -> Unit,
    private val requestId: Int
): () -> Unit {
    /**
     * Each call builds its own AtomicBoolean, so no caller can observe whether this dispatch
     * loaded anything.
     */
    override fun invoke() {
        // invokeOnLoad is false and onLoaded is empty, so a successful load notifies no one.
        // requestId fills the last slot, which AdViewFallbackLambda fills with retryCount.
        CrackleAdView.dispatchSspLoads(
            context,
            sspList,
            adConfig,
            System.currentTimeMillis().toString(),
            isBidding,
            floorPrice,
            false,
            AtomicBoolean(false),
            {},
            onComplete,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            requestId
        )
    }
}
