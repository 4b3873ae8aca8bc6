/*
 * Initializes the SDK from locally stored data and then starts its components. Stored config is
 * copied into the shared `SdkState`, `InAppBidStore`, `ImpressionTracker` and `LocalData`
 * singletons first, because every later step reads them. Then the crash handler is installed, old
 * SSP log entries are pruned, and each enabled cached SSP adapter is initialized. Finally, stored
 * error data is flushed or sent. Each stage has its own try/catch, so one failure is reported and
 * the later stages still run.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.CrackleSdk

class SdkInitLambda(private val context: Context) {
    suspend operator fun invoke() {
        try {
            val configRepository = ConfigRepository(context)
            try {
                // If one read throws, fields assigned before it keep their new values and the rest
                // keep whatever they held before.
                SdkState.countryCode.set(configRepository.resolveCountryCode(context))
                SdkState.config = configRepository.adUnits()
                SdkState.settings = configRepository.serverInfo()
                SdkState.sessionInfo = configRepository.userInfo()
                InAppBidStore.update(configRepository.inAppBids())
                ImpressionTracker.freqCap = configRepository.freqCap()
                LocalData.dataHolder = configRepository.sdkData()
                LocalData.settingsHolder = configRepository.serverData()
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(throwable.stackTraceToString(), "GETTING_LOCAL_DATA_EXCEPTION")
            }
            // Runs even when loading the local data failed.
            CrackleSdk.prepare(context)
            try {
                if (SdkState.config.crashHandlerEnabled) {
                    val previousUncaughtExceptionHandler =
                        Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                        // Only crashes that pass through SDK code are reported
                        if (throwable.stackTraceToString()
                                .contains("tech.jalvalor")
                        ) {
                            // The flag is read again at crash time, so turning it off later stops
                            // reporting even though the handler stays installed.
                            if (SdkState.config.crashHandlerEnabled) {
                                ErrorLogger.reportError(
                                    "thread=$thread&throwable=${throwable.stackTraceToString()}",
                                    if (throwable is OutOfMemoryError) "OUT_OF_MEMORY_ERROR"
                                    else "UncaughtExceptionHandler_EXCEPTION"
                                )
                                try {
                                    // Delays the previous handler by one second after reporting.
                                    Thread.sleep(1000)
                                } catch (_: Throwable) {
                                }
                            }
                        }
                        previousUncaughtExceptionHandler?.uncaughtException(thread, throwable)
                    }
                }
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(
                    throwable.stackTraceToString(),
                    "UncaughtExceptionHandler_SETUP_EXCEPTION"
                )
            }
            // Keeps only entries whose id passes `isDateWithinDays(15, ...)` and replaces the list
            // with a fresh `CopyOnWriteArrayList`.
            try {
                val recentEntries =
                    LocalData.dataHolder.sspList.names.filter { adLog ->
                        AdStringUtils.isDateWithinDays(15, adLog.id)
                    }
                LocalData.dataHolder.sspList = ItemList(CopyOnWriteArrayList(recentEntries.toList()))
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(throwable.stackTraceToString(), "REMOVED_DATA_EXCEPTION")
            }
            // Prefers the configured app key, then the manifest meta-data `crackle_key`, then an
            // empty string.
            val key =
                SdkState.config.appKey.ifEmpty {
                    (context.packageManager?.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )?.metaData?.getString("crackle_key") ?: "")
                }
            // A snapshot of the cache is taken with `toList`. Ids map to key prefixes such as "9"
            // to "s2=", and any unmapped id such as "7" becomes "s7=".
            SdkState.cache.toList()
                .filter { it.second.name in SdkState.config.enabledSspNames.names }
                .forEach { entry ->
                    val keyName = when (entry.first) {
                        "9" -> "s2="
                        "12" -> "s5="
                        "15" -> "s6="
                        "19" -> "s16="
                        else -> "s${entry.first}="
                    }
                    // Id "10" takes `config.s10` directly; its `keyName` "s10=" is still used when
                    // building the key.
                    val sValue = if (entry.first == "10") SdkState.config.s10 else {
                        val params = SdkState.config.gamParams
                        SdkState.resolveParam(params, keyName)
                    }
                    entry.second.init(
                        context,
                        SdkState.buildKey(key, keyName),
                        sValue,
                        SdkState.config.timeout,
                        LocalData.dataHolder.consentFlag,
                        SspInitCallback(context, entry),
                    )
                }
            // Within the TTL, data is flushed only if the stored SDK version differs from "1.2.7";
            // outside it, data is always flushed. `abs` also treats a future `lastUpdated` by its
            // distance from now.
            if (abs(System.currentTimeMillis() - SdkState.config.lastUpdated) < SdkState.config.cacheTtl) {
                if (LocalData.dataHolder.sdkVersion != "1.2.7") {
                    ErrorReporter.flush(context)
                }
            } else {
                ErrorReporter.flush(context)
            }
            // Launched on the SDK scope, so `invoke` returns without waiting for the send.
            SdkState.scope.launch {
                ErrorReporter.sendStoredData(context, configRepository)
            }
        } catch (throwable: Throwable) {
            // Catches anything the inner blocks do not, such as a failure in the adapter loop.
            ErrorLogger.reportError(throwable.stackTraceToString(), "INIT_CRACKLE_SDK_EXCEPTION")
        }
    }
}
