/*
 * Holds a whole load request so that, when invoked with an AdsError, it restarts loading for the
 * same SSP list and ad unit through CrackleAdLoader.utils.loadAd.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

internal class AdLoadRetryHandler(
    private val context: Context,
    private val ssps: List<SSP>,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
    private val isRewarded: Boolean,
    private val revenue: Double,
    private val isPreload: Boolean,
    private val onLoaded: () -> Unit,
    private val priority: Int,
    private val retryCount: Int,
    private val requestParams: CrackleInAppBid,
    private val index: Int
) : (AdsError) -> Unit {
    override fun invoke(p1: AdsError) {
        // Every argument comes from construction except adsError, which is the error this handler
        // received, and isTest, which is always true here.
        CrackleAdLoader.utils.loadAd(
            context = context,
            ssps = ssps,
            adUnit = adUnit,
            adUnitId = adUnitId,
            isRewarded = isRewarded,
            revenue = revenue,
            isPreload = isPreload,
            onLoaded = onLoaded,
            priority = priority,
            retryCount = retryCount,
            requestParams = requestParams,
            isTest = true,
            adsError = p1,
            index = index
        )
    }
}
