/*
 * Packages a rewarded-ad load as a no-argument task that restarts loading from scratch for the
 * captured ad unit.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

internal class RewardedAdRetryTask(
    private val context: Context,
    private val adItem: AdUnitInfo,
    private val adUnitId: String,
    private val isRewarded: Boolean,
    private val revenue: Double,
    private val isPreload: Boolean,
    private val onLoaded: () -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // The request starts fresh: priority and retryCount are 0, the bid parameters are a new
        // CrackleInAppBid, isTest is false and the error passed is AdErrors.internalError.
        CrackleRewardedAd.loader.loadAd(
            context = context,
            adItem = adItem,
            adUnitId = adUnitId,
            isRewarded = isRewarded,
            revenue = revenue,
            isPreload = isPreload,
            onLoaded = onLoaded,
            priority = 0,
            retryCount = 0,
            requestParams = CrackleInAppBid(),
            isTest = false,
            _adsError = AdErrors.internalError,
            index = index
        )
    }
}
