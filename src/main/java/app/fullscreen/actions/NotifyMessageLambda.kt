/*
 * Runs a ShowDialogAction carrying the stored message against the owner's presenter on the main
 * dispatcher. If the presenter reference yields null, the lambda returns without doing anything.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import app.presentation.ShowDialogAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotifyMessageLambda(
    private val owner: ControllerHolder,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, ShowDialogAction(ctl as BaseViewController, message))
        }
    }
}
