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
class SspTrackLambda(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val callback: AdConfig2
): () -> Unit {
    override fun invoke() {
        // Tracks under the configured adConfig.adUnitId and identifies the SSP only by its name.
        AdStatsTracker.recordImpression(adConfig.adUnitId, callback, context, ssp.name)
    }
}
