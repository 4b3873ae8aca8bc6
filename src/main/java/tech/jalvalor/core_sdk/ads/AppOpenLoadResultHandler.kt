/*
 * Turns each received CrackleInAppBid into a call to
 * CrackleAppOpenAd.adLoader.loadAdsSequentially. The call pairs the bid with the context, request,
 * counts, error and attempt captured at construction.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Sequential load → CrackleAppOpenAd.adLoader.loadAdsSequentially. */
class AppOpenLoadResultHandler(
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
        // The bid is the only per-call input. The literal true always sits between params and the
        // captured error.
        CrackleAppOpenAd.adLoader.loadAdsSequentially(
            context, request, adUnitId, enabled, floorPrice, debug,
            callback, priority, adCount, params, true, error, attempt
        )
    }
}
