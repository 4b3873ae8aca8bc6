/*
 * Reports a paid price as revenue keyed by ad unit id. Where PriceCallback passes a placement id,
 * this passes the SSP's name.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class PriceTrackingCallback(
    private val request: AdUnitInfo,
    private val ssp: SSP
) : (Double) -> Unit {

    override fun invoke(price: Double) {
        AdStatsTracker.recordRevenue(price, request.adUnitId, ssp.name)
    }
}
