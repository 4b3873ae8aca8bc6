/*
 * Records an impression for one ad unit and SSP when invoked. The context, unit, SSP and callback
 * are all fixed at construction.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Passes the ad unit, callback, context and SSP name to AdStatsTracker.
 */
internal class LoadEventReporter(
    private val context: Context,
    private val adData: AdUnitInfo,
    private val ssp: SSP,
    private val loadListener: AdCallback
) : () -> Unit {
    /**
     * adData.adUnitId and ssp.name are read at call time, so every call records against the same
     * unit and provider name unless those objects change.
     */
    override fun invoke() = AdStatsTracker.recordImpression(
        crackleAdUnitId = adData.adUnitId,
        loadListener = loadListener,
        context = context,
        sspProviderName = ssp.name
    )
}
