/*
 * Starts a fire-and-forget load through CrackleAdLoader.utils.loadAds with debug off,
 * NoOpUnitCallbackTwo as the callback, both counts at zero and a fresh empty CrackleInAppBid.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/** Deferred ad load with a no-op callback. */
class DeferredAdLoadTask(
    private val context: Context,
    private val adapters: List<SSP>,
    private val request: AdUnitInfo,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val priority: Int
) : () -> Unit {
    override fun invoke() {
        // The id argument is the current epoch milliseconds as a decimal string, so invocations in
        // different milliseconds pass different ids.
        CrackleAdLoader.utils.loadAds(
            context, adapters, request,
            System.currentTimeMillis().toString(),
            enabled, floorPrice, false, NoOpUnitCallbackTwo,
            0, 0, CrackleInAppBid(), false, AdErrors.internalError, priority
        )
    }
}
