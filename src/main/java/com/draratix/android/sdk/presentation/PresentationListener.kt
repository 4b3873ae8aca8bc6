/*
 * Callbacks with no return value: five report an ad's progress by placement name, and three pass
 * serialized strings describing what to display.
 */
package com.draratix.android.sdk.presentation

/** The core's calls on the presentation controller, registered as HYPRPresentationListener. */
interface PresentationListener {
    fun adCanceled(placementName: String)
    fun adDisplayError(placementName: String, errorMsg: String)
    fun adFinished(placementName: String)
    fun adRewarded(placementName: String, rewardText: String, amount: Int)
    fun adStarted(placementName: String)
    /**
     * The offer comes as JSON text, tied to a view model by its id.
     */
    fun onDisplayAd(viewModelId: String, viewType: String, offerJson: String)
    fun showNoAd(uiComponentsString: String)
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String)
}
