/*
 * Carries the result listener and UI components while acting as a CoroutineScope; its context
 * comes from the wrapped scope, so cancelling that scope cancels coroutines launched here.
 */
package app.presentation

import app.calendar.UiComponents
import com.draratix.android.sdk.presentation.ActivityResultListener
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class PresentationScope (
    val activityResultListener: ActivityResultListener,
    val uiComponents: UiComponents,
    val scope: CoroutineScope
) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
