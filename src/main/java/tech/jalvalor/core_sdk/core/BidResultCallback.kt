package tech.jalvalor.core_sdk.core

import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError

/**
 * Internal callback that collects [CrackleInAppBid] or error results from
 * individual bid requests.
 */
internal class BidResultCallback(
    private val bids: ArrayList<CrackleInAppBid>,
    private val pendingCount: Ref.IntRef,
    private val onSuccess: (List<CrackleInAppBid>) -> Unit,
    private val onFailure: (AdsError) -> Unit,
) : BidCallback {

    override fun onBid(crackleInAppBid: CrackleInAppBid) {
        // The bid is stored before the completion check so it is included in the list passed to
        // onSuccess.
        bids.add(crackleInAppBid)
        MaxBidHelper.notifyIfComplete(pendingCount, onSuccess, bids, onFailure, AdErrors.internalError)
    }

    override fun onError(adsError: AdsError) {
        // An error lowers the pending count before the completion check so the failed request no
        // longer holds the set open.
        pendingCount.element--
        MaxBidHelper.notifyIfComplete(pendingCount, onSuccess, bids, onFailure, adsError)
    }
}
