package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Fires a tracking event for the ad unit with the SSP name.
 */
class AdSourceTrackLambda(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val callback: AdConfig2
): () -> Unit  {
    override fun invoke() {
        // Uses the configured adConfig.adUnitId, not a per-request ID, and passes the SSP only by
        // name.
        AdStatsTracker.recordImpression(adConfig.adUnitId, callback, context, ssp.name)
    }
}
