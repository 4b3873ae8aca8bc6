/*
 * Records an impression for adConfig.adUnitId under the SSP's name, passing the callback and
 * context; each invocation records again, as nothing here prevents repeats.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.ssp.SSP

internal class SspEventAction2(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val callback: AdCallback
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(adConfig.adUnitId, callback, context, ssp.name)
    }
}
