/*
 * Records an impression for the captured ad unit and SSP name with a null callback, so only the ad
 * unit id, context and SSP name reach the tracker.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class SspEventAction(
    private val context: Context,
    private val sdkCore: AdUnitInfo,
    private val ssp: SSP
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(sdkCore.adUnitId, null, context, ssp.name)
    }
}
