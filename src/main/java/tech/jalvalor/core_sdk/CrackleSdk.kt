package tech.jalvalor.core_sdk

import tech.jalvalor.core_sdk.ssp.isCachingSupported
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.adapterVersion
import tech.jalvalor.core_sdk.ssp.name
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.ActivityLifecycleTracker
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.loadAd
import tech.jalvalor.core_sdk.core.Defaults
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.SdkInitJob
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Main entry point of the SDK.
 *
 * This singleton object provides functionality for:
 * - SDK initialization
 * - Ad unit caching
 * - SSP (Supply Side Platform) management
 * - WebView configuration for ad display
 */
object CrackleSdk {
    /**
     * Initialize the SDK with the provided context and callback.
     *
     * This method performs several initialization steps:
     * - Registers the activity lifecycle callbacks
     * - Loads the SSP adapters listed in the defaults
     * - Starts the asynchronous init job
     * - Runs the provided callback once an SSP is ready
     *
     * @param context Context used to set up the SDK
     * @param function Runnable to execute after initialization completes
     */
    @Suppress("UNCHECKED_CAST")
    @Keep
    fun initialize(context: Context, function: Runnable) {
        // 1. Early SDK initialization
        try {
            // Ensure initialization occurs only once
            if (initStarted.getAndSet(true)) {
                // The callback is queued; once triggerInit has released the queue it is drained
                // here at once, otherwise it waits for that drain.
                pendingCallbacks.add(function)
                if (callbacksReleased.get()) {
                    // Run whatever is still queued on the main thread
                    pendingCallbacks.toList().filter { pendingCallbacks.remove(it) }.forEach { callback ->
                        TaskRunner.runOnMainThread { callback.run() }
                    }
                }
                // Later calls stop here, so SSP loading and the init job run only on the first
                // call.
                return
            }

            // Queued before any SSP loads, so a triggerInit reached from an SSP's init callback
            // finds it.
            pendingCallbacks.add(function) // Add the first callback
            AdCacheManager.packageName.set(context.packageName) // Store package name

            AdStatsTracker.launchTime.set(System.currentTimeMillis())  // Set SDK launch time
            (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
                ActivityLifecycleTracker()
            ) // Register lifecycle callback
        } catch (e: Throwable) {
            // A failure here is only reported; initStarted may already be true, and SSP loading
            // and the init job still go ahead.
            ErrorLogger.reportError(e.stackTraceToString(), "EARLY_INIT_EXCEPTION") // Report initialization error
        }

        // 2. Load supported SSPs
        Defaults.sspClassNames.forEach { className ->
            try {
                // An SSP whose class is not on the classpath throws ClassNotFoundException, which
                // is skipped without a report.
                val sspClass = Class.forName(className) // Load SSP class

                // Attempt to get singleton instance or create a new one
                val sspObject =
                    sspClass.runCatching { getMethod("getInstance").invoke(null) }
                        .getOrElse { sspClass.getDeclaredConstructor().newInstance() }

                // Validate and categorize loaded SSPs
                if (sspObject is SSP) {
                    // Only adapters whose version starts with "1.2.3" are accepted; any other
                    // version is reported with both adapter and SDK versions.
                    if (sspObject.adapterVersion.startsWith("1.2.3")) {
                        // An incompatible adapter is dropped without a report.
                        if (sspObject.isCompatibleWithPublisher()) {
                            // adUnitCache holds every accepted SSP, while sspMap holds only ready
                            // ones; a repeated name replaces the earlier entry.
                            AdCacheManager.adUnitCache[sspObject.name] = sspObject // Register the available SSP
                            if (!sspObject.isInitRequired()) {
                                // These count as ready for triggerInit before any config arrives.
                                AdCacheManager.sspMap[sspObject.name] = sspObject // Ready at once, no init needed
                            }
                        }
                    } else {
                        ErrorLogger.reportError(
                            "av=${sspObject.adapterVersion}&sv=${sspObject.sdkVersion}",
                            "SSP_NOT_ADDED_DUE_TO_VERSION_MISMATCH"
                        )
                    }
                } else {
                    ErrorLogger.reportError(sspObject.toString(), "TYPE_NOT_MATCH_TO_SSP")
                }
            } catch (e: Throwable) {
                if (e !is ClassNotFoundException) {
                    ErrorLogger.reportError(e.stackTraceToString(), "SSP_CLASS_READING_EXCEPTION")
                }
            }
        }

        // 3. Start the asynchronous init job on the process lifecycle scope
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Default) {
            SdkInitJob.run(context)
        }
    }

    /**
     * Initialize the WebView with settings required for ad display.
     *
     * This method configures a WebView to properly handle ad content by:
     * - Enabling third-party cookies
     * - Enabling JavaScript
     * - Enabling DOM storage
     * - Disabling user gesture requirement for media playback
     * - Registering the WebView with all available SSPs
     *
     * @param view The WebView to configure
     */
    @SuppressLint
    @Keep
    fun initWebViewForAds(view: WebView) {
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are enabled for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(view, true)

        val webSettings: WebSettings = view.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // The WebView is then registered with every SSP in adUnitCache, ready or not; before
        // initialize has loaded any SSP, none receive it.
        webSettings.mediaPlaybackRequiresUserGesture = false

        // Register the WebView with each SSP
        AdCacheManager.adUnitCache.values.forEach { ssp -> ssp.registerWebView(view) }
    }

    /**
     * Cache ads for all specified ad units.
     *
     * Schedules the configured number of cache loads for each ad unit,
     * each after the unit's configured delay.
     */
    private fun cacheAds(context: Context) {
        try {
            // An exception in one unit ends the loop, so the remaining units are not scheduled.
            AdCacheManager.config.adUnits.forEach { adUnit ->
                if (adUnit.cacheCount > 0) {
                    // Only cache if number of ads to cache is positive
                    repeat(adUnit.cacheCount) {
                        // Loads are not staggered: cacheCount 3 with cacheDelay 500 schedules
                        // three loads that all fire after the same 500 delay.
                        TaskRunner.runBackgroundTaskWithDelay(
                            { adUnit.loadAd(context, 0.0) }, adUnit.cacheDelay
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "CACHE_ADS_EXCEPTION"
            )
        }
    }

    /**
     * Initialize the given SSPs after the config API call.
     *
     * The method, for each listed SSP that is available:
     * 1. Resolves the crackle key from the config or the app's metadata
     * 2. Builds the SSP-specific parameters
     * 3. Initializes the SSP
     * 4. Sets the app volume and reports the SSP as initialized once its init completes
     *
     * @param context Application context for SSP initialization
     * @param sspList Names of the SSPs to initialize
     */
    internal fun addSspAfterApiCall(context: Context, sspList: ArrayList<String>) {
        try {
            // An exception for one SSP exits the loop, so later SSPs in the list are not
            // initialized.
            sspList.forEach { sspNumber ->
                // Get the key from the config, else from the app's metadata
                val pairKey = AdCacheManager.config.crackleKey.ifEmpty {
                    // The metadata lookup runs only when the config key is empty; missing metadata
                    // yields an empty key.
                    context.packageManager?.getApplicationInfo(
                        context.packageName, PackageManager.GET_META_DATA
                    )?.metaData?.getString("crackle_key") ?: ""
                }

                // Names that were never accepted into adUnitCache are skipped.
                AdCacheManager.adUnitCache[sspNumber]?.let { sspInstance ->
                    // Generate SSP-specific key
                    val sspKey = when (sspInstance.name) {
                        "9" -> "s2"
                        "12" -> "s5"
                        "15" -> "s6"
                        else -> "s${sspInstance.name}"
                    } + "="

                    // Retrieve parameters from class path or config
                    val params = if (sspInstance.name == "10") {
                        // SSP "10" takes the whole directClassPath instead of a keyed lookup.
                        AdCacheManager.config.directClassPath
                    } else {
                        // For name "7" the key is "s7="; names "9", "12" and "15" use "s2=", "s5="
                        // and "s6=" instead.
                        AdCacheManager.parseClassPathValue(AdCacheManager.config.classPath, sspKey)
                    }

                    // Retrieve parameters from the crackle key
                    val map = AdCacheManager.parseCrackleKeyValue(pairKey, sspKey)

                    // Initialize SSP and handle callback
                    sspInstance.init(
                        context,
                        map,
                        params,
                        AdCacheManager.config.sspInitMode,
                        AdStatsTracker.statsData.identifier
                    ) {
                        // Volume is changed only when it differs exactly from 1.0.
                        if (AdCacheManager.config.appVolume != 1.0) {
                            sspInstance.setAppVolume(context, AdCacheManager.config.appVolume)
                        }
                        // This runs inside the SSP's completion callback, on whatever thread that
                        // SSP uses.
                        onSspInitialized(context, sspInstance)
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "addSSPAfterAPICall_EXCEPTION"
            )
        }
    }

    /**
     * Handle SSP initialization completion.
     *
     * Adds the initialized SSP to the SSP map, removes SSPs the config does not list,
     * and triggers SDK initialization if conditions are met.
     *
     * This method is called after each SSP initializes, and manages the overall initialization
     * flow of the SDK.
     *
     * @param context Application context
     * @param sspInstance The SSP instance that was initialized
     */
    internal fun onSspInitialized(context: Context, sspInstance: SSP) {
        try {
            // Adding before pruning means an SSP not listed in enabledSsps is removed straight
            // away.
            AdCacheManager.sspMap[sspInstance.name] = sspInstance // Add initialized SSP instance to map
            // This also drops SSPs added during initialize that the config does not list, so the
            // map can be empty when triggerInit runs.
            removeUninitializedSsps() // Drop SSPs the config does not list

            triggerInit(context)
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "onSspInitialized_EXCEPTION"
            )
        }
    }

    /**
     * Removes every SSP from the SSP map whose name the config does not list.
     */
    internal fun removeUninitializedSsps() {
        try {
            // Removing through the key set's iterator drops the entry from sspMap itself.
            val iterator = AdCacheManager.sspMap.keys.iterator()
            while (iterator.hasNext()) {
                val sspName = iterator.next()
                if (!AdCacheManager.config.allowedSsps.contains(sspName)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "removeSSPIfInitialized_EXCEPTION"
            )
        }
    }

    /**
     * Trigger SDK initialization process if criteria are met.
     *
     * Executes pending callbacks and starts ad caching if there are initialized SSPs,
     * caching-supported SSPs, and configuration allows caching.
     *
     * This method is responsible for the final steps of initialization:
     * - Running initialization callbacks on the main thread
     * - Starting the ad caching process if conditions are met
     */
    internal fun triggerInit(context: Context) {
        // Queued callbacks run only here, so they stay queued until at least one SSP is in sspMap.
        try {
            // Check if SSP map is not empty
            if (AdCacheManager.sspMap.isNotEmpty()) {
                callbacksReleased.set(true)
                // Take a snapshot of pending callbacks and remove each taken one from the queue
                pendingCallbacks.toList().filter { pendingCallbacks.remove(it) }.forEach { callback ->
                    // Run each pending callback on the main thread
                    TaskRunner.runOnMainThread {
                        // The snapshot is cleared before running, so each queued callback runs
                        // once.
                        callback.run()
                    }
                }

                // Start caching only if it hasn't started and conditions are met
                if (!cachingStarted.get()) {
                    // Caching needs some ready SSP with caching support and a nonzero
                    // cacheSetting; since that setting is shared, 0 turns caching off for all.
                    if (AdCacheManager.sspMap.isNotEmpty()) {
                        // Iterate over SSP map entries to check for caching support
                        AdCacheManager.sspMap.entries.any { (_, ssp) ->
                            ssp.isCachingSupported && AdCacheManager.config.cacheSetting != 0L
                        }.let { isCachingSupported ->
                            // Begin caching ads if supported
                            if (isCachingSupported) {
                                // The flag is never reset, so later triggerInit calls skip caching
                                // once it has begun.
                                if (cachingStarted.compareAndSet(false, true)) {
                                    cacheAds(context)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "TRIGGER_INIT_EXCEPTION"
            )
        }
    }

    // Properties to store state information
    /** Thread-safe flag indicating whether initialization has started */
    private val initStarted = AtomicBoolean(false)

    /** Thread-safe flag indicating whether ad caching has started */
    private val cachingStarted = AtomicBoolean(false)

    /** Thread-safe flag indicating whether triggerInit has released the pending callbacks */
    private val callbacksReleased = AtomicBoolean(false)

    /** List of callbacks to execute after initialization completes */
    private val pendingCallbacks = CopyOnWriteArrayList<Runnable>()
}
