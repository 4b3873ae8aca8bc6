/*
 * Starts the SDK and serves placement requests. initialize builds the presentation controller,
 * migrates and loads the core script, evaluates it in the JS engine, registers globals and creates
 * the request-parameter manager. It then awaits the JS initialization controller, whose result
 * decides whether placements are loaded, a core update is applied through applyCoreUpdate, or a
 * rollback is tried through checkForUpgrade. Each path returns a ControllerResult. The state field
 * moves from NOT_INITIALIZED to INITIALIZING and then to INITIALIZATION_COMPLETE or
 * INITIALIZATION_FAILED. Placement lookup, loading and availability checks all go through the
 * PlacementManager taken from applicationModule.
 */
package app.init

import android.content.Context
import app.calendar.UiComponents
import app.fullscreen.actions.EventPublisherBridge
import app.imagecache.ErrorType
import app.imagecache.ImageCache
import app.permission.RequestParamsProvider
import app.presentation.PresentationConfig
import app.presentation.PresentationDependencies
import app.presentation.ViewControllerModuleWrapper
import com.draratix.android.sdk.presentation.EventPublisher
import app.presentation2.DefaultPresentationController
import app.rollback.ControllerUpgraded
import app.rollback.InitializationController
import app.rollback.InitializationFailed
import app.rollback.InitializationResult
import app.rollback.JavascriptUpdated
import app.rollback.PlacementsLoaded
import app.rollback.RollbackRequested
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.ApplicationModule
import com.draratix.android.sdk.core.SessionReleaseListener
import com.draratix.android.sdk.initialization.InitializationDelegator
import com.draratix.android.sdk.placement.PlacementDelegate
import com.draratix.android.sdk.presentation.PresentationController
import com.draratix.android.sdk.presentation.PresentationDelegator
import com.draratix.android.sdk.utility.DraraTixLog
import jsbridge.JavascriptBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import org.json.JSONException
import org.json.JSONObject
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import placement.bidding.PlacementImpl
import placement.bidding.PlacementManager
import com.draratix.android.sdk.api.data.RequiredInformation

/**
 * Implements the SDK interfaces. It forwards ApplicationModule and the bidding interface to applicationModule,
 * and uses the module's scope for its own coroutines.
 */
class SdkController(
    context: Context,
    distributorId: String,
    val applicationModule: ApplicationModule
) : ApplicationModule by applicationModule,
    InitializationDelegator,
    PlacementDelegate,
    PresentationDelegator,
    com.draratix.android.sdk.bidding.BiddingModule by applicationModule.y(),
    CoroutineScope by applicationModule.n() {

    /**
     *  Convenience constructor that builds the default application module.
     */
    constructor(
        context: Context,
        distributorId: String
    ) : this(context, distributorId, SdkApplicationModule(context.applicationContext, distributorId))

    /**
     * Assigned at the start of initialize; reading it before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presentationController: PresentationController
    /**
     * Holds the script text that initialize evaluates, taken from the update string or from local
     * storage; it stays unassigned if the local file is not found.
     */
    lateinit var coreJS: String

    var pendingVersion: Int? = null

    /**
     * Changes only through setState, which logs every transition; in the code shown, initialize is
     * the only caller.
     */
    var state: DraraTixState = DraraTixState.NOT_INITIALIZED
        private set
    /**
     * Each listener is wrapped in a WeakReference, so being in this list does not keep a listener
     * from being garbage collected.
     */
    val listeners = ArrayList<WeakReference<SessionReleaseListener>>()

    fun setState(newState: DraraTixState) {
        DraraTixLog.d("Initialization Status transitioning from $state to $newState")

        state = newState
    }

    /**
     * Duplicates are not checked, so adding the same listener twice gives two entries.
     */
    fun addListener(listener: SessionReleaseListener) {
        listeners.add(WeakReference(listener))
    }

    /** An ad's web view has got its chrome client (app.webclient.EventWebChromeClient). */
    fun onWebChromeClientCreated() {
        DraraTixLog.d("WebChromeClient created")
    }

    override fun a(
        activityResultListener: DefaultPresentationController,
        uiComponents: UiComponents
    ): PresentationDependencies =
        applicationModule.a(
            activityResultListener,
            uiComponents
        )

    override fun b(
        activityResultListener: DefaultPresentationController,
        imageCacheManager: ImageCache,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): PresentationConfig =
        applicationModule.b(
            activityResultListener, imageCacheManager, uiComponents, requiredInformation
        )

    /**
     * The parameter applicationModule shadows the property, so this.applicationModule is needed to
     * call the delegate rather than the module that was passed in.
     */
    override fun c(
        applicationModule: ApplicationModule,
        ad: com.draratix.android.sdk.api.data.Ad,
        activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
        eventPublisher: EventPublisher,
        fullScreenSharedConnector: EventPublisherBridge
    ): ViewControllerModuleWrapper =
        this.applicationModule.c(
            applicationModule, ad, activityResultListener, eventPublisher, fullScreenSharedConnector
        )

    /**
     * A call before initialization completes only logs a warning; a placement is still found, or
     * created if absent, and returned.
     */
    internal fun getPlacement(placementName: String): PlacementImpl {
        if (state != DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.w("DraraTix is not initialized.  Please call DraraTix.initialize and wait for DraraTixInitializationListener.setInitializationComplete to proceed")
        }
        return (applicationModule.x() as PlacementManager).findOrCreatePlacement(placementName)
    }

    /**
     * Suspends until the PlacementManager's load finishes and returns its Boolean result.
     */
    override suspend fun loadAd(placementName: String): Boolean =
        (applicationModule.x() as PlacementManager).loadAd(placementName)

    override fun a(placementName: String) {
        val placement = getPlacement(placementName)
        // The show runs in a coroutine on this scope, so the call returns before the ad is shown.
        // The placement's showAd reaches this method, so the core is asked to show the ad here.
        launch { ShowFullscreenAdJob(this@SdkController, placement)() }
    }

    override fun b(placementName: String): Boolean {
        val placementManager = applicationModule.x() as PlacementManager
        // JSONObject.quote wraps the name in quotes and escapes it, so a name such as a"b becomes
        // "a\"b" and stays one string argument in the script. The result is cast straight to
        // Boolean.
        return (placementManager.jsEngine as JavascriptBridge).evaluate("HYPRPlacementController.isAdAvailable(${JSONObject.quote(placementName)})") as Boolean
    }

    /**
     * Applies a core update. If the upgrade does not hand over a new controller, the failure is
     * reported to the JS initialization controller and its next result is awaited.
     */
    suspend fun applyCoreUpdate(controllerDownloadUrl: String, version: Long): ControllerResult {
        // The upgrade gets the target version, this controller and the download URL; only a
        // ControllerUpgraded result hands over a new controller, wrapped in
        // DraraTixControllerHolder.
        val controllerUpgradeResult = applicationModule.z().upgradeWithTimeout(version, this, controllerDownloadUrl)

        if (controllerUpgradeResult is ControllerUpgraded) {
            return DraraTixControllerHolder(controllerUpgradeResult.controller)
        }

        val initializationController = applicationModule.l() as InitializationController
        val result = suspendCoroutine<InitializationResult> { continuation ->
            DraraTixLog.e("Could not go to the new version")
            // The continuation is stored before the client error is sent and the failure script
            // runs, so a result produced in response has a continuation to resume this coroutine
            // with.
            initializationController.continuation = continuation
            initializationController.clientErrorController.sendClientError(
                ErrorType.HYPRErrorTypeSDKInternalError,
                "Could not go to the new version",
                4
            )
            (initializationController.jsEngine as JavascriptBridge)
                .runScript("globalThis.initializationController.javascriptUpgradeFailed('Could not go to the new version');")
        } as? PlacementsLoaded ?: return Failure
        // Reached only when the awaited result was PlacementsLoaded; any other result returned
        // Failure through the safe cast above.
        loadPlacements(result.placementJson)

        return ControllerReady
    }

    /**
     * A null optionalCoreUpdate starts from the locally stored core and runs
     * performInitialization; a non-null one is evaluated, run through runUpgrade, and saved to
     * disk only if that succeeds.
     */
    suspend fun initialize(optionalCoreUpdate: String?): ControllerResult {
        setState(DraraTixState.INITIALIZING)

        presentationController = DefaultPresentationController(
            applicationModule,
            applicationModule.e(),
            applicationModule.q(),
            applicationModule.r(),
            this,
            applicationModule.n()
        )

        // Migration runs on the storage's own dispatcher and finishes before the core is read, so
        // getLocalCoreJs reads the storage after migration.
        val migrationStorage = applicationModule.d() as LocalFileChecker
        withContext(migrationStorage.dispatcher) {
            migrationStorage.migrateOldVersion()
        }

        try {
            // The update string is used when present; the local file is read only when it is null,
            // and a missing file ends initialization with INITIALIZATION_FAILED.
            coreJS = optionalCoreUpdate ?: run {
                val localStorage = applicationModule.d() as LocalFileChecker
                withContext(localStorage.dispatcher) {
                    localStorage.getLocalCoreJs()
                }
            }
        } catch (e: FileNotFoundException) {
            DraraTixLog.e("Failed to find file exception: ${e.localizedMessage}")

            setState(DraraTixState.INITIALIZATION_FAILED)
            return Failure
        }
        var error = false

        val jsEngine = applicationModule.r() as JavascriptBridge
        // A missing JS context and an evaluation error both lead to Failure below; only the
        // evaluation error also completes every listener of the engine with InitializationFailed.
        val jsInit = jsEngine.jsContext
        if (jsInit == null) {
            DraraTixLog.e("There was an error creating the JS Interpreter")
            error = true
        } else {
            try {
                jsInit.evaluate(coreJS)
                DraraTixLog.d("Shared JS successfully loaded")
            } catch (e: Exception) {
                DraraTixLog.e("Error loading shared code", e)
                error = true

                jsEngine.listeners.forEach {
                    (it as InitializationController).completeWith(
                        InitializationFailed(e.localizedMessage ?: e.stackTrace.toString())
                    )
                }
            }
        }

        if (error) {
            DraraTixLog.e("There was a failure loading the shared JS")
            setState(DraraTixState.INITIALIZATION_FAILED)
            return Failure
        }

        // Runs on the main thread and only after the core script evaluated without error.
        withContext(Dispatchers.Main) {
            (applicationModule.r() as JavascriptBridge).registerGlobals()
        }

        val requestParamsProvider = applicationModule.m() as RequestParamsProvider
        val requestParamsEngine = requestParamsProvider.jsEngine as JavascriptBridge
        try {
            // The script catches a constructor error itself and yields the message prefixed with
            // HyprEvalError as its last value, so the failure comes back as a result rather than
            // an exception; the check below turns it into one. With no JS context, evaluate is
            // skipped and errorResponse is null.
            val errorResponse = requestParamsEngine.jsContext?.evaluate(
                """
          var constructorResponse = undefined;
          var errorResponse = undefined;
          try {
            constructorResponse = new RequestParameterManager({});
          } catch (error) {
            errorResponse = "HyprEvalError " + error;
          }
          const HYPRRequestParameterManager = constructorResponse;
          errorResponse;
        """.trimIndent()
            )

            // if we get a HyprEvalError string then the above did not evaluate
            // ex. class is undefined
            if (errorResponse != null && errorResponse.toString().contains("HyprEvalError")) {
                throw Exception(errorResponse.toString())
            }
        } catch (e: Exception) {
            // A failure here only notifies the engine's listeners; initialize does not return and
            // goes on to initialize the parameters.
            DraraTixLog.e("insertGlobal HYPRRequestParameterManager failed with exception $e", e)

            requestParamsEngine.listeners.forEach {
                (it as InitializationController).completeWith(
                    InitializationFailed(e.localizedMessage ?: e.stackTrace.toString())
                )
            }
        }

        val requestParamsContext = requestParamsProvider.context
        withContext(Dispatchers.Main) {
            requestParamsProvider.initializeParameters(requestParamsContext)
        }

        // For example, initialize(null) awaits the normal flow, where an update or rollback may
        // follow, while initialize(script) uses runUpgrade, where any result other than
        // PlacementsLoaded is Failure.
        val initResult = if (optionalCoreUpdate == null) performInitialization() else runUpgrade()
        if (initResult is Failure) {
            setState(DraraTixState.INITIALIZATION_FAILED)
            return initResult
        }

        // The state is set before any update is written, so a failed write below returns Failure
        // without changing the state.
        setState(DraraTixState.INITIALIZATION_COMPLETE)

        // With no update string there is nothing to persist, so the result is returned as is.
        optionalCoreUpdate ?: return initResult

        DraraTixLog.d("writeCoreJSToFile")
        val coreStorage = applicationModule.d() as LocalFileChecker
        // The write runs on the storage's dispatcher; a false result from writeCoreJSToFile makes
        // initialize return Failure.
        val saved = withContext(coreStorage.dispatcher) {
            coreStorage.writeCoreJSToFile(optionalCoreUpdate)
        }
        if (!saved) {
            DraraTixLog.e("There was a failure storing the core to disk")

            return Failure
        }
        DraraTixLog.d("Successfully save update.")
        return initResult
    }

    /**
     * Any exception thrown while awaiting the result or handling it, including from
     * applyCoreUpdate or checkForUpgrade, is logged and becomes Failure.
     */
    suspend fun performInitialization(): ControllerResult = try {
        when (val result = (applicationModule.l() as InitializationController).awaitInitialization(this)) {
            is JavascriptUpdated -> applyCoreUpdate(result.url, result.version.toLong())
            is RollbackRequested -> checkForUpgrade()
            is PlacementsLoaded -> {
                loadPlacements(result.placementJson)
                ControllerReady
            }
            is InitializationFailed -> Failure
        }
    } catch (e: Exception) {
        DraraTixLog.e("Exception initializing DraraTix: ${e.localizedMessage}")

        Failure
    }

    /**
     * A JSONException is logged and not rethrown, so callers still go on to return
     * ControllerReady.
     */
    suspend fun loadPlacements(placementJson: String) {
        try {
            (applicationModule.x() as PlacementManager).loadPlacements(placementJson, this)
        } catch (e: JSONException) {
            DraraTixLog.e("Exception parsing placements")
        }
    }

    /**
     * Used after a new core has been evaluated: a further update request, a rollback request or a
     * reported failure all give Failure, and only PlacementsLoaded gives ControllerReady.
     */
    suspend fun runUpgrade(): ControllerResult =
        when (val result = (applicationModule.l() as InitializationController).awaitInitialization(this)) {
            is JavascriptUpdated -> {
                DraraTixLog.e("Upgrade called during upgrade.")

                Failure
            }
            is RollbackRequested -> {
                DraraTixLog.e("Rollback called during upgrade.")

                Failure
            }
            is PlacementsLoaded -> {
                loadPlacements(result.placementJson)
                ControllerReady
            }
            is InitializationFailed -> {
                DraraTixLog.e("Initialization failed during upgrade.")

                Failure
            }
        }

    suspend fun checkForUpgrade(): ControllerResult {
        // Only a ControllerUpgraded result from the rollback yields a usable controller; any other
        // result gives Failure.
        val controllerRollbackResult = applicationModule.z().rollbackController(this)

        if (controllerRollbackResult is ControllerUpgraded) {
            return DraraTixControllerHolder(controllerRollbackResult.controller)
        }

        return Failure
    }
}
