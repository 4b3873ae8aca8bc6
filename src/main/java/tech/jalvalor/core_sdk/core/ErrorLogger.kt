/*
 * Collects error reports into a shared queue and starts a background send for each report.
 * reportError returns early when the config is disabled. Otherwise it adds device details to the
 * request body, builds an entry and adds it to pendingLogs. It then starts SaveAdFailLogsJob on
 * the IO dispatcher in the process lifecycle scope. initialize wires a NetworkMonitor to a
 * LaunchCacheLambda.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

internal object ErrorLogger {

    /**
     * A copy-on-write set, so reportError and the send job can add and iterate from different
     * threads without extra locking.
     */
    val pendingLogs = CopyOnWriteArraySet<ErrorLogEntry>()

    fun initialize(context: Context) {
        NetworkMonitor(context, LaunchCacheLambda(context, false, true))
    }

    /**
     * Queues an error with the given message and type and sends the pending errors
     */
    fun reportError(
        errorMessage: String,
        type: String,
        errorCode: String = "",
        requestBody: String = "",
        requestHeaders: String = "",
        requestParams: String = "",
        requestEndpoint: String = ""
    ) {
        // Shadows the parameter so the enriched body can be reassigned.
        var requestBody = requestBody

        if (!AdCacheManager.config.enabled) return

        // Enrich error data with system information
        requestBody = populateRequestBody(requestBody)

        try {
            // Failures of the fail-log endpoint itself are not queued, but the send below still
            // runs for whatever is already pending.
            if (requestEndpoint != "https://adsdk.example/logger/v1/saveAdFailLog") {
                // Types reported without the "0." version prefix
                val fullVersionTypes = listOf(
                    "UncaughtExceptionHandler_EXCEPTION",
                    "FIREBASE_SETUP_ISSUE",
                    "FIREBASE_VERSION_NOT_EXIST",
                    "SSP_NOT_ADDED_DUE_TO_VERSION_MISMATCH",
                    "RESPONSE_DECRYPT_ERROR"
                )
                val logEntry = ErrorLogEntry(
                    message = errorMessage.take(60000),
                    code = errorCode,
                    packageName = AdCacheManager.packageName.get().ifEmpty { "unknown" },
                    sdkVersion = (if (type in fullVersionTypes) "" else "0.") + "1.2.3",
                    type = type,
                    get = (AdCacheManager.config.lastUpdate != 0L).toString(),
                    sessionId = AdStatsTracker.statsData.identifier,
                    requestBody = requestBody,
                    requestHeader = requestHeaders,
                    requestParams = requestParams,
                    requestEndpoint = requestEndpoint
                )
                pendingLogs.add(logEntry)
            }

            // This return leaves reportError, so no send starts when nothing is queued.
            if (pendingLogs.isEmpty()) return

        } catch (_: Throwable) {
        }

        // Runs even when building the entry threw, since the catch above swallows the error and
        // falls through.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            SaveAdFailLogsJob.run()
        }
    }

    /**
     * Builds device and runtime details followed by the request body;
     * returns the request body alone if that fails
     */
    private fun populateRequestBody(requestBody: String): String {
        return try {
            val stringBuilder = StringBuilder()
            // Builds a string of &key=value pairs that starts with "&". The caller's body comes
            // last under requestBody.
            stringBuilder.append("&apiLevel=").append(Build.VERSION.SDK_INT)
                .append("&osVersion=").append(Build.VERSION.RELEASE)
                .append("&manufacturer=").append(Build.MANUFACTURER)
                .append("&brand=").append(Build.BRAND)
                .append("&model=").append(Build.MODEL)
                .append("&device=").append(Build.DEVICE)
                .append("&hardware=").append(Build.HARDWARE)
                .append("&product=").append(Build.PRODUCT)
                .append("&memoryMax=").append(Runtime.getRuntime().maxMemory())
                .append("&memoryTotal=").append(Runtime.getRuntime().totalMemory())
                .append("&memoryFree=").append(Runtime.getRuntime().freeMemory())
                .append("&availableProcessors=").append(Runtime.getRuntime().availableProcessors())
                .append("&threadCountActive=").append(Thread.activeCount())
                .append("&country=").append(AdCacheManager.defaultAdUnitName.get())
                .append("&requestBody=").append(requestBody)
                .toString()
        } catch (_: Throwable) {
            // Any failure while reading device or runtime values returns the body unchanged.
            requestBody
        }
    }

}
