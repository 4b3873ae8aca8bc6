/*
 * Reports a failed ad display by logging the message, passing DISPLAY_ERROR to the placement's
 * show listener if one is attached, and sending a client error.
 */
package app.presentation2

import app.imagecache.ErrorType
import placement.bidding.PlacementImpl
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.utility.DraraTixLog

internal suspend fun DefaultPresentationController.notifyAdDisplayError(error: String, placement: String) {
    val message = "adDisplayError with error: $error"
    DraraTixLog.d(message)
    val placementImpl = presentationDelegator.getPlacement(placement) as PlacementImpl
    placementImpl.showListener?.onAdDisplayError(
        placementImpl,
        DraraTixErrors.DISPLAY_ERROR
    )
    // The report reuses the logged message, so both carry the same error text.
    clientErrorController.sendClientError(ErrorType.HYPRErrorAdDisplay, message, 2)
}
