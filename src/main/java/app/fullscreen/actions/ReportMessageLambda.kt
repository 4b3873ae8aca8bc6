/*
 * Wraps the owner's presenter and the stored message in a ShowMessageDialogAction and runs it on
 * the main dispatcher, suspending until it is done; a null presenter reference makes the call a
 * no-op.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import app.presentation.ShowMessageDialogAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReportMessageLambda(
    private val owner: ControllerHolder,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, ShowMessageDialogAction(ctl as BaseViewController, message))
        }
    }
}
