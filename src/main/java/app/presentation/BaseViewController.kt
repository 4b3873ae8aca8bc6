/*
 * Sets up and drives the full-screen ad activity. It builds a black root layout, loads the ad's
 * preloaded web view, passes lifecycle events on to the measurement scope and the shared
 * full-screen connector, and answers the web content's requests through suspend methods. The
 * constructors wire in delegates for dialogs, lifecycle events, image choosing and the connector,
 * and the init block creates the dialog presenter and binds the web view to the activity. Callers
 * must run handleCreate before handleStop or onGlobalLayout, because layout is assigned only in
 * setupLayout. Every launch here runs in the controller's own job on the main dispatcher.
 */
package app.presentation

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import app.fullscreen.actions.PresenterBridge
import app.imagecache.ScopedEventPublisher
import app.imagecache.DisplayUtils
import app.imagecache.WrappedListener
import pelvetec.JsAlertDialogPresenter
import pelvetec.JsAlertDialogView
import measurement.MeasurementScope
import app.overlay.ImageChooserHandler
import app.overlay.OverlayActionHandler
import draratix.build.ViewIds
import app.init.SdkConstants
import app.webclient.PreloadedWebViewProvider
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.ActivityListener
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.WebViewContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor

/**
 * Classes implementing `BaseViewController` are responsible for establishing the behavior of a
 * [DraraTixOfferViewerActivity]. Implementing classes restore their saved state in [restoreState]
 * and respond to the lifecycle events forwarded to them.
 */
abstract class BaseViewController(
    val activity: AppCompatActivity,
    protected val savedState: Bundle?,
    val draraTixBaseViewControllerListener: ActivityListener,
    val activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
    internal val powerSaveMode: com.draratix.android.sdk.powersavemode.PowerSaveMode,
    webViewFactory: PreloadedWebViewProvider,
    protected val retainedMeasurementScope: MeasurementScope?,
    protected val baseAd: com.draratix.android.sdk.api.data.Ad,
    scope: CoroutineScope,
    protected val mainDispatcher: CoroutineDispatcher,
    private val networkConnectionMonitor: com.draratix.android.sdk.network.l_2,
    private val internetConnectionDialog: com.draratix.android.sdk.utility.InternetConnectionDialog,
    val job: Job,
    eventPublisher: com.draratix.android.sdk.presentation.p_2,
    private val lifecycleEventAdapter: com.draratix.android.sdk.mvp.LifecycleEventHandler,
    protected val draraTixOverlay: com.draratix.android.sdk.overlay.OverlayActions,
    private val imageCapturer: com.draratix.android.sdk.overlay.ImageChooser,
    private val fullScreenSharedConnector: com.draratix.android.sdk.fullscreen.FullScreenSharedConnector
) : ViewTreeObserver.OnGlobalLayoutListener,
    LifecycleObserver,
    com.draratix.android.sdk.jsAlertDialog.JsDialogHost,
    com.draratix.android.sdk.jsAlertDialog.JsDialogScriptRunner,
    CoroutineScope,
    com.draratix.android.sdk.utility.InternetConnectionDialog by internetConnectionDialog,
    com.draratix.android.sdk.network.k_2,
    com.draratix.android.sdk.mvp.LifecycleEventHandler by lifecycleEventAdapter,
    com.draratix.android.sdk.overlay.ImageChooser by imageCapturer,
    com.draratix.android.sdk.fullscreen.i0,
    com.draratix.android.sdk.fullscreen.FullScreenSharedConnector by fullScreenSharedConnector,
    com.draratix.android.sdk.core.SessionReleaseListener {
    // Assigned only in setupLayout, which handleCreate calls; reading it before that, as
    // handleStop and onGlobalLayout do, throws UninitializedPropertyAccessException.
    internal lateinit var layout: RelativeLayout
        private set

    /** The same parts under the names the presenters and their tasks use. */
    val baseLayout: RelativeLayout get() = layout
    val fullScreenConnector: com.draratix.android.sdk.fullscreen.FullScreenSharedConnector get() = fullScreenSharedConnector
    val adSession: MeasurementScope? get() = retainedMeasurementScope
    val overlay: com.draratix.android.sdk.overlay.OverlayActions get() = draraTixOverlay
    // Returns backHandler, the presenter built in init with this controller as both dialog host
    // and script runner.
    val jsAlertDialogPresenter: JsAlertDialogPresenter get() = backHandler

    // Rebuilt on each read from job, mainDispatcher and a fixed name; every launch in this class
    // inherits it, so cancelling job cancels those coroutines too.
    final override val coroutineContext: CoroutineContext
        get() = job +
                mainDispatcher + CoroutineName("DraraTixBaseViewController")

    protected val backHandler: JsAlertDialogPresenter
    var webView: com.draratix.android.sdk.webview.AdWebView
    // Together with lastHeight, this is the last size handled by onGlobalLayout; init sets both to
    // -1, which no real layout size matches, so the first pass always counts as a change.
    private var lastWidth: Int
    private var lastHeight: Int
    // Holds the latest dialog from showOfferCancelDialog, stored even when the activity was
    // finishing and it was never shown, so that handleDestroy and dismissOfferCancellationDialog
    // can dismiss it.
    protected var offerCancelDialog: AlertDialog? = null
    // Read only by handleStop, to decide whether to unbind from the measurement scope; this class
    // never sets it to true.
    protected var hasStarted = false

    protected var isVisible = false

    // Fills in defaults for the primary constructor: the main dispatcher, a SupervisorJob whose
    // parent is the given scope's job, a ScopedEventPublisher as the lifecycle adapter, a
    // single-instance overlay handler and a new image chooser. With the SupervisorJob, the
    // controller's coroutines end when that scope ends, but one failing child does not cancel the
    // others.
    constructor(
        activity: AppCompatActivity,
        bundle: Bundle?,
        draraTixBaseViewControllerListener: ActivityListener,
        activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
        powerSaveMode: com.draratix.android.sdk.powersavemode.PowerSaveMode,
        webViewFactory: PreloadedWebViewProvider,
        retainedMeasurementScope: MeasurementScope?,
        baseAd: com.draratix.android.sdk.api.data.Ad,
        scope: CoroutineScope,
        networkConnectionMonitor: com.draratix.android.sdk.network.l_2,
        internetConnectionDialog: com.draratix.android.sdk.utility.InternetConnectionDialog,
        eventPublisher: com.draratix.android.sdk.presentation.p_2,
        fullScreenSharedConnector: com.draratix.android.sdk.fullscreen.FullScreenSharedConnector
    ) : this(
        activity,
        bundle,
        draraTixBaseViewControllerListener,
        activityResultListener,
        powerSaveMode,
        webViewFactory,
        retainedMeasurementScope,
        baseAd,
        scope,
        Dispatchers.Main,
        networkConnectionMonitor,
        internetConnectionDialog,
        SupervisorJob(scope.coroutineContext[Job]),
        eventPublisher,
        ScopedEventPublisher(eventPublisher, scope),
        OverlayActionHandler(activity, singleInstance = true),
        ImageChooserHandler(),
        fullScreenSharedConnector
    )

    // Runs after the primary constructor has stored its properties, so activity, baseAd and the
    // delegates are already usable here.
    init {
        backHandler = JsAlertDialogPresenter(JsAlertDialogView(), this, this)
        b(PresenterBridge(this, this))

        // Registers with the SDK-wide controller when one exists, so that release can close this
        // ad when the SDK is initialized again.
        val initializer = SdkConstants.instance.controller
        initializer?.addListener(this)

        // Takes this ad's preloaded web view from the factory and binds it to the activity before
        // any layout exists.
        webView = webViewFactory.getPreloadedWebView(a(), baseAd.a())
        webView.setContainingActivity(activity)
        webView.a(a(), baseAd.a())

        lastHeight = -1
        lastWidth = -1
    }

    // Order matters here: the layout is built first, then the orientation is locked from the ad's
    // setting, and saved state is restored last, once layout and web view both exist.
    internal fun handleCreate() {
        e("onCreate")
        setupLayout()

        // Position 0 requests portrait and 1 requests landscape; any other position leaves the
        // orientation unchanged. The cast throws ClassCastException if the listener is not the
        // viewer activity.
        when (baseAd.b().ordinal) {
            0 -> (draraTixBaseViewControllerListener as DraraTixOfferViewerActivity)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            1 -> (draraTixBaseViewControllerListener as DraraTixOfferViewerActivity)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            else -> {
                // do nothing
            }
        }

        // Only a recreated activity has a saved bundle, so a fresh start skips restoreState.
        savedState?.let { restoreState(it) }
    }

    // Called only from handleCreate, with a non-null bundle and after the layout exists.
    internal abstract fun restoreState(savedState: Bundle)

    // Dismisses the dialogs first, because a dialog left open when its activity is destroyed leaks
    // its window. Unbinding and destroy are then launched as two separate coroutines, so neither
    // waits for the other.
    internal open fun handleDestroy() {
        e("onDestroy")
        (backHandler.view as JsAlertDialogView).dialog?.dismiss()
        offerCancelDialog?.dismiss()
        internetConnectionDialog.k()
        launch {
            retainedMeasurementScope?.unbindAdActivity(this@BaseViewController)
        }
        launch {
            destroy()
        }
    }

    // Removes this controller's layout listener, so the layout must already exist. It unbinds from
    // the measurement scope only when hasStarted is true.
    internal fun handleStop() {
        e("onStop")
        fullScreenSharedConnector.a(false)
        networkConnectionMonitor.b(this)
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (hasStarted) {
            launch {
                retainedMeasurementScope?.unbindAdActivity(this@BaseViewController)
            }
        }
    }

    // Open so subclasses can build on it. It replaces the activity's whole content view with a
    // black RelativeLayout that fills and centers in its parent.
    internal open fun setupLayout() {
        layout = RelativeLayout(activity)
        layout.id = ViewIds.draratix_root_layout
        layout.setBackgroundColor(Color.BLACK)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        activity.setContentView(layout, params)
    }

    // Switches to the main thread first, because Android requires WebView calls to run there.
    override suspend fun a(url: String) {
        withContext(Dispatchers.Main) {
            WebViewContainer.a(webView, url)
        }
    }

    override suspend fun i(isConnected: Boolean) {
        withContext(Dispatchers.Main) {}
    }

    // Finishing the activity is the single exit path: closeAdExperience and release both come
    // here.
    final override fun l() {
        activity.finish()
    }

    // Layout passes fire often, so the connector is called only when the width or height actually
    // changes. Each axis is converted from pixels to dp and floored; for example, a pxToDp result
    // of 392.7 is sent as 392.
    final override fun onGlobalLayout() {
        val measuredWidth = layout.width
        val measuredHeight = layout.height

        if (lastHeight != measuredHeight || lastWidth != measuredWidth) {
            lastHeight = measuredHeight
            lastWidth = measuredWidth

            val densityWidth =
                floor(DisplayUtils.pxToDp(measuredWidth, activity.baseContext).toDouble())
                    .toInt()
            // lastHeight was just set to measuredHeight, so both axes use the current size.
            val densityHeight =
                floor(DisplayUtils.pxToDp(lastHeight, activity.baseContext).toDouble())
                    .toInt()
            fullScreenSharedConnector.a(densityWidth, densityHeight)
        }
    }

    // The core's calls on the fullscreen ad (through PresenterBridge). The count-down, header,
    // navigation and page calls belong to the web-traffic ad only: SeltaNexPresenter overrides them.
    override suspend fun pauseCountDownTimer() {}
    override suspend fun resumeCountDownTimer() {}
    override suspend fun e(skipInterval: Int) {}
    override suspend fun setForwardButtonEnabled(enabled: Boolean) {}
    override suspend fun setBackButtonEnabled(enabled: Boolean) {}
    override suspend fun setClosable(closable: Boolean) {}
    override suspend fun skipThankYouPage(skip: Boolean) {}
    override suspend fun loadSeltaNexPage(url: String, frequencyCap: Int, timeFrame: String?) {}
    override suspend fun showSeltaNexHeader(showHeader: Int) {}
    override suspend fun showNextButton() {}
    override suspend fun showFinishButton() {}

    override suspend fun captureImage() = a(activity)
    override suspend fun draraTixBrowserClosed() = draraTixOverlay.d()
    // Each of these builds a one-shot action bound to this controller and runs it at once.
    override suspend fun useCustomClose(enabled: Boolean) = CustomCloseButtonCoroutine(this, enabled)()
    // The argument order differs between the two calls: forceOrientationChange becomes the task's
    // orientation string, and allowOrientationChange becomes its useDeviceOrientation flag.
    override suspend fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String) =
        SetOrientationTask(this, forceOrientationChange, allowOrientationChange).run(this)
    override suspend fun showDraraTixBrowser(viewModelIdentifier: String) = OpenDraraTixBrowserAction(this, viewModelIdentifier)()
    override suspend fun startOMSession(args: String) = StartOmSessionAction(this, args)()
    // Clears the session from the contract before dropping the contract itself. When the scope or
    // its contract is null, nothing happens.
    override suspend fun endOMSession() {
        retainedMeasurementScope?.contract?.let { contract ->
            contract.omSession?.a()
            contract.omSession = null
        }
        retainedMeasurementScope?.contract = null
    }
    override suspend fun closeAdExperience() = l()
    override suspend fun permissionRequest(permissions: String, requestCode: Int) =
        RequestPermissionsTask(requestCode, this, permissions).run()
    override suspend fun createCalendarEvent(data: String) = draraTixOverlay.createCalendarEvent(data)
    // Reuses a(url), so the thank-you page loads on the main thread into the current web view.
    override suspend fun loadThankYouPage(url: String) = a(url)
    // Does nothing when no cancel dialog was ever built.
    override suspend fun dismissOfferCancellationDialog() {
        offerCancelDialog?.dismiss()
    }
    override suspend fun showCancelDialog(message: String, exitButton: String, continueButton: String) =
        showOfferCancelDialog(this, message, exitButton, continueButton)
    override suspend fun openOutsideApplication(url: String) = OpenExternalUrlTask(this, url).run()
    override suspend fun showPlatformBrowser(url: String) = OpenPlatformBrowserAction(this, url)()
    override suspend fun showDialog(jsonConfiguration: String) = ShowDialogAction(this, jsonConfiguration)()
    override suspend fun storePicture(url: String) = ShowOverlayAction(this, url)()
    override suspend fun showToast(messageId: Int) = ToastCoroutine(this, messageId)()
    override suspend fun showErrorDialog(message: String) = ShowMessageDialogAction(this, message)()
    override suspend fun openShareSheet(data: String) = ShareSheetTask(this, data).run()
    override suspend fun reportPowerState() = PowerStateReporter(this).run()

    /** A new initialization of the SDK closes the ad shown for the old one. */
    override fun release() = l()

    companion object {
        // The button labelled cancel is the negative button and runs onCancelConfirmed. The
        // confirm button has no listener, so it only closes the dialog, and the back key or a
        // touch outside cancels it.
        internal fun showOfferCancelDialog(
            viewController: BaseViewController,
            message: String,
            cancel: String,
            confirm: String
        ) {
            DraraTixLog.d("Displaying offerCancelAlertDialog")
            val cancelConfirmedListener =
                DialogInterface.OnClickListener { cancelDialog: DialogInterface, _: Int ->
                    onCancelConfirmed(viewController, cancelDialog)
                }

            val wrappedListener = WrappedListener(cancelConfirmedListener)

            val builder = AlertDialog.Builder(viewController.activity)
                .setMessage(message)
                .setPositiveButton(confirm, null)
                .setNegativeButton(cancel, wrappedListener)
                .setCancelable(true)
                .setOnCancelListener { dialog -> onDialogCancelled(dialog) }
            val alert = builder.create()
            alert.setCanceledOnTouchOutside(true)
            // Showing a dialog over a finishing activity can fail with a bad window token, so the
            // dialog is built but not shown in that case.
            if (!viewController.activity.isFinishing) {
                DraraTixLog.d("Displaying offerCancelAlertDialog")
                alert.show()
            } else {
                DraraTixLog.d("Not displaying offerCancelAlertDialog because activity is finishing")
            }

            wrappedListener.clearOnDetach(alert)

            viewController.offerCancelDialog = alert
        }

        // Dismisses the clicked dialog only if the stored dialog is showing. It then launches the
        // connector call in the controller's scope, so that call runs after the click handler
        // returns.
        private fun onCancelConfirmed(
            viewController: BaseViewController,
            cancelDialog: DialogInterface
        ) {
            viewController.offerCancelDialog?.run {
                if (isShowing) {
                    cancelDialog.dismiss()
                }
            }
            viewController.launch {
                viewController.fullScreenSharedConnector.i()
            }
        }

        // Used for the back key and touches outside the dialog; it dismisses the dialog
        // explicitly.
        private fun onDialogCancelled(dialog: DialogInterface) = dialog.dismiss()
    }
}
