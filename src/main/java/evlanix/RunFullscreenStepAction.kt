/*
 * Calls d() on the object in fullscreenRef, or returns if it is null.
 */
package evlanix

import com.draratix.android.sdk.fullscreen.i0

suspend fun runFullscreenStep(owner: FullscreenHolder) {
    val action = owner.fullscreenRef.get() as i0? ?: return
    action.d()
}
