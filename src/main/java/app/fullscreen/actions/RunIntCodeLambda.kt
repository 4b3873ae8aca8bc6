/*
 * Runs a ToastCoroutine built from the owner's presenter and the stored code on the main
 * dispatcher. The presenter is cast to BaseViewController, so a presenter of any other type
 * throws.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import app.presentation.ToastCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RunIntCodeLambda(
    private val owner: ControllerHolder,
    private val code: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, ToastCoroutine(ctl as BaseViewController, code))
        }
    }
}
