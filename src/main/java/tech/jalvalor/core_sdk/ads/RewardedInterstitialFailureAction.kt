/*
 * Turns a rewarded-interstitial load failure into a call to
 * CrackleRewardedInterstitialAd.loader.waitForAd. Request state is fixed at construction, and only
 * the AdsError is supplied when invoked.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

class RewardedInterstitialFailureAction(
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
        // The argument order matches RewardedFailureAction: adRequest, then the literal true, then
        // the incoming error and the stored index.
        CrackleRewardedInterstitialAd.loader.waitForAd(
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
