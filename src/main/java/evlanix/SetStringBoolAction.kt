/*
 * Wraps the text, the flag and the object in fullscreenRef, cast to FullscreenPresenter, in a
 * FlagTextTask and passes it to CoroutineHelper.withDispatcher with the main dispatcher.
 */
package evlanix

import com.draratix.android.sdk.fullscreen.i0
import coroutineutils.CoroutineHelper
import coroutineutils.DispatcherProvider
import fullscreen.FlagTextTask
import fullscreen.FullscreenPresenter

suspend fun setStringBool(owner: FullscreenHolder, flag: Boolean, text: String) {
    val action = owner.fullscreenRef.get() as i0? ?: return
    // The flag is the last constructor argument, after the text and null.
    CoroutineHelper.withDispatcher(DispatcherProvider.main(), FlagTextTask(action as FullscreenPresenter, text, null, flag))
}
