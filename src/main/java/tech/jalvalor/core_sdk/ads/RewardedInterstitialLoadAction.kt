/*
 * Turns a bid callback into a call to CrackleRewardedInterstitialAd.loader.waitForAd, with every
 * other argument captured when the action is built.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Same hand-off to waitForAd as RewardedInterstitialFailureAction, but here the error is fixed at
 * construction and CrackleInAppBid arrive at call time.
 */
class RewardedInterstitialLoadAction(
    private val context: Context,
    private val adData: AdUnitInfo,
    private val adId: String,
    private val useCache: Boolean,
    private val price: Double,
    private val autoShow: Boolean,
    private val onLoaded: () -> Unit,
    private val priority: Int,
    private val attempt: Int,
    private val error: AdsError,
    private val index: Int
) : (CrackleInAppBid) -> Unit {
    override fun invoke(adRequest: CrackleInAppBid) {
        // The incoming adRequest fills the slot that the failure action takes from its
        // constructor. The stored error goes after the literal true, so a load hand-off still
        // carries an AdsError.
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
