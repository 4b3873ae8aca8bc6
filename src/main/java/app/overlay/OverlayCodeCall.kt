/*
 * Launches on the guard a coroutine that, if presenterRef still yields an OverlayPresenter, passes
 * statusCode to applyCode on the main thread.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineGuard.sendCode(statusCode: Int) = launch {
    (presenterRef.get() as OverlayPresenter?)?.let { presenter ->
        withContext(Dispatchers.Main) {
            presenter.applyCode(statusCode)
        }
    }
}
