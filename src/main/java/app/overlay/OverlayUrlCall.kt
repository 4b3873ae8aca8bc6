/*
 * Unlike its sibling calls, it only checks presenterRef for null, then calls the guard's own
 * applyUrlEvent on the main thread.
 */
package app.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineGuard.sendUrlEvent(url: String) = launch {
    if (presenterRef.get() != null) {
        withContext(Dispatchers.Main) {
            applyUrlEvent(url)
        }
    }
}
