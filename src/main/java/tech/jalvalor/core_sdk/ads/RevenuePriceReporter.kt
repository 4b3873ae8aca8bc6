/*
 * Records revenue for one ad unit and SSP, passing price, unit id and SSP name to recordRevenue by
 * position.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Reports revenue prices to AdStatsTracker.
 */
internal class RevenuePriceReporter(
    private val adData: AdUnitInfo,
    private val ssp: SSP
) : (Any) -> Unit {
    /**
     * Any Number is widened to Double, so 5L becomes 5.0; other types throw ClassCastException.
     */
    override fun invoke(price: Any) = AdStatsTracker.recordRevenue(
        (price as Number).toDouble(),
        adData.adUnitId,
        ssp.name
    )
}
