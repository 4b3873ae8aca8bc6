/*
 * A smaller bundle than PresentationConfig holding UI components, a scope and the controller,
 * which is again taken as a DefaultPresentationController and exposed as an
 * ActivityResultListener.
 */
package app.presentation

import app.calendar.UiComponents
import app.presentation2.DefaultPresentationController
import com.draratix.android.sdk.presentation.ActivityResultListener
import kotlinx.coroutines.CoroutineScope

class PresentationDependencies(
    activityResultListener: DefaultPresentationController,
    val uiComponents: UiComponents,
    val scope: CoroutineScope
) {
    val activityResultListener: ActivityResultListener = activityResultListener
}
