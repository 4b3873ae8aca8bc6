/*
 * Records each received price as revenue through AdStatsTracker.recordRevenue, under the ad unit
 * id and SSP name. It behaves the same way as BidPriceReporter.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.ssp.SSP

internal class PriceReportLambda(
    private val adUnit: AdUnitInfo,
    private val ssp: SSP
) : (Double) -> Unit {
    override fun invoke(value: Double) = AdStatsTracker.recordRevenue(value, adUnit.id, ssp.name)
}
