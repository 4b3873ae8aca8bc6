package app.fullscreen.actions

import X3.D_2
import X3.g_2
import app.presentation.BaseViewController
import app.presentation.OpenExternalUrlTask

// coroutine: runs OpenExternalUrlTask for the presenter on D_2.c(); skips if no presenter
internal class DispatchStringLambda(
    private val host: PresenterBridge,
    private val url: String
) {
    suspend operator fun invoke() {
        // With no presenter this returns early; a non-BaseViewController presenter throws
        // ClassCastException on the cast.
        val vc = (host.presenterRef.get() ?: return) as BaseViewController
        g_2.g(D_2.c(), OpenExternalUrlTask(vc, url))
    }
}
