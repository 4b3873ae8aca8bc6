/*
 * Launches on the guard a coroutine that, if presenterRef still yields an OverlayPresenter, passes
 * message to applyMessage on the main thread.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineGuard.sendMessage(message: String) = launch {
    (presenterRef.get() as OverlayPresenter?)?.let { presenter ->
        withContext(Dispatchers.Main) {
            presenter.applyMessage(message)
        }
    }
}
