/*
 * Records an impression stat for the configured unit each time it is invoked. The stat is credited
 * to the captured SSP by name and to the network callback, and it uses the context given at
 * construction.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.ssp.SSP

internal class SspLoadReporter(
    private val context: Context,
    private val adConfig: tech.jalvalor.core_sdk.core.AdUnitInfo,
    private val ssp: SSP,
    private val networkInfo: tech.jalvalor.core_sdk.core.AdCallback
) : (() -> Unit) {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adConfig.adUnitId,
            networkInfo,
            context,
            ssp.name
        )
    }
}
