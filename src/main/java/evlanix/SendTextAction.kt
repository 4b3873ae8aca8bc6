/*
 * Wraps the text and the object in fullscreenRef, cast to FullscreenPresenter, in a TextTask and
 * passes it to CoroutineHelper.withDispatcher with the main dispatcher.
 */
package evlanix

import com.draratix.android.sdk.fullscreen.i0
import coroutineutils.CoroutineHelper
import coroutineutils.DispatcherProvider
import fullscreen.FullscreenPresenter
import fullscreen.TextTask

suspend fun sendText(owner: FullscreenHolder, text: String) {
    // A null reference ends the call with no task.
    val action = owner.fullscreenRef.get() as i0? ?: return
    CoroutineHelper.withDispatcher(DispatcherProvider.main(), TextTask(action as FullscreenPresenter, text, null))
}
