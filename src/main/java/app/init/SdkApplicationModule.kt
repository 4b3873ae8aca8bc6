/*
 * Builds one session's services around a single JavaScript engine and a main-thread coroutine
 * scope, and all of them share both. Properties are built top to bottom, so each one may only use
 * those declared above it. The init block then creates the console, local storage and audio
 * bridges, which are kept in no field. The methods at the end build new configuration objects for
 * each presentation and a presenter module for each fullscreen ad, and these reuse the session's
 * scope.
 */
package app.init

import ads.network.NetworkClient
import ads.network.NetworkController
import android.content.Context
import app.calendar.UiComponents
import app.fullscreen.actions.EventPublisherBridge
import app.imagecache.ImageCache
import app.presentation.PresentationConfig
import app.presentation.PresentationDependencies
import app.presentation.ViewControllerModuleWrapper
import com.draratix.android.sdk.presentation.EventPublisher
import app.presentation2.DefaultPresentationController
import app.webclient.PreloadedWebViewProvider
import com.draratix.android.sdk.api.data.RequiredInformation
import com.draratix.android.sdk.utility.ConnectionLostDialog
import com.draratix.android.sdk.utility.InternetConnectionDialog
import preload.PreloadManager
import android.os.PowerManager
import app.imagecache.ConsoleJsBridge
import audio.AudioController
import audio.AudioEventPublisher
import audio.VolumeChangeNotifier
import app.imagecache.NetworkTypeProvider
import app.permission.RequestParamsProvider
import app.rollback.CoreUpgrader
import app.rollback.InitializationController
import clienterror.ClientErrorController
import com.draratix.android.sdk.analytics.RequestParamListener
import com.draratix.android.sdk.core.ApplicationModule
import com.draratix.android.sdk.initialization.InitializationListener
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.preferences.PreferencesController
import com.draratix.android.sdk.core.js.JsEngine
import consent.ConsentController
import jsbridge.JavascriptBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import measurement.MeasurementScope
import placement.bidding.PlacementManager
import powersave.PowerSaveModeListener
import storage.LocalStorageBridge
import storage.SharedDataController

/**
 * One session's collaborators around one JavaScript engine; each native bridge registers itself
 * with the engine as it is built.
 */
class SdkApplicationModule(override val appContext: Context, override val distributorId: String) : ApplicationModule {
    /**
     * The engine is built first, because most services below take it.
     */
    override val jsEngine: JsEngine = JavascriptBridge()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and work runs on
     * the UI thread unless a child switches dispatcher.
     */
    override val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    override val networkController: NetworkController = NetworkClient(appContext)
    override val sharedDataController: PreferencesController = SharedDataController(appContext, jsEngine, coroutineScope)
    override val powerSaveModeListener = PowerSaveModeListener(
        appContext, appContext.getSystemService(Context.POWER_SERVICE) as PowerManager, coroutineScope
    )
    override val placementController: PlacementListener = PlacementManager(jsEngine)
    override val consentController: com.draratix.android.sdk.consent.ConsentBridge = ConsentController(jsEngine, coroutineScope)
    override val biddingModule = object : com.draratix.android.sdk.bidding.BiddingModule {
        // The result is cast to String?, so null passes through, while a result of any other type
        // throws ClassCastException.
        override fun generateSessionToken(): String? =
            jsEngine.evaluate("HYPRBiddingController.getSessionToken()") as String?
    }
    /**
     * This starts as null and is set from outside the class; readers such as
     * ApplicationModuleDelegate see whatever value is there when they read.
     */
    override var measurementScope: MeasurementScope? = null
    /**
     * One image cache serves both the preload manager below and getActivityRegistry.
     */
    private val imageCache = ImageCache(appContext, networkController)
    override val webViewFactory = PreloadedWebViewProvider(appContext, PreloadManager(jsEngine, imageCache, appContext, coroutineScope))
    override val internetConnectionDialog: InternetConnectionDialog = ConnectionLostDialog()
    override val presentationRegistry: com.draratix.android.sdk.presentation.ViewModelRegistryApi =
        app.presentation2.ViewModelRegistry(jsEngine, coroutineScope)

    /**
     * These must stay above coreUpgrader and initializationController, which take them; Kotlin
     * sets properties in declaration order, so a use before its declaration would see null.
     */
    private val localFileChecker = LocalFileChecker(appContext)
    private val clientErrorController = ClientErrorController(jsEngine)
    private val initializationController = InitializationController(jsEngine, clientErrorController, appContext, coroutineScope)
    /**
     * The scope is passed by name, so any parameters between it and NetworkTypeProvider keep their
     * defaults.
     */
    private val requestParamsProvider = RequestParamsProvider(
        appContext, jsEngine, powerSaveModeListener, NetworkTypeProvider(appContext), scope = coroutineScope
    )
    private val coreUpgrader = CoreUpgrader(networkController, localFileChecker, clientErrorController)

    /**
     * This init block comes after every property, so it runs once all of them are set.
     */
    init {
        // The instances are not stored; the module keeps no handle to these bridges.
        ConsoleJsBridge(jsEngine)
        LocalStorageBridge(appContext, jsEngine)
        AudioEventPublisher(jsEngine, coroutineScope)
        AudioController(appContext, VolumeChangeNotifier(jsEngine), jsEngine)
    }

    /**
     * Each of these returns the same session-wide instance on every call.
     */
    override fun d() = localFileChecker
    override fun e() = clientErrorController
    override fun l(): InitializationListener = initializationController
    override fun m(): RequestParamListener = requestParamsProvider
    override fun z() = coreUpgrader
    override fun getActivityRegistry() = imageCache

    /**
     * Each call builds a new PresentationDependencies object bound to the session's scope.
     */
    override fun a(activityResultListener: DefaultPresentationController, uiComponents: UiComponents) =
        PresentationDependencies(activityResultListener, uiComponents, coroutineScope)

    override fun b(
        activityResultListener: DefaultPresentationController,
        imageCacheManager: ImageCache,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ) = PresentationConfig(activityResultListener, imageCacheManager, uiComponents, requiredInformation, coroutineScope)

    /**
     * The delegate forwards to the module passed in as applicationModule, not necessarily this
     * one, and a new wrapper is built on each call.
     */
    override fun c(
        applicationModule: ApplicationModule,
        ad: com.draratix.android.sdk.api.data.Ad,
        activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
        eventPublisher: EventPublisher,
        fullScreenSharedConnector: EventPublisherBridge
    ) = ViewControllerModuleWrapper(
        ApplicationModuleDelegate(applicationModule, ad, activityResultListener, eventPublisher, fullScreenSharedConnector)
    )
}
