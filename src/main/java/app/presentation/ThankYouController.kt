/*
 * A presenter subclass that builds a black layout with the web view inside an offer container,
 * which gets display cutout and system bar insets, and adds a hidden full-screen video container
 * on top. On restore, it loads the URL from fullScreenConnector.g() when y() is true and a URL is
 * present. In every other case it calls c(), marks the controller started, releases the ad
 * session's contract, and finishes the activity. Scripts run by sending a "javascript:" URL
 * through WebViewContainer.a.
 */
package app.presentation

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import app.imagecache.ErrorType
import app.imagecache.WindowInsetsHelper
import clienterror.ClientErrorController
import app.webclient.PreloadedWebViewProvider
import com.draratix.android.sdk.activity.ActivityListener
import com.draratix.android.sdk.fullscreen.FullScreenSharedConnector
import com.draratix.android.sdk.network.l_2
import com.draratix.android.sdk.presentation.p_2
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.InternetConnectionDialog
import com.draratix.android.sdk.webview.WebViewContainer
import draratix.build.ViewIds
import kotlinx.coroutines.CoroutineScope
import measurement.MeasurementScope

/**
 * Every constructor argument except clientErrorController goes to BaseViewController;
 * clientErrorController is kept for reporting a missing URL in restoreState.
 */
class ThankYouController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    ad: com.draratix.android.sdk.api.data.Ad,
    draraTixBaseViewControllerListener: ActivityListener,
    webViewFactory: PreloadedWebViewProvider,
    val clientErrorController: ClientErrorController,
    activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
    measurementScope: MeasurementScope?,
    powerSaveMode: com.draratix.android.sdk.powersavemode.PowerSaveMode,
    scope: CoroutineScope,
    networkConnectionMonitor: l_2,
    internetConnectionDialog: InternetConnectionDialog,
    eventPublisher: p_2,
    fullScreenSharedConnector: FullScreenSharedConnector
) : BaseViewController(
    activity,
    savedInstanceState,
    draraTixBaseViewControllerListener,
    activityResultListener,
    powerSaveMode,
    webViewFactory,
    measurementScope,
    ad,
    scope,
    networkConnectionMonitor,
    internetConnectionDialog,
    eventPublisher,
    fullScreenSharedConnector
) {
    /**
     * Assigned in setupLayout; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var offerContainer: RelativeLayout
    /**
     * Stays null until setupLayout creates it.
     */
    var fullScreenVideoContainer: RelativeLayout? = null

    override fun setupLayout() {
        // Super runs first, so these containers are added after its children and draw above them.
        super.setupLayout()
        this.offerContainer = RelativeLayout(this.activity)
        this.offerContainer.setId(ViewIds.draratix_offer_container)
        // -16777216 is opaque black as an ARGB int; the -1 sizes below are MATCH_PARENT.
        this.offerContainer.setBackgroundColor(-16777216)
        val layout = this.layout
        layout.addView(this.offerContainer, -1, -1)
        this.webView.setId(ViewIds.draratix_primary_web_view)
        this.webView.setBackgroundColor(-16777216)
        this.offerContainer.addView(this.webView, -1, -1)
        // The bitwise or merges both inset type masks; the insets go only to the offer container,
        // not to the video container.
        val offerType = WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars()
        WindowInsetsHelper.applyWindowInsets(this.offerContainer, offerType)
        this.fullScreenVideoContainer = RelativeLayout(this.activity)
        this.fullScreenVideoContainer!!.setId(ViewIds.draratix_full_screen_video_container)
        // 4 is View.INVISIBLE, so the container is hidden but still takes part in layout.
        this.fullScreenVideoContainer!!.setVisibility(4)
        this.fullScreenVideoContainer!!.setBackgroundColor(-16777216)
        val fullScreenLayout = this.layout
        fullScreenLayout.addView(this.fullScreenVideoContainer, RelativeLayout.LayoutParams(-1, -1))
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The only path that keeps the activity open is y() true with g() non-null; it returns
        // before finish().
        if (this.fullScreenConnector.y()) {
            if (this.fullScreenConnector.g() != null) {
                DraraTixLog.d("loading thank you url")
                val url = this.fullScreenConnector.g()
                // g() is called a second time, and this check guards that second result.
                if (url != null) {
                    val webView = this.webView
                    webView.b(url, null)
                }
                return
            } else {
                // A missing URL is reported as an internal error, and then the same teardown as
                // the else branch runs.
                this.clientErrorController.sendClientError(ErrorType.HYPRErrorTypeSDKInternalError, "thank you url cannot be null, when payout is complete.", 4)
                this.fullScreenConnector.c()
                this.hasStarted = true
                val session = this.adSession
                if (session != null) {
                    val contract = session.contract
                    if (contract != null) {
                        // omSession's a() runs before omSession and the contract are set to null;
                        // a null adSession or contract skips this step.
                        contract.omSession?.a()
                        contract.omSession = null
                    }
                    session.contract = null
                }
            }
        } else {
            this.fullScreenConnector.c()
            this.hasStarted = true
            val session = this.adSession
            if (session != null) {
                val contract = session.contract
                if (contract != null) {
                    contract.omSession?.a()
                    contract.omSession = null
                }
                session.contract = null
            }
        }

        this.activity.finish()
    }

    override fun evaluateJavascript(script: String) {
        val stringBuilder = StringBuilder()
        stringBuilder.append("javascript:")
        stringBuilder.append(script)
        // For example, the script "foo()" is sent as "javascript:foo()".
        WebViewContainer.a(this.webView, stringBuilder.toString())
    }
}
