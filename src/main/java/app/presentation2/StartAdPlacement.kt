/*
 * Tells the placement's show listener that the ad started; nothing happens when no listener is
 * attached.
 */
package app.presentation2

import placement.bidding.PlacementImpl

internal suspend fun DefaultPresentationController.startAdPlacement(placement: String) {
    val placementImpl = presentationDelegator.getPlacement(placement) as PlacementImpl
    placementImpl.showListener?.onAdStarted(
        placementImpl
    )
}
