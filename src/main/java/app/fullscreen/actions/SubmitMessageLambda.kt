/*
 * Builds an OpenPlatformBrowserAction from the owner's presenter and the stored message, and runs
 * it on the main dispatcher, suspending until it returns; a null presenter reference skips it.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import app.presentation.OpenPlatformBrowserAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubmitMessageLambda(
    private val owner: ControllerHolder,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, OpenPlatformBrowserAction(ctl as BaseViewController, message))
        }
    }
}
