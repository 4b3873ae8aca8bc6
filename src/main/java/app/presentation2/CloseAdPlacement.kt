/*
 * Reports a close with true to the show listener, then detaches it so later callbacks reach no
 * listener.
 */
package app.presentation2

import placement.bidding.PlacementImpl

internal suspend fun DefaultPresentationController.closeAdPlacement(placement: String) {
    val placementImpl = presentationDelegator.getPlacement(placement) as PlacementImpl
    placementImpl.showListener?.onAdClosed(
        placementImpl,
        true
    )
    placementImpl.showListener = null
}
