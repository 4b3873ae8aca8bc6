/*
 * Acts as a bid-success callback: given a CrackleInAppBid, it calls
 * CrackleAdLoader.requestHelper.loadUnifiedAdFromSsp with the stored SSP, context and loading
 * state plus values taken from the bid. The constructor captures everything except the bid, so the
 * handler can be built before the bid exists and run once it arrives.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

internal class AdLoadSuccessHandler(
    private val pair: Pair<List<String>, List<String>>,
    private val ssp: SSP,
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val candidates: List<AdFormat2>,
    private val adUnitId: String,
    private val viewListener: CrackleAdViewAdListener?,
    private val minPrice: Double,
    private val isBidding: Boolean,
    private val onFailure: () -> Unit,
    private val index: Int,
    private val priority: Int,
    private val index2: Int,
    private val isRewarded: Boolean,
    private val label: String,
    private val timeout: Int,
    private val callback: AdCallback?
) : (CrackleInAppBid) -> Unit {
    override fun invoke(bid: CrackleInAppBid) {
        // After the captured fields come bid.requestId, bid.price, the bid itself, pair.first and
        // a fixed true; a bid priced 0.0 is passed on as is, since no check is made here.
        CrackleAdLoader.requestHelper.loadUnifiedAdFromSsp(
            ssp,
            context,
            adConfig,
            candidates,
            adUnitId,
            viewListener,
            minPrice,
            isBidding,
            onFailure,
            index,
            priority,
            index2,
            isRewarded,
            label,
            timeout,
            callback,
            bid.requestId,
            bid.price,
            bid,
            pair.first,
            true
        )
    }
}
