/*
 * Feeds each received CrackleInAppBid into
 * CrackleInterstitialAd.interstitialAdLoader.loadAdsSequentially, together with the request,
 * counts, error and attempt captured at construction.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Sequential load → CrackleInterstitialAd.interstitialAdLoader.loadAdsSequentially. */
class InterstitialLoadResultHandler(
    private val context: Context,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val debug: Boolean,
    private val callback: () -> Unit,
    private val priority: Int,
    private val adCount: Int,
    private val error: AdsError,
    private val attempt: Int
) : (CrackleInAppBid) -> Unit {
    override fun invoke(params: CrackleInAppBid) {
        // The literal true is always passed after params. Attempt is fixed at construction, so
        // each retry needs a new handler with its own attempt value.
        CrackleInterstitialAd.interstitialAdLoader.loadAdsSequentially(
            context, request, adUnitId, enabled, floorPrice, debug,
            callback, priority, adCount, params, true, error, attempt
        )
    }
}
