/*
 * Gets the presenter from the bridge and, on the main dispatcher, passes the enabled flag to
 * BackNavigationUpdate, so only the back button changes.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavigationStateUpdate(private val owner: PresenterOverlayBridge, private val enabled: Boolean) {
    suspend fun run() {
        (owner.presenterRef.get() as OverlayPresenter?)?.let { presenter ->
            withContext(Dispatchers.Main) {
                BackNavigationUpdate(enabled, presenter).run()
            }
        }
    }
}
