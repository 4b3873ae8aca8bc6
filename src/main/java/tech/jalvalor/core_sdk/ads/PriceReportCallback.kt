/*
 * Reports each price it receives to AdStatsTracker.recordRevenue, tagged with the unit's b value
 * and the SSP's name.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class PriceReportCallback(
    private val requestConfig: AdUnitInfo,
    private val ssp: SSP
) : (Double) -> Unit {
    override fun invoke(priceNew: Double) {
        AdStatsTracker.recordRevenue(priceNew, requestConfig.b, ssp.name)
    }
}
