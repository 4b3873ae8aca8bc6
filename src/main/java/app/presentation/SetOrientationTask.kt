/*
 * Applies the orientation the ad content requests to the viewer activity. "portrait" locks
 * portrait, and "landscape" allows either landscape side through the sensor. Any other value, null
 * included, locks the current orientation when useDeviceOrientation is false. The scope argument
 * is not used.
 */
package app.presentation

import android.content.pm.ActivityInfo
import app.imagecache.OrientationUtils
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import kotlinx.coroutines.CoroutineScope

internal class SetOrientationTask(
    private val controller: BaseViewController,
    private val orientation: String?,
    private val useDeviceOrientation: Boolean
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        when (orientation) {
            "portrait" -> (controller.draraTixBaseViewControllerListener as DraraTixOfferViewerActivity).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
            "landscape" -> (controller.draraTixBaseViewControllerListener as DraraTixOfferViewerActivity).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            )
            else -> {
                // For example, "none" with useDeviceOrientation false locks the current
                // orientation, and "none" with true follows the sensor freely. Any other string
                // with true changes nothing.
                if (!useDeviceOrientation) {
                    val currentOrientation =
                        OrientationUtils.getCurrentOrientation(controller.activity)
                    (controller.draraTixBaseViewControllerListener as DraraTixOfferViewerActivity)
                        .setRequestedOrientation(currentOrientation)
                } else if (orientation == "none") {
                    (controller.draraTixBaseViewControllerListener as DraraTixOfferViewerActivity).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    )
                }
            }
        }
    }
}
