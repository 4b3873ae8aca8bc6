package app.fullscreen.actions

import X3.D_2
import X3.g_2
import app.presentation.BaseViewController
import app.presentation.ShareSheetTask

// coroutine: runs ShareSheetTask for the presenter on D_2.c(); skips if no presenter
internal class DispatchStringLambdaB(
    private val host: PresenterBridge,
    private val content: String
) {
    suspend operator fun invoke() {
        // Without a presenter, ShareSheetTask is never built; other presenter types fail this
        // cast.
        val vc = (host.presenterRef.get() ?: return) as BaseViewController
        g_2.g(D_2.c(), ShareSheetTask(vc, content))
    }
}
