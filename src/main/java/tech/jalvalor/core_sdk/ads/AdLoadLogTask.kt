/*
 * Wraps one impression-recording call as a no-argument function so it can be handed off and run
 * later.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

internal class AdLoadLogTask(
    private val context: Context,
    private val adItem: AdUnitInfo,
    private val ssp: SSP,
    private val sspAdapter: AdConfig2
) : () -> Unit {
    override fun invoke() {
        // The SSP's name is passed as the placementId argument.
        AdStatsTracker.recordImpression(
            adUnitId = adItem.adUnitId,
            adRequestParams = sspAdapter,
            context = context,
            placementId = ssp.name
        )
    }
}
