/*
 * Gets the presenter from the bridge and, if one exists, runs CreateCalendarEventAction with the
 * URL on the main dispatcher.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageLoadTask(private val owner: PresenterOverlayBridge, private val url: String) {
    suspend fun run() {
        (owner.presenterRef.get() as OverlayPresenter?)?.let { presenter ->
            withContext(Dispatchers.Main) {
                CreateCalendarEventAction(presenter, url).run()
            }
        }
    }
}
