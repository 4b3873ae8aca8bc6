/*
 * Passes a reward name and amount to the placement's show listener only when it is a
 * DraraTixRewardedShowListener; other or missing listeners get nothing.
 */
package app.presentation2

import placement.bidding.PlacementImpl
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener

internal suspend fun DefaultPresentationController.rewardAdPlacement(placement: String, rewardName: String, rewardAmount: Int) {
    val placementImpl = presentationDelegator.getPlacement(placement) as PlacementImpl
    (placementImpl.showListener as? DraraTixRewardedShowListener)?.onAdRewarded(
        placementImpl,
        rewardName,
        rewardAmount
    )
}
