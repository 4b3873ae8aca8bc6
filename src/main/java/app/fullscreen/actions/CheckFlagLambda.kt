package app.fullscreen.actions

import kotlinx.coroutines.CoroutineScope

internal class CheckFlagLambda(
    private val owner: ControllerHolder,
    private val flag: Boolean
) : suspend (CoroutineScope) -> Unit {
    /**
     * Completes normally either way, so callers get no signal whether a presenter existed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only looks up the presenter; nothing else is done with it here.
        owner.presenterReference.get()?.let {
        }
    }
}
