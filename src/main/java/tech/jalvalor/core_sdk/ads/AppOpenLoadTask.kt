/*
 * A no-argument task that starts an app-open load through
 * CrackleAppOpenAd.adLoader.loadAdsSequentially, using the captured context, ad unit, test mode,
 * floor and retries.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdErrors

internal class AppOpenLoadTask(
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val testMode: Boolean,
    private val floorPrice: Double,
    private val retries: Int
) : () -> Unit {
    override fun invoke() {
        // Each run passes the current epoch milliseconds as a string and a newly constructed
        // CrackleInAppBid. EmptyCallbackSecond, the zeros, false and internalError are fixed.
        CrackleAppOpenAd.adLoader.loadAdsSequentially(
            context, adUnit, System.currentTimeMillis().toString(),
            testMode, floorPrice, false, EmptyCallbackSecond.instance,
            0, 0,
            CrackleInAppBid(), false,
            AdErrors.internalError, retries
        )
    }
}
