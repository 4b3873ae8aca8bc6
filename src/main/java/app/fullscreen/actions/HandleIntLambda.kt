/*
 * Passes the stored value to c() on the owner's presenter; a null presenter reference skips the
 * call.
 */
package app.fullscreen.actions

import kotlinx.coroutines.CoroutineScope

internal class HandleIntLambda(
    private val owner: ControllerHolder,
    private val value: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.c(value)
    }
}
