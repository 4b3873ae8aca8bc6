package ads.config

import analytics.ActionDispatcher
import android.app.Application
import android.content.Context
import android.os.SystemClock
import ads.AdError2
import ads.util.AdIdCache
import ads.util.AnalyticsUrl
import ads.util.BlockedAds
import ads.util.NetworkStateMonitor
import ads.util.SystemServices
import ads.util.persistUserId
import ads.util.initUserAgent
import ads.cache.AdCache
import app.lifecycle.ForegroundManager
import com.opera.ads.visibility.AdVisibility
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.network.HttpClient
import consent.tcf.TcfConsentReader
import errors.CodedException
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import cylalix.CylaLixManager
import setup.InitConfig

/**
 * Orchestrates the SDK boot sequence: validates the init config, runs
 * one-shot setup (HTTP client, OM SDK script, cache, ad-id fetch,
 * connectivity listeners, WebView user agent) and fires listeners
 * once initialisation finishes.
 */
object SdkInitializer {

    private val startUptime = SystemClock.uptimeMillis()

    @Volatile
    var appContext: Application? = null

    // Pending callers blocked while initialisation is in flight, and the
    // terminal result (success or original failure) once it settles. The
    // result starts out as a failure when the SDK is unavailable.
    @Volatile
    private var pendingListeners: MutableList<OnSdkInitCompleteListener>? = null
    /**
     * Null means "not settled yet". When the SDK is unavailable this starts as a failure, so
     * isInitialized is already true and initialize delivers that failure at once without running
     * the pipeline.
     */
    @Volatile
    private var initResult: Result<Unit>? = runCatching {
        val reason = if (JsonConfig.isSdkAvailable()) null else JsonConfig.unavailableReason()
        check(reason == null) { reason.toString() }
    }.let {
        // Only a failure is kept; a successful check becomes null so the real init can still run.
        if (it.isFailure) return@let it
        return@let null
    }

    val isInitializing: Boolean get() = pendingListeners != null
    val isInitialized: Boolean get() = initResult != null
    /** True once initialisation has finished and succeeded. */
    val isReady: Boolean get() = initResult?.isSuccess == true
    /**
     * Counted from when this object was initialised; uptimeMillis does not advance during deep
     * sleep.
     */
    val elapsedMillis: Long get() = SystemClock.uptimeMillis() - startUptime

    private fun ignoreEvent(event: NetworkStateMonitor.NetworkState) = Unit

    private fun initInBackground(context: Context) {
        ScopeHolder.defaultScope.launch {
            SdkConfigManager.loadConfigOnce(context)
        }
    }

    private suspend fun initComponents(app: Application) {
        val jobs = arrayOf<Job>(
            ScopeHolder.defaultScope.launch {
                AdIdCache.fetchAdvertisingId(app)
            },
            ScopeHolder.ioScope.launch {
                runCatching<Boolean> {
                    SystemServices.prefKeys(app).contains("a")
                }
            },
            ScopeHolder.defaultScope.launch {
                persistUserId(app)
            },
            ScopeHolder.defaultScope.launch {
                initUserAgent(app, force = false)
            },
            ScopeHolder.defaultScope.launch {
                AdCache.clearCache(app)
            },
            ScopeHolder.defaultScope.launch {
                BlockedAds.initialize(app)
            },
            ScopeHolder.defaultScope.launch {
                NetworkStateMonitor.addCallback(app) { }
            },
        )
        joinAll(*jobs)
    }

    /**
     * Validates the `appId` string against the expected `pubXXX/epXXX/appXXX`
     * pattern. Throws CodedException when malformed.
     *
     * On success, mirrors the extracted IDs into [AnalyticsUrl].
     */
    fun validateAppId(config: InitConfig) {
        config.appId.any { it.isWhitespace() }
        // Trimming lets leading and trailing whitespace pass. For example, " pub1/ep2/app3 "
        // yields pubId "pub1", epId "ep2" and appId "app3", while "pub1/ ep2/app3" fails.
        val match = Regex("^(pub\\d+)/(ep\\d+)/(app\\d+)$").find(config.appId.trim())
        // drop(1) discards group 0, the whole match, leaving the three captured IDs.
        val groups = match?.groupValues?.drop(1)
            ?: throw CodedException(1, "Initialization failed due to malformed application id")
        AnalyticsUrl.pubId = groups[0]
        AnalyticsUrl.epId = groups[1]
        AnalyticsUrl.appId = groups[2]
        AnalyticsUrl.testMode = config.testMode
    }

    private fun configure(application: Application, config: InitConfig) {
        // Runs first, so a malformed id throws before any consent, HTTP or OM SDK setup happens.
        validateAppId(config)
        JsonConfig.setMediationInfo(config.mediationInfo)
        TcfConsentReader.tcString = config.tcString
        TcfConsentReader.gdprApplies = config.gdprApplies
        HttpClient.init(application)
        CylaLixManager.initialize(application)
    }

    /**
     * Captures the app [Application] if available, wires up the
     * [HttpClient] and kicks off the [initInBackground] warm-up.
     *
     * Safe to call multiple times — only the first call captures the
     * Application instance; every call attaches the given context to the
     * foreground manager once the SDK is available and an Application is known.
     */
    fun initApplication(context: Context) {
        if (appContext == null) {
            // Only the first call captures the Application; later calls never replace it.
            appContext = JsonConfig.applicationFrom(context)
            if (JsonConfig.isSdkAvailable()) {
                appContext?.let { app ->
                    ForegroundManager.init(app)
                    HttpClient.init(app)
                    Thread { initInBackground(context) }.start()
                }
            }
        } else {
            JsonConfig.applicationFrom(context)
        }
        // Runs on every call, not only the first, so each given context is attached.
        if (JsonConfig.isSdkAvailable() && appContext != null) {
            ForegroundManager.attachActivity(context)
        }
    }

    /**
     * Entry point for public init. Coalesces concurrent callers onto a single
     * pending init pipeline — the first caller runs the heavy work, the rest
     * piggyback by having their listener appended and notified once the result
     * lands.
     */
    fun initialize(context: Context, initConfig: InitConfig, listener: OnSdkInitCompleteListener) {
        val dispatcher = ActionDispatcher()
        dispatcher.resetTracker()
        initApplication(context)

        val currentResult: Result<Unit>?
        val listeners: MutableList<OnSdkInitCompleteListener>
        val isFirst: Boolean
        synchronized(this) {
            currentResult = initResult
            if (currentResult != null) {
                // Invariant: once a result is stored, no pending list exists.
                check(pendingListeners == null) { "Check failed." }
                listeners = mutableListOf()
                isFirst = false
            } else {
                listeners = pendingListeners ?: mutableListOf<OnSdkInitCompleteListener>().also {
                    pendingListeners = it
                }
                listeners.add(listener)
                isFirst = listeners.size == 1
            }
        }
        if (currentResult != null) {
            JsonConfig.deliverResult(listener, currentResult)
            return
        }
        // Only the first caller launches the pipeline; later callers just wait in the shared list.
        if (!isFirst) return

        ScopeHolder.defaultScope.launch {
            val result = runCatching {
                // Error code 2 is also the fallback used below for failures that carry no code.
                val app = appContext ?: throw CodedException(2, "Can't get Application instance!")
                SdkConfigManager.loadConfigOnce(app)
                configure(app, initConfig)
                initComponents(app)
            }
            // The list captured here must still be pendingListeners when the pipeline finishes,
            // which notifyListeners checks.
            notifyListeners(result, listeners, dispatcher)
        }
    }

    private fun notifyListeners(
        result: Result<Unit>,
        listeners: MutableList<OnSdkInitCompleteListener>,
        dispatcher: ActionDispatcher,
    ) {
        synchronized(this) {
            require(listeners.isNotEmpty()) { "Failed requirement." }
            check(initResult == null) { "Check failed." }
            check(pendingListeners === listeners) { "Check failed." }

            // The result is stored and the pending list cleared before delivery. A listener that calls
            // initialize or whenReady therefore gets the stored result instead of joining the list
            // being iterated.
            initResult = result
            pendingListeners = null
        }

        // Listeners are notified in registration order.
        for (listener in listeners) {
            JsonConfig.deliverResult(listener, result)
        }

        // Only the dispatcher of the caller that launched the pipeline is reported: status 0 on
        // success, 1 on failure.
        val errorCode = if (result.isSuccess) 0 else 1
        val exception = result.exceptionOrNull()
        // 0 on success, otherwise the failure's own code (2 when it carries none)
        val error = if (exception == null) {
            0
        } else {
            (exception as? CodedException)?.code ?: 2
        }
        dispatcher.dispatchAction(errorCode, error)

        if (result.isSuccess) {
            // A success means the pipeline read a non-null appContext when it started.
            val app = appContext!!
            SdkConfigManager.start(app)
            NetworkStateMonitor.addCallback(app) { ignoreEvent(it) }

            // The advertising id is fetched again each time the foreground listener fires.
            ForegroundManager.addCallback(AdVisibility.ForegroundListener {
                ScopeHolder.defaultScope.launch {
                    AdIdCache.fetchAdvertisingId(app)
                }
            })
        }
    }

    /**
     * Replays whatever state the SDK is currently in into a fresh listener:
     * - If initialised with a success result, fires [onSuccess] immediately.
     * - If initialised with an error result, fires [onError] immediately.
     * - If still initialising, queues the listener behind the pending init.
     * - If never initialised, fires [onError] immediately.
     */
    fun whenReady(onSuccess: Runnable, onError: Runnable) {
        val pending = object : OnSdkInitCompleteListener {
            override fun onSuccess() {
                onSuccess.run()
            }

            override fun onError(error: AdError2) {
                onError.run()
            }
        }
        val currentResult: Result<Unit>?
        val listeners: MutableList<OnSdkInitCompleteListener>?
        synchronized(this) {
            currentResult = initResult
            listeners = pendingListeners
            if (currentResult == null) {
                listeners?.add(pending)
            }
        }
        if (currentResult != null) {
            if (currentResult.exceptionOrNull() == null) {
                onSuccess.run()
            } else {
                onError.run()
            }
            return
        }

        // No result and no pending list means initialize was never called.
        if (listeners == null) {
            onError.run()
            return
        }

        listeners.isEmpty()
    }
}
