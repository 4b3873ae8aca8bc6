/*
 * Defers one AdStatsTracker.recordImpression call by capturing at construction what it reports.
 * Unlike SspLoadFailureAction, it accepts a null callback.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Reports the ad unit, callback and SSP name to [AdStatsTracker.recordImpression].
 */
internal class SspLoadFailureReporter(
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val ssp: SSP,
    private val callback: AdCallback?,
) : () -> Unit {
    /**
     * callback is passed as is, even when null; no check is made here.
     */
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adUnit.adUnitId,
            callback,
            context,
            ssp.name,
        )
    }
}
