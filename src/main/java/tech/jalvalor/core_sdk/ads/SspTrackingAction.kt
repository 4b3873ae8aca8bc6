/*
 * Records an impression for the captured ad unit, keyed by the SSP's name, and passes along the
 * optional callback. It differs from SspEventAction only in forwarding that callback instead of
 * null.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context

import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class SspTrackingAction(
    private val context: Context,
    private val sdkCore: AdUnitInfo,
    private val ssp: SSP,
    private val request: AdCallback?
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(sdkCore.adUnitId, request, context, ssp.name)
    }
}
