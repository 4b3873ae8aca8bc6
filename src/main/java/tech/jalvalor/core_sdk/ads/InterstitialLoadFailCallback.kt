/*
 * Wraps a retry of interstitial loading into an error handler. It captures the full load state,
 * including the bid response, the ad limit and the attempt count.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * Callback invoked when an interstitial load fails.
 */
class InterstitialLoadFailCallback(
    private val context: Context,
    private val request: AdUnitInfo,
    private val placementId: String,
    private val listener: CrackleAdListener?,
    private val price: Double,
    private val useBidding: Boolean,
    private val onComplete: () -> Unit,
    private val priority: Int,
    private val timeout: Int,
    private val maxAds: Int,
    private val adResponse: CrackleInAppBid,
    private val loadOnly: Boolean,
    private val adUnitId: String,
    private val attempt: Int,
    private val config: AdCallback?,
) : (AdsError) -> Unit {

    override fun invoke(error: AdsError) {
        // tryLoadAd receives only values captured at construction, so the AdsError passed in does
        // not reach it, and each failure re-enters tryLoadAd with identical arguments.
        CrackleInterstitialAd.adHelper.tryLoadAd(
            context, request, placementId, listener, price, useBidding, onComplete,
            priority, timeout, maxAds, adResponse, loadOnly, adUnitId, attempt, config,
        )
    }
}
