package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Forwards an SSP show-callback's price report to [AdStatsTracker.recordRevenue],
 * using the captured [adUnit] and [ssp].
 */
internal class SspPriceReportAction(
    private val adUnit: AdUnitInfo,
    private val ssp: SSP,
) : (Double) -> Unit {
    override fun invoke(price: Double) {
        // Revenue is keyed by the adUnit.adUnitId and ssp.name captured at construction, not by
        // the report.
        AdStatsTracker.recordRevenue(
            adUnitId = adUnit.adUnitId,
            sspName = ssp.name,
            revenue = price,
        )
    }
}
