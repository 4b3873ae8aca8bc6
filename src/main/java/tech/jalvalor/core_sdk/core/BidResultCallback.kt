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
    private val onFailure: (AdsError) -> Unit,
    private val onSuccess: (CrackleInAppBid) -> Unit,
) : AdLoadListener, BidCallback {

    override fun onBid(crackleInAppBid: CrackleInAppBid) {
        // The bid is stored before the completion check so it counts among the bids ranked for
        // onSuccess.
        bids.add(crackleInAppBid)
        MaxBidHelper.notifyIfComplete(pendingCount, onFailure, bids, onSuccess, AdErrors.internalError)
    }

    override fun onError(adsError: AdsError) {
        // An error lowers the pending count before the completion check so the failed request no
        // longer holds the set open.
        pendingCount.element--
        MaxBidHelper.notifyIfComplete(pendingCount, onFailure, bids, onSuccess, adsError)
    }

    /** An internal error counts as a failed request, like any other error. */
    override fun onInternalError() {
        onError(AdErrors.internalError)
    }
}
