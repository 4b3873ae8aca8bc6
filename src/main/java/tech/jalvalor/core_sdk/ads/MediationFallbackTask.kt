/*
 * A no-argument task that hands a multi-source load to a new AdLoader2 through dispatchSspLoads.
 * It forwards the captured sources, unit, id, flags, loading flag and both callbacks.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import java.util.concurrent.atomic.AtomicBoolean

internal class MediationFallbackTask(
    private val context: Context,
    private val adSources: List<AdFormat2>,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
    private val testMode: Boolean,
    private val floorPrice: Double,
    private val useCache: Boolean,
    private val isLoading: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onFailed: () -> Unit,
    private val retries: Int
) : () -> Unit {
    override fun invoke() {
        // isLoading is the same AtomicBoolean the caller passed in, so the caller sees any change
        // to it. A separate AdLoader2 is created for each run.
        AdLoader2().dispatchSspLoads(
            context, adSources, adUnit, adUnitId, testMode, floorPrice, useCache, isLoading,
            onLoaded, onFailed, 0, 0, CrackleInAppBid(), false, AdErrors.internalError, retries
        )
    }
}
