/*
 * Notifies the placement's show listener of a close with false, then drops the shared objects that
 * the launchers set; the listener stays attached, unlike in closeAdPlacement.
 */
package app.presentation2

import placement.bidding.PlacementImpl
import app.presentation.SharedInstances

/** Closes the ad for the given [placement] and clears SharedInstances. */
internal suspend fun DefaultPresentationController.closeAdAndClearState(placement: String) {
    val placementImpl = presentationDelegator.getPlacement(placement) as PlacementImpl
    placementImpl.showListener?.onAdClosed(
        placementImpl,
        false
    )
    // themeSettings is set by launchRequiredInfo and analyticsTracker by launchNoOffers, so both
    // are cleared here.
    SharedInstances.navigationController = null
    SharedInstances.themeSettings = null
    SharedInstances.analyticsTracker = null
}
