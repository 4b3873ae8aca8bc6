package app.presentation

/** One step a presenter runs for the core, on the presenter's coroutine. */
interface PresentationAction : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    suspend operator fun invoke()

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = invoke()
}
