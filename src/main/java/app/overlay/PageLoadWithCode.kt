/*
 * Gets the presenter and, on the main dispatcher, calls RequestPermissionsAction with the URL and
 * the integer code.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageLoadWithCode(private val owner: PresenterOverlayBridge, private val url: String, private val code: Int) {
    suspend fun run() {
        (owner.presenterRef.get() as OverlayPresenter?)?.let { presenter ->
            withContext(Dispatchers.Main) {
                // Here this is the coroutine scope of the withContext block, so the action runs
                // within that main-dispatcher scope.
                RequestPermissionsAction(presenter, url, code).invoke(this)
            }
        }
    }
}
