/*
 * Turns an incoming bid into a rewarded-ad load. When invoked with a CrackleInAppBid, it calls
 * CrackleRewardedAd.loadAd with the captured request settings, followed by the bid's responseInfo,
 * its responsePayload and the bid object itself.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.ssp.SSP

internal class BidResponseHandler(
    private val adSourcePair: Pair<List<*>, *>,
    private val adUnit: AdUnitInfo,
    private val ssp: SSP,
    private val context: Context,
    private val adUnitId: String,
    private val floorPrice: Double,
    private val testMode: Boolean,
    private val callback: () -> Unit,
    private val timeout: Int,
    private val refreshInterval: Int,
    private val attempt: Int,
    private val useCache: Boolean,
    private val adId: String,
    private val adSize: Int,
    private val adState: AdConfig2,
    private val isBidding: Boolean
) : (CrackleInAppBid) -> Unit {
    /**
     * Only adSourcePair.first is forwarded and the pair's second element is never read. The
     * trailing true is the same for every call made through this handler.
     */
    override fun invoke(bidResponse: CrackleInAppBid) {
        CrackleRewardedAd.loadAd(
            adUnit, ssp, context, adUnitId, floorPrice, testMode,
            callback, timeout, refreshInterval, attempt, useCache,
            adId, adSize, adState, isBidding,
            bidResponse.responseInfo, bidResponse.responsePayload, bidResponse,
            adSourcePair.first, true
        )
    }
}
