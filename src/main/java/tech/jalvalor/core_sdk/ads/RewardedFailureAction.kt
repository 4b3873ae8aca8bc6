/*
 * Turns a rewarded-ad load failure into a call to CrackleRewardedAd.loader.waitForAd. All request
 * state is fixed at construction, and only the AdsError arrives at call time.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

class RewardedFailureAction(
    private val context: Context,
    private val adData: AdUnitInfo,
    private val adId: String,
    private val useCache: Boolean,
    private val price: Double,
    private val autoShow: Boolean,
    private val onLoaded: () -> Unit,
    private val priority: Int,
    private val attempt: Int,
    private val adRequest: CrackleInAppBid,
    private val index: Int
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // The literal true sits between adRequest and error. Unlike the CrackleAdLoader.utils
        // hand-off, no ad list is passed here.
        CrackleRewardedAd.loader.waitForAd(
            context,
            adData,
            adId,
            useCache,
            price,
            autoShow,
            onLoaded,
            priority,
            attempt,
            adRequest,
            true,
            error,
            index
        )
    }
}
