/*
 * Passes each reported revenue value unchanged to AdStatsTracker.recordRevenue, tagged with
 * adConfig.adUnitId and the SSP's name.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

internal class SspRevenueCallback(
    private val adConfig: AdUnitInfo,
    private val ssp: SSP
) : (Double) -> Unit {
    override fun invoke(revenue: Double) {
        AdStatsTracker.recordRevenue(
            revenue,
            adConfig.adUnitId,
            ssp.name
        )
    }
}
