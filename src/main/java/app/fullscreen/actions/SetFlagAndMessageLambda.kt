/*
 * Runs a SetOrientationTask for the owner's presenter on the main dispatcher. The task takes the
 * message before the flag, the reverse of this class's constructor order, so keep them matched
 * when editing.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import app.presentation.SetOrientationTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetFlagAndMessageLambda(
    private val owner: ControllerHolder,
    private val flag: Boolean,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, SetOrientationTask(ctl as BaseViewController, message, flag))
        }
    }
}
