/*
 * Wraps the text and the object in fullscreenRef, cast to FullscreenPresenter, in a TextValueTask
 * and passes it to CoroutineHelper.withDispatcher with the main dispatcher.
 */
package evlanix

import com.draratix.android.sdk.fullscreen.i0
import coroutineutils.CoroutineHelper
import coroutineutils.DispatcherProvider
import fullscreen.FullscreenPresenter
import fullscreen.TextValueTask

suspend fun sendTextValue(owner: FullscreenHolder, text: String) {
    // A null reference ends the call with no task.
    val action = owner.fullscreenRef.get() as i0? ?: return
    CoroutineHelper.withDispatcher(DispatcherProvider.main(), TextValueTask(action as FullscreenPresenter, text, null))
}
