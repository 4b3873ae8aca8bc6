/*
 * Sits between DraraTixBrowserActivity and the core: BrowserEvents calls are mostly forwarded to
 * sharedInterface, while each of the core's suspend calls on the browser builds a small action or
 * update object and runs it. Construction hands a CoroutineGuard built on this presenter to b,
 * adds the presenter as a listener on the current controller, then resets the toolbar.
 * OverlayActionHandler sets context and browserCallbacks before launching the activity, and l()
 * clears them together with the activity, which it unhooks and finishes.
 */
package app.overlay

import android.content.Context
import app.imagecache.PermissionResult
import app.init.SdkConstants
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Interfaces BrowserEvents and LifecycleEventHandler are delegated to sharedInterface and lifeCycleHandler; the coroutine
 * context is the supplied scope's, so cancelling that scope cancels this presenter's work.
 */
class OverlayPresenter(
    var activity: com.draratix.android.sdk.overlay.BrowserActivityView?,
    viewModelIdentifier: String,
    jsEngine: com.draratix.android.sdk.core.js.JsEngine,
    coroutineScope: CoroutineScope,
    eventPublisher: com.draratix.android.sdk.presentation.p_2,
    lifeCycleHandler: com.draratix.android.sdk.mvp.LifecycleEventHandler,
    sharedInterface: com.draratix.android.sdk.overlay.BrowserEvents,
) : com.draratix.android.sdk.overlay.BrowserEvents by sharedInterface,
    com.draratix.android.sdk.overlay.BrowserPresenter,
    CoroutineScope,
    com.draratix.android.sdk.mvp.LifecycleEventHandler by lifeCycleHandler,
    com.draratix.android.sdk.presentation.Presentation,
    com.draratix.android.sdk.core.SessionReleaseListener {

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Clears the host's overlayPresenter and f before finishing it, then drops activity, context and callbacks so
     * nothing here keeps them alive.
     */
    override fun l() {
        val host = activity as DraraTixBrowserActivity?
        if (host != null) {
            host.overlayPresenter = null
            host.f = null
        }
        host?.finish()

        overlayInterface.destroy()

        activity = null
        context = null
        browserCallbacks = null
    }

    /**
     * Unlike l(), this leaves activity, context and callbacks in place.
     */
    override fun destroy() {
        overlayInterface.destroy()
    }

    override fun b() {
        overlayInterface.b()
    }

    override fun c() {
        overlayInterface.c()
    }

    /**
     * Set by OverlayActionHandler just before it launches the activity; cleared by l().
     */
    var context: Context? = null
    /**
     * Leads back to the OverlayActionHandler that launched the activity, whose listener and
     * presented flag it updates; cleared by l().
     */
    var browserCallbacks: BrowserActivityCallbacks? = null

    val overlayInterface: com.draratix.android.sdk.overlay.BrowserEvents = sharedInterface
    private val scope: CoroutineScope = coroutineScope
    private val lifeCycleHandler: com.draratix.android.sdk.mvp.LifecycleEventHandler = lifeCycleHandler

    /**
     * Each line reads activity again and asserts c is set; while activity is null, as right after
     * OverlayActionHandler creates the presenter, nothing changes.
     */
    fun resetToolbar() {

        (activity as DraraTixBrowserActivity?)?.let { it.c!!.headerBinding.backButton.isEnabled = false }
        (activity as DraraTixBrowserActivity?)?.let { it.c!!.headerBinding.forwardButton.isEnabled = false }
        (activity as DraraTixBrowserActivity?)?.let { it.c!!.footerBinding.titleView.text = "" }
        (activity as DraraTixBrowserActivity?)?.let { it.c!!.footerBinding.closeButton.isEnabled = true }
    }

    /**
     * Shared by A, r and s: only the first of them reaches overlayInterface, until the core's next
     * history update (back, forward or title) resets it.
     */
    var closed = false

    init {
        b(CoroutineGuard(this, this))
        SdkConstants.instance.controller?.addListener(this)

        resetToolbar()
    }

    override fun p(permissionResults: ArrayList<PermissionResult>, requestCode: Int) {
        overlayInterface.p(permissionResults, requestCode)
    }


    override fun q() {
        overlayInterface.q()
    }

    override fun A() {
        if (closed) return
        closed = true

        overlayInterface.A()
    }

    override fun r() {
        if (closed) return
        closed = true

        overlayInterface.r()
    }

    override fun s() {
        if (closed) return
        closed = true
        overlayInterface.s()
    }

    /**
     * Lifecycle events go straight to lifeCycleHandler, not to overlayInterface.
     */
    override fun e(event: String) {
        lifeCycleHandler.e(event)
    }

    /**
     * OverlayActionHandler passes this result to the activity as baseAdId.
     */
    override fun a() = overlayInterface.a()

    override fun imageCaptured(encodedBitmap: String?) {
        overlayInterface.imageCaptured(encodedBitmap)
    }

    // The core's calls on the browser (through CoroutineGuard), each run by its action.
    override suspend fun captureImage() {
        (activity as DraraTixBrowserActivity?)?.let { it.imageChooser.a(it) }
    }
    /**
     * Each action is built around this presenter and then invoked with it as the argument.
     */
    override suspend fun closeBrowser() = CloseBrowserAction(this)(this)
    override suspend fun createCalendarEvent(data: String) = CreateCalendarEventAction(this, data)(this)
    override suspend fun displayError(message: String) = ShowDisplayErrorAction(this, message)(this)
    override suspend fun openOutsideApplication(url: String) = CanOpenUrlAction(this, url)(this)
    override suspend fun openShareSheet(data: String) = ShareAction(this, data)(this)
    override suspend fun permissionRequest(permissions: String, requestCode: Int) =
        RequestPermissionsAction(this, permissions, requestCode)(this)
    /**
     * The remaining calls construct an update object and call its run() instead.
     */
    override suspend fun setBackButtonEnabled(enabled: Boolean) = BackNavigationUpdate(enabled, this).run()
    override suspend fun setForwardButtonEnabled(enabled: Boolean) = ForwardNavigationUpdate(enabled, this).run()
    override suspend fun setHeader(header: String) = TitleUpdate(this, header).run()
    override suspend fun showToast(messageId: Int) = ToastShow(this, messageId).run()
    override suspend fun storePicture(url: String) = NavigateTask(this, url).run()
    override suspend fun webViewLoadStarted(url: String) = WebViewLoadStartedLog(url).run()

    /** A new initialization of the SDK closes the browser opened for the old one. */
    override fun release() = l()
}
