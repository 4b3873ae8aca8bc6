/*
 * Launches on the guard a coroutine that, if presenterRef still yields an OverlayPresenter, passes
 * value to applyFlag on the main thread.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineGuard.setFlag(value: Boolean) = launch {
    (presenterRef.get() as OverlayPresenter?)?.let { presenter ->
        withContext(Dispatchers.Main) {
            presenter.applyFlag(value)
        }
    }
}
