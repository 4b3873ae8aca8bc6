/*
 * Forwards each BrowserBridge call to the presenter without blocking the caller. Every method
 * launches a coroutine and passes its arguments on only if the presenter still exists. The class
 * is its own CoroutineScope, reusing the given scope's context, so each launch runs on that
 * scope's dispatcher and is cancelled with its job.
 */
package app.overlay

import com.draratix.android.sdk.overlay.BrowserBridge
import com.draratix.android.sdk.overlay.BrowserPresenter
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards overlay calls to the presenter on [scope], holding the presenter only weakly.
 */
class CoroutineGuard(presenter: BrowserPresenter, private val scope: CoroutineScope) : BrowserBridge, CoroutineScope {
    /**
     * With only a weak reference, the bridge does not keep the presenter alive. Once it is
     * collected, get() returns null and each forwarded call is silently dropped.
     */
    private val presenterRef = WeakReference(presenter)

    override fun captureImage() {
        // The presenter is fetched inside the coroutine when it runs, not when the bridge method
        // is called, which has already returned by then.
        launch {
            presenterRef.get()?.captureImage()
        }
    }

    override fun closeBrowser() {
        launch {
            presenterRef.get()?.closeBrowser()
        }
    }

    override fun createCalendarEvent(data: String) {
        launch {
            presenterRef.get()?.createCalendarEvent(data)
        }
    }

    /**
     * Delegating to the given scope makes every launch here inherit its job and dispatcher, so
     * cancelling that scope also stops forwards that have not yet run.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun displayError(message: String) {
        launch {
            presenterRef.get()?.displayError(message)
        }
    }

    override fun openOutsideApplication(url: String) {
        launch {
            presenterRef.get()?.openOutsideApplication(url)
        }
    }

    override fun openShareSheet(data: String) {
        launch {
            presenterRef.get()?.openShareSheet(data)
        }
    }

    override fun permissionRequest(permissions: String, resources: Int) {
        launch {
            presenterRef.get()?.permissionRequest(permissions, resources)
        }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        launch {
            presenterRef.get()?.setBackButtonEnabled(enabled)
        }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        launch {
            presenterRef.get()?.setForwardButtonEnabled(enabled)
        }
    }

    override fun setHeader(header: String) {
        launch {
            presenterRef.get()?.setHeader(header)
        }
    }

    override fun showToast(duration: Int) {
        launch {
            presenterRef.get()?.showToast(duration)
        }
    }

    override fun storePicture(url: String) {
        launch {
            presenterRef.get()?.storePicture(url)
        }
    }

    override fun webViewLoadStarted(url: String) {
        launch {
            presenterRef.get()?.webViewLoadStarted(url)
        }
    }
}
