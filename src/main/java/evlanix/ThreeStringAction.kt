/*
 * Passes the three strings, in order, to FullscreenPresenter.handleStrings with the object in
 * fullscreenRef; returns early when that object is null.
 */
package evlanix

import com.draratix.android.sdk.fullscreen.i0
import fullscreen.FullscreenPresenter

suspend fun threeStrings(owner: FullscreenHolder, text1: String, text2: String, text3: String) {
    val action = owner.fullscreenRef.get() as i0? ?: return
    FullscreenPresenter.handleStrings(action as FullscreenPresenter, text1, text2, text3)
}
