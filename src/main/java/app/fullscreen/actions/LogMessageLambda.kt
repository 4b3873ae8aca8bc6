/*
 * Builds an OpenDraraTixBrowserAction from the owner's presenter and the stored message, and runs
 * it on the main dispatcher, suspending until it is done. Nothing happens when the presenter
 * reference yields null.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import app.presentation.OpenDraraTixBrowserAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LogMessageLambda(
    private val owner: ControllerHolder,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, OpenDraraTixBrowserAction(ctl as BaseViewController, message))
        }
    }
}
