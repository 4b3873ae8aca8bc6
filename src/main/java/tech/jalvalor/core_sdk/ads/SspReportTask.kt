/*
 * A no-argument task that records an impression through AdStatsTracker.recordImpression, using the
 * captured ad unit id, ad state, context and SSP name.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.ssp.SSP

internal class SspReportTask(
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val ssp: SSP,
    private val adState: AdConfig2
) : () -> Unit {
    override fun invoke() = AdStatsTracker.recordImpression(adUnit.id, adState, context, ssp.name)
}
