/*
 * Turns a received in-app bid into the next step of an interstitial load by calling
 * CrackleInterstitialAd.adHelper.loadAdSequence with the captured state.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener

class InterstitialLoadCallback(
    private val context: Context,
    private val adInfo: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdListener?,
    private val floorPrice: Double,
    private val isBidding: Boolean,
    private val onSuccess: () -> Unit,
    private val networkIndex: Int,
    private val totalNetworks: Int,
    private val error: AdsError,
    private val attempt: Int
) : (CrackleInAppBid) -> Unit {

    override fun invoke(inAppBid: CrackleInAppBid) {
        // Arguments are positional, so their order must match loadAdSequence; the bid sits between
        // totalNetworks and a literal true, followed by the error captured at construction.
        CrackleInterstitialAd.adHelper.loadAdSequence(
            context, adInfo, adUnitId, listener, floorPrice, isBidding, onSuccess,
            networkIndex, totalNetworks, inAppBid, true, error, attempt
        )
    }
}
