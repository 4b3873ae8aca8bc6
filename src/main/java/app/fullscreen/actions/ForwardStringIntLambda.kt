package app.fullscreen.actions

import X3.D_2
import X3.g_2
import app.presentation.BaseViewController
import app.presentation.RequestPermissionsTask

// coroutine: runs RequestPermissionsTask for the presenter on D_2.c(); skips if no presenter
internal class ForwardStringIntLambda(
    private val host: PresenterBridge,
    private val permissions: String,
    private val requestCode: Int
) {
    suspend operator fun invoke() {
        val vc = (host.presenterRef.get() ?: return) as BaseViewController
        // requestCode comes first in the task constructor, before the controller and permissions.
        g_2.g(D_2.c(), RequestPermissionsTask(requestCode, vc, permissions))
    }
}
