/*
 * Defers a reload of an ad view unit from the SSP map, capturing the request, listener, price,
 * bidding flag and attempt count.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class AdViewErrorCallback(
    private val context: Context,
    private val request: AdUnitInfo,
    private val placementId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val useBidding: Boolean,
    private val onComplete: () -> Unit,
    private val attempt: Int,
) : () -> Unit {

    override fun invoke() {
        // The two zeros, the new empty bid, false and the internal error are constant here, so
        // instances differ only in their captured values.
        CrackleAdLoader.requestHelper.loadAdUnitFromSspMap(
            context, request, placementId, listener, price, useBidding, onComplete,
            0, 0, CrackleInAppBid(),
            false, AdErrors.internalError, attempt,
        )
    }
}
