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
     * amount must be a non-null Number. Anything else makes the cast throw.
     */
    override fun invoke(amount: Any?) {
        AdStatsTracker.recordRevenue(
            revenue = (amount as Number).toDouble(),
            adUnitId = adItem.adUnitId,
            sspName = ssp.name
        )
    }
}
