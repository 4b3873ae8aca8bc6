/*
 * Shows a placement's fullscreen ad by evaluating a JavaScript call through the presentation
 * controller's bridge.
 */
package app.init

import app.presentation2.DefaultPresentationController
import jsbridge.JavascriptBridge
import placement.bidding.PlacementImpl

internal class ShowFullscreenAdJob(
    private val controller: SdkController,
    private val ad: PlacementImpl
) {
    suspend operator fun invoke() {
        // The casts throw ClassCastException unless the presentation controller and its engine are
        // these concrete types.
        val jsBridge: JavascriptBridge = (controller.presentationController as DefaultPresentationController).jsEngine as JavascriptBridge

        // Escaped so the name stays inside the single-quoted JS string literal
        val placementName = ad.name.replace("\\", "\\\\").replace("'", "\\'")
        val js = "HYPRPresentationController.showFullscreenAd('$placementName');"

        jsBridge.evaluate(js)
    }
}
