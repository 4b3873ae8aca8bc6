/*
 * When invoked, records one SSP request by passing the unit's b value, the AdConfig2 state, the
 * context and the SSP's name to AdStatsTracker.recordSspRequest. The captured values never change,
 * so repeated invokes report identical arguments.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class SspReportLambda(
    private val context: Context,
    private val requestConfig: AdUnitInfo,
    private val ssp: SSP,
    private val sspState: AdConfig2
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordSspRequest(
            requestConfig.b,
            sspState,
            context,
            ssp.name
        )
    }
}
