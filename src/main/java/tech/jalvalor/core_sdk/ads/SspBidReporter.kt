package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Reports a revenue value for the given ad unit and SSP.
 */
internal class SspBidReporter(private val adConfig: AdUnitInfo, private val ssp: SSP) : (Double) -> Unit {
    /**
     * Same body as SspRevenueReporter: the value goes to trackRevenue with the same tags.
     */
    override fun invoke(revenue: Double) {
        AdStatsTracker.recordRevenue(
            revenue = revenue,
            adUnitId = adConfig.adUnitId,
            sspName = ssp.name,
        )
    }
}
