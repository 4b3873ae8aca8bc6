/*
 * Gets the presenter from the bridge's reference and, if one is present, runs CloseBrowserAction
 * on it on the main dispatcher.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityCheckTask(private val owner: PresenterOverlayBridge) {
    suspend fun run() {
        (owner.presenterRef.get() as OverlayPresenter?)?.let { presenter ->
            withContext(Dispatchers.Main) {
                CloseBrowserAction(presenter).run()
            }
        }
    }
}
