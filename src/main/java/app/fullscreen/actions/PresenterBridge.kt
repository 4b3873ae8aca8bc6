/*
 * Turns each bridge callback into a coroutine launched in the supplied scope's context. Inside
 * that coroutine it looks up the presenter through a weak reference and calls the same-named
 * method with the arguments unchanged; startCountDownTimer is the one exception and calls e.
 * Because the class is its own CoroutineScope backed by that context, the dispatcher, job and
 * exception handling all belong to the caller's scope. Each call is a separate launch, so this
 * code sets no order between forwards beyond what the dispatcher gives.
 */
package app.fullscreen.actions

import com.draratix.android.sdk.fullscreen.FullscreenBridge
import com.draratix.android.sdk.fullscreen.i0
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards each FullscreenBridge callback to the presenter on its own coroutine, so callers return before the
 * presenter is reached. No result or failure comes back to the caller.
 */
internal class PresenterBridge(
    presenter: i0,
    private val scope: CoroutineScope
) : FullscreenBridge, CoroutineScope {

    /**
     * Held weakly so the bridge does not keep the presenter alive; once it is collected, get()
     * returns null and every forward silently does nothing.
     */
    internal val presenterRef = WeakReference(presenter)

    override fun pauseCountDownTimer() {
        // The reference is read inside the coroutine, so whether the presenter still exists is
        // decided when the coroutine runs, not when the callback arrived.
        launch {
            presenterRef.get()?.pauseCountDownTimer()
        }
    }

    override fun captureImage() {
        launch {
            presenterRef.get()?.captureImage()
        }
    }

    override fun resumeCountDownTimer() {
        launch {
            presenterRef.get()?.resumeCountDownTimer()
        }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        launch {
            presenterRef.get()?.setForwardButtonEnabled(enabled)
        }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        launch {
            presenterRef.get()?.setBackButtonEnabled(enabled)
        }
    }

    override fun draraTixBrowserClosed() {
        launch {
            presenterRef.get()?.draraTixBrowserClosed()
        }
    }

    override fun useCustomClose(enabled: Boolean) {
        launch {
            presenterRef.get()?.useCustomClose(enabled)
        }
    }

    override fun setClosable(closable: Boolean) {
        launch {
            presenterRef.get()?.setClosable(closable)
        }
    }

    override fun skipThankYouPage(skip: Boolean) {
        launch {
            presenterRef.get()?.skipThankYouPage(skip)
        }
    }

    override fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String) {
        launch {
            presenterRef.get()?.setOrientationProperties(allowOrientationChange, forceOrientationChange)
        }
    }

    override fun startCountDownTimer(skipInterval: Int) {
        launch {
            // Here the presenter method's name differs from the callback: skipInterval goes to e
            // as is.
            presenterRef.get()?.e(skipInterval)
        }
    }

    override fun showDraraTixBrowser(viewModelIdentifier: String) {
        launch {
            presenterRef.get()?.showDraraTixBrowser(viewModelIdentifier)
        }
    }

    override fun startOMSession(args: String) {
        launch {
            presenterRef.get()?.startOMSession(args)
        }
    }

    override fun endOMSession() {
        launch {
            presenterRef.get()?.endOMSession()
        }
    }

    /**
     * A null timeFrame is passed through unchanged; no check or default is applied here.
     */
    override fun loadSeltaNexPage(url: String, frequencyCap: Int, timeFrame: String?) {
        launch {
            presenterRef.get()?.loadSeltaNexPage(url, frequencyCap, timeFrame)
        }
    }

    override fun showSeltaNexHeader(showHeader: Int) {
        launch {
            presenterRef.get()?.showSeltaNexHeader(showHeader)
        }
    }

    override fun showNextButton() {
        launch {
            presenterRef.get()?.showNextButton()
        }
    }

    override fun showFinishButton() {
        launch {
            presenterRef.get()?.showFinishButton()
        }
    }

    override fun closeAdExperience() {
        launch {
            presenterRef.get()?.closeAdExperience()
        }
    }

    /**
     * The permissions arrive as one String with the request code, and neither is parsed or checked
     * before forwarding.
     */
    override fun permissionRequest(permissions: String, requestCode: Int) {
        launch {
            presenterRef.get()?.permissionRequest(permissions, requestCode)
        }
    }

    override fun createCalendarEvent(data: String) {
        launch {
            presenterRef.get()?.createCalendarEvent(data)
        }
    }

    override fun loadThankYouPage(url: String) {
        launch {
            presenterRef.get()?.loadThankYouPage(url)
        }
    }

    override fun dismissOfferCancellationDialog() {
        launch {
            presenterRef.get()?.dismissOfferCancellationDialog()
        }
    }

    override fun showCancelDialog(
        message: String,
        exitButton: String,
        continueButton: String
    ) {
        // This is the same forward split across lines, and the three strings keep their order.
        launch {
            presenterRef
                .get()
                ?.showCancelDialog(message, exitButton, continueButton)
        }
    }

    override fun openOutsideApplication(url: String) {
        launch {
            presenterRef.get()?.openOutsideApplication(url)
        }
    }

    override fun showPlatformBrowser(url: String) {
        launch {
            presenterRef.get()?.showPlatformBrowser(url)
        }
    }

    override fun showDialog(jsonConfiguration: String) {
        launch {
            presenterRef.get()?.showDialog(jsonConfiguration)
        }
    }

    override fun storePicture(url: String) {
        launch {
            presenterRef.get()?.storePicture(url)
        }
    }

    override fun showToast(messageId: Int) {
        launch {
            presenterRef.get()?.showToast(messageId)
        }
    }

    override fun showErrorDialog(message: String) {
        launch {
            presenterRef.get()?.showErrorDialog(message)
        }
    }

    override fun openShareSheet(data: String) {
        launch {
            presenterRef.get()?.openShareSheet(data)
        }
    }

    override fun reportPowerState() {
        launch {
            presenterRef.get()?.reportPowerState()
        }
    }

    /**
     * Every launch above uses this context, so the dispatcher comes from the supplied scope. If
     * that scope's job is cancelled, later launches are cancelled before their bodies run.
     * Anything the presenter throws is not caught here; it goes to that job and its exception
     * handler.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
