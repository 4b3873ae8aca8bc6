/*
 * Records each reported price as revenue for the unit, credited to the SSP by name. The Double
 * passed in is forwarded unchanged.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.ssp.SSP

internal class SspPriceHandler(
    private val adInstance: tech.jalvalor.core_sdk.core.AdUnitInfo,
    private val ssp: SSP
) : ((Double) -> Unit) {
    override fun invoke(it: Double) {
        AdStatsTracker.recordRevenue(it, adInstance.adUnitId, ssp.name)
    }
}
