package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Reports the given price for the ad unit and SSP.
 */
class PriceReportLambda2(private val adConfig: AdUnitInfo, private val ssp: SSP) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        // Accepts any Number, so an Int 2 is reported as 2.0. Null or a non-number throws.
        val price = (param as Number).toDouble()
        AdStatsTracker.recordRevenue(price, adConfig.adUnitId, ssp.name)
    }
}
