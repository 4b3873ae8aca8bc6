/*
 * Looks up the owner's presenter and, if there is one, runs an AdConfig action built from it on
 * the main dispatcher, suspending until that finishes.
 */
package app.fullscreen.actions

import app.presentation.AdConfig
import app.presentation.BaseViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DismissLambda(
    private val owner: ControllerHolder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            withContext(Dispatchers.Main, AdConfig(ctl as BaseViewController))
        }
    }
}
