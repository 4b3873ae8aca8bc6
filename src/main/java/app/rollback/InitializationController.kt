/*
 * Turns script initialization callbacks into one suspending result. awaitInitialization saves the
 * delegator and continuation, joins the bridge's listener list and asks the script to initialize
 * with the base host; the script then answers by calling the listener methods below. Failure,
 * placement success and script update each end in completeWith, which resumes the caller once and
 * leaves the list. Measurement, logging and sharing-endpoint callbacks only launch coroutines in
 * this controller's scope.
 */
package app.rollback

import android.content.Context
import android.text.TextUtils
import app.imagecache.ErrorType
import app.init.SdkConstants
import app.init.SdkController
import app.init.SharingEndpointValidator
import clienterror.ClientErrorController
import jsbridge.JavascriptBridge
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.core.js.JsListener
import com.draratix.android.sdk.initialization.InitializationDelegator
import com.draratix.android.sdk.initialization.InitializationErrorListener
import com.draratix.android.sdk.initialization.InitializationListener
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import com.iab.omid.library.jungroup.a_2
import com.iab.omid.library.jungroup.adsession.k_2
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import measurement.MeasurementScope

internal class InitializationController(
    val jsEngine: JsEngine,
    val clientErrorController: ClientErrorController,
    private val context: Context,
    scope: CoroutineScope,
) : InitializationListener, InitializationErrorListener, JsListener, CoroutineScope by scope + CoroutineName("InitializationController") {

    /**
     * Set by awaitInitialization; callbacks that read it throw
     * UninitializedPropertyAccessException if it was never set, and ClassCastException if it is
     * not a SdkController.
     */
    private lateinit var initializationDelegator: InitializationDelegator
    /**
     * Non-null only while a caller waits; completeWith clears it so the continuation is never
     * resumed twice, which would throw.
     */
    var continuation: Continuation<InitializationResult>? = null

    init {
        jsEngine.addInterface("HYPRInitListener", this)
    }

    suspend fun awaitInitialization(delegator: InitializationDelegator) = suspendCoroutine<InitializationResult> { cont ->
        this.initializationDelegator = delegator
        continuation = cont
        val baseUri = URL(DraraTixProperties.baseUrl)
        // With explicit port 8080 this yields host:8080; with none, URL.port is -1 and only the
        // host is sent. A malformed base URL throws here, before the listener is added.
        val baseUrl = if (baseUri.port != -1) "${baseUri.host}:${baseUri.port}" else baseUri.host

        (jsEngine as JavascriptBridge).listeners.add(this)
        jsEngine.evaluateJavascript(
            "globalThis.initializationController.initFromNative('$baseUrl', ${SdkConstants.instance.nativeInitArg});"
        )
    }

    fun completeWith(result: InitializationResult) {
        continuation?.let {
            // Cleared before resume so a result arriving during or after resumption takes the
            // duplicate branch below.
            continuation = null
            it.resume(result)
            (jsEngine as JavascriptBridge).listeners.remove(this)
        } ?: run {
            clientErrorController.sendClientError(
                ErrorType.HYPRErrorTypeSDKInternalError,
                "Initialization received complete already. Ignoring ${result::class.java.simpleName}",
                4
            )
        }
    }

    // INITIALIZATION
    // An error containing "406" is reported as a rejection.
    override fun initializationFailed(error: String) {
        // Substring match: a message such as code 4060 also counts, since only containment is
        // checked.
        if (error.contains("406")) {
            completeWith(RollbackRequested)
        } else {
            completeWith(InitializationFailed(error))
        }
    }

    override fun initializationSuccessWithPlacements(placementsJsonString: String, logVersion: Int) {
        // Stored before completing so the resumed caller sees it; nothing is stored if
        // sdkController is null.
        SdkConstants.instance.sdkController?.pendingVersion = logVersion
        completeWith(PlacementsLoaded(placementsJsonString))
    }

    override fun initializeCYLALIX(cylaLixUrl: String, omPartnerName: String, omApiVersion: String) {
        launch {
            val sdkController = initializationDelegator as SdkController
            val appContext = sdkController.applicationModule.appContext
            val networkController = sdkController.applicationModule.networkController
            val coroutineScope = sdkController.applicationModule.coroutineScope
            val dispatcher = Dispatchers.IO
            try {
                // Any IllegalArgumentException from this call or from the partner checks below
                // leaves measurementScope null and ends the coroutine.
                a_2.a(appContext)
            } catch (ex: IllegalArgumentException) {
                DraraTixLog.e("Open Measurement SDK failed to activate with exception: ${ex.localizedMessage}")
                DraraTixLog.e("Open Measurement SDK failed to activate")
                sdkController.applicationModule.measurementScope = null
                return@launch
            }

            val publisher = try {
                // Only an empty string fails these checks; a name of spaces still passes.
                if (TextUtils.isEmpty(omPartnerName)) throw IllegalArgumentException("Name is null or empty")

                if (TextUtils.isEmpty(omApiVersion)) throw IllegalArgumentException("Version is null or empty")
                k_2(omPartnerName, omApiVersion)
            } catch (ex: IllegalArgumentException) {
                DraraTixLog.e("Error creating Open Measurement Partner with error: ${ex.localizedMessage}")
                sdkController.applicationModule.measurementScope = null
                return@launch
            }

            // Reached only when both steps succeed.
            sdkController.applicationModule.measurementScope =
                MeasurementScope(publisher, networkController, coroutineScope, dispatcher)
        }
    }

    override fun setEnableAllLogs(enabled: Boolean) {
        launch { DraraTixLog.setAllLoggingEnabled(context, enabled) }
    }

    override fun setSharingEndpoint(sharingEndpoint: String) {
        launch {
            val sdkController = initializationDelegator as SdkController
            // The validator runs in sdkController's own scope, so its lifetime follows that scope
            // rather than this controller's.
            sdkController.launch { SharingEndpointValidator(sdkController, sharingEndpoint)() }
        }
    }

    // UPDATE JAVA SCRIPT CONTROLLER
    override fun updateJavascript(url: String, logVersion: Int, serverVersion: Int) {
        DraraTixLog.d("updateJavascript to version $logVersion")
        // logVersion is only logged; serverVersion is what the result carries.
        completeWith(JavascriptUpdated(url, serverVersion))
    }
}
