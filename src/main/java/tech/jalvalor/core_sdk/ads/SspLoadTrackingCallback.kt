/*
 * Reports an impression through AdStatsTracker using the request's ad unit id, the given config,
 * the context and the SSP's name.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Callback that records an impression for the given SSP.
 */
class SspLoadTrackingCallback(
    private val context: Context,
    private val request: AdUnitInfo,
    private val ssp: SSP,
    private val config: AdCallback
) : () -> Unit {
    override fun invoke() {
        // This is the same recordImpression call as in RewardedAdTrackingCallback, but the last
        // argument is the SSP name rather than a placement id.
        AdStatsTracker.recordImpression(request.adUnitId, config, context, ssp.name)
    }
}
