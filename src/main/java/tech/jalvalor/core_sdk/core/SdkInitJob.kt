/*
 * Runs SDK startup: cached config, session, bids, frequency caps and stats are restored from
 * AdConfigStore into in-memory singletons, then CrackleSdk init is triggered, an optional crash
 * handler is installed, stale stats are pruned and each allowed SSP is initialized with its key
 * and class path value. Remote config is bootstrapped last, and ad unit sync runs in the
 * background. The restore, handler and prune stages catch and report their own errors so init
 * continues, while the outer catch reports anything else and stops the rest.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.ssp.name
import java.util.concurrent.CopyOnWriteArrayList
import tech.jalvalor.core_sdk.CrackleSdk

internal object SdkInitJob {
    suspend fun run(context: Context) {
        try {
            val store = AdConfigStore(context)
            try {
                // All restore steps share one try, so an exception partway through leaves the
                // later fields, such as the stats data, at whatever values they held before.
                AdCacheManager.defaultAdUnitName.set(store.getCountryCode(context))
                AdCacheManager.config = store.getAdUnits()
                AdCacheManager.sessionState = store.getServerInfo()
                AdCacheManager.session = store.getUserInfo()
                AdBatchQueueHelper.enqueueValidItems(store.getInAppBids())
                FrequencyCapManager.frequencyCache = store.getFreqCap()
                AdStatsTracker.statsData = store.getSdkData()
                AdStatsTracker.inHouseStats = store.getServerData()
            } catch (e: Throwable) {
                ErrorLogger.reportError(
                    e.stackTraceToString(),
                    "GETTING_LOCAL_DATA_EXCEPTION"
                )
            }


            // This call comes after the local restore, so it runs with the cached config already
            // in place.
            CrackleSdk.triggerInit(context)


            /**
             * Enable SDK-level crash handling only if crashReportingEnabled is true.
             */
            try {
                if (AdCacheManager.config.crashReportingEnabled) {
                    // The previous handler is captured before being replaced, so crashes still
                    // reach it after the SDK has had a chance to report them.
                    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                        handleUncaughtException(defaultHandler, thread, throwable)
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.reportError(
                    e.stackTraceToString(),
                    "UncaughtExceptionHandler_SETUP_EXCEPTION"
                )
            }

            /**
             * Remove entries older than 15 days from the stats payload.
             */
            try {
                val payloadItems = AdStatsTracker.statsData.payload.backing

                // Each entry's name is treated as a date; entries outside 15 days are dropped, and
                // the kept ones go into a new list that replaces the payload.
                AdStatsTracker.statsData.payload = CopyOnWriteList(CopyOnWriteArrayList(payloadItems.filter {
                    AdStringUtils.isDateWithinDays(15, it.name)
                }))
            } catch (e: Throwable) {
                ErrorLogger.reportError(e.stackTraceToString(), "REMOVED_DATA_EXCEPTION")
            }

            // The config's sdkKey takes priority; when it is empty, the "crackle_key" manifest
            // meta-data entry is used, and if that is missing too, the key becomes an empty
            // string.
            val usedKey = AdCacheManager.config.sdkKey.ifEmpty {
                val ai = context.packageManager?.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
                ai?.metaData?.getString("crackle_key") ?: ""
            }

            /**
             * Keeps only the SSP entries allowed by the config.
             */
            val activeList = AdCacheManager.adUnitCache.toList().filter {
                AdCacheManager.config.allowedSsps.contains(it.second.name)
            }

            /**
             * Iterates over allowed SSPs, retrieves their configuration,
             * and initializes them.
             */
            for ((key, ssp) in activeList) {
                // The SSP key maps to a lookup prefix used for both the crackle key and the class
                // path; for example, key "9" gives "s2=" and key "3" gives "s3=".
                val finalKey = when (key) {
                    "9" -> "s2="
                    "12" -> "s5="
                    "15" -> "s6="
                    else -> "s$key="
                }

                /**
                 * SSP "10" uses the fallback value instead of a class path entry.
                 */
                val cpV = if (key == "10")
                    AdCacheManager.config.fallbackValue
                else
                    AdCacheManager.parseClassPathValue(AdCacheManager.config.classPath, finalKey)

                ssp.init(
                    context,
                    AdCacheManager.parseCrackleKeyValue(usedKey, finalKey),
                    cpV,
                    AdCacheManager.config.sspTimeout,
                    AdStatsTracker.statsData.identifier,
                    SetupSspLambda(context, key to ssp)
                )
            }

            RemoteConfigBootstrap.initialize(context, usedKey)
            // Ad unit sync runs on the IO dispatcher in the process lifecycle scope, so run
            // returns without waiting for it.
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                syncAdUnits(context, store)
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "INIT_CRACKLE_SDK_EXCEPTION")
        }
    }

    private fun handleUncaughtException(
        defaultHandler: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        e: Throwable
    ) {
        /**
         * Log the exception if it's related to the SDK and crash reporting is enabled.
         */
        if (e.stackTraceToString().contains("tech.jalvalor") && AdCacheManager.config.crashReportingEnabled) {
            // The config flag is checked again at crash time, and only traces that mention
            // "tech.jalvalor" are reported.
            ErrorLogger.reportError(
                "thread=$thread&throwable=${e.stackTraceToString()}",
                if (e is OutOfMemoryError) "OUT_OF_MEMORY_ERROR" else "UncaughtExceptionHandler_EXCEPTION"
            )
            /**
             * Delay execution slightly to allow logging process to complete.
             */
            try {
                // The crashing thread pauses for one second before the exception is handed to the
                // previous handler.
                Thread.sleep(1000)
            } catch (_: Throwable) {
            }
        }
        /**
         * Pass the exception to the default handler to allow normal crash behavior.
         */
        defaultHandler?.uncaughtException(thread, e)
    }
}
