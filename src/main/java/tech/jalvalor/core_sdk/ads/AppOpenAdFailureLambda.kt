/*
 * Acts as the failure callback of an app-open request. The received AdsError goes to
 * CrackleAppOpenAd.adLoader.loadAdsSequentially together with the captured attempt, adResponse and
 * retryLimit, with true as the flag, so the sequence continues from where it stood.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

internal class AppOpenAdFailureLambda(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val showOnLoad: Boolean,
    private val ecpm: Double,
    private val isBidding: Boolean,
    private val onLoadCallback: () -> Unit,
    private val priority: Int,
    private val attempt: Int,
    private val adResponse: CrackleInAppBid,
    private val retryLimit: Int
) : (AdsError) -> Unit {
    /**
     * Only the error varies between calls; every other argument is fixed at construction.
     */
    override fun invoke(it: AdsError) {
        CrackleAppOpenAd.adLoader.loadAdsSequentially(
            context,
            adConfig,
            adUnitId,
            showOnLoad,
            ecpm,
            isBidding,
            onLoadCallback,
            priority,
            attempt,
            adResponse,
            true,
            it,
            retryLimit
        )
    }
}
