package app.fullscreen.actions

import X3.D_2
import X3.g_2
import app.presentation.BaseViewController
import app.presentation.PowerStateReporter

// coroutine: runs PowerStateReporter for the presenter on D_2.c(); skips if no presenter
internal class DispatchNoArgLambda(private val host: PresenterBridge) {
    suspend operator fun invoke() {
        // Returns before casting if the presenter is gone; a non-BaseViewController presenter
        // throws.
        val vc = (host.presenterRef.get() ?: return) as BaseViewController
        g_2.g(D_2.c(), PowerStateReporter(vc))
    }
}
