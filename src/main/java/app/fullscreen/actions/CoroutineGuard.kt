/*
 * Reads host.presenterRef, casts it to i0 and, when non-null, calls k with force.
 */
package app.fullscreen.actions

import com.draratix.android.sdk.fullscreen.i0

suspend fun CoroutineGuard(host: PresenterBridge, force: Boolean) {
    (host.presenterRef.get() as i0?)?.k(force)
}
