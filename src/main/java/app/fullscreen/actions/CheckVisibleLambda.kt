/*
 * Calls a() on the owner's presenter, or does nothing when its reference yields null.
 */
package app.fullscreen.actions

import kotlinx.coroutines.CoroutineScope

internal class CheckVisibleLambda(
    private val owner: ControllerHolder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.a()
    }
}
