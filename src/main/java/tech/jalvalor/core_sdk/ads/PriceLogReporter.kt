/*
 * Records revenue for one ad unit and SSP from a price handed over as Any.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Reports prices to AdStatsTracker.
 */
internal class PriceLogReporter(
    private val adData: AdUnitInfo,
    private val ssp: SSP
) : (Any) -> Unit {
    /**
     * The cast accepts any Number and widens it, so 2 becomes 2.0; a price that is not a Number
     * throws ClassCastException.
     */
    override fun invoke(price: Any) = AdStatsTracker.recordRevenue(
        price = (price as Number).toDouble(),
        crackleAdUnitId = adData.adUnitId,
        sspProviderName = ssp.name
    )
}
