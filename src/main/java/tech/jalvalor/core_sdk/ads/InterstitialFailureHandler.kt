/*
 * Adapts an interstitial load failure into a call to
 * CrackleInterstitialAd.interstitialAdLoader.loadIfSlotAvailable. The call reuses the fifteen
 * values captured at construction. Unlike the app-open handler, callbacks here is a non-null
 * AdConfig2.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Load failure → CrackleInterstitialAd.interstitialAdLoader.loadIfSlotAvailable. */
class InterstitialFailureHandler(
    private val context: Context,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val debug: Boolean,
    private val callback: () -> Unit,
    private val priority: Int,
    private val adCount: Int,
    private val timeout: Int,
    private val params: CrackleInAppBid,
    private val flag: Boolean,
    private val placementId: String,
    private val index: Int,
    private val callbacks: AdConfig2
) : (AdsError) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") error: AdsError) {
        // Every error value leads to the same call with identical captured arguments. Arguments
        // are positional, so constructor parameter order must match the loader's parameter order.
        CrackleInterstitialAd.interstitialAdLoader.loadIfSlotAvailable(
            context, request, adUnitId, enabled, floorPrice, debug,
            callback, priority, adCount, timeout, params, flag,
            placementId, index, callbacks
        )
    }
}
