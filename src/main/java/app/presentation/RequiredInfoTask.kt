package app.presentation

import app.presentation2.DefaultPresentationController
import kotlinx.coroutines.CoroutineScope

/** The user left the required-information screen without giving it: the core cancels the presentation. */
internal class RequiredInfoTask(private val presentation: PresentationScope) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (presentation.activityResultListener as DefaultPresentationController).jsEngine
            .evaluate("HYPRPresentationController.requiredInfoPresentationCancelled();")
    }
}
