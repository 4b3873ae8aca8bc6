/*
 * Bundles what a presentation needs: the image cache, UI components, required information, a
 * coroutine scope and the controller. The controller is accepted as a
 * DefaultPresentationController but exposed only through its ActivityResultListener interface.
 */
package app.presentation

import app.calendar.UiComponents
import app.imagecache.ImageCache
import app.presentation2.DefaultPresentationController
import com.draratix.android.sdk.presentation.ActivityResultListener
import kotlinx.coroutines.CoroutineScope
import com.draratix.android.sdk.api.data.RequiredInformation

class PresentationConfig(
    activityResultListener: DefaultPresentationController,
    val imageCacheManager: ImageCache,
    val uiComponents: UiComponents,
    val requiredInformation: List<RequiredInformation>,
    val scope: CoroutineScope
) {
    val activityResultListener: ActivityResultListener = activityResultListener
}
