package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Callback that reports a paid-event amount for this unit, tagged with the SSP's name.
 */
internal class AdRevenueLogger(
    private val adItem: AdUnitInfo,
    private val ssp: SSP
) : (Any?) -> Unit {
    /**
     * p1 must be a non-null Number. Anything else makes the cast throw.
     */
    override fun invoke(p1: Any?) {
        AdStatsTracker.recordRevenue(
            revenue = (p1 as Number).toDouble(),
            adUnitId = adItem.adUnitId,
            sspName = ssp.name
        )
    }
}
