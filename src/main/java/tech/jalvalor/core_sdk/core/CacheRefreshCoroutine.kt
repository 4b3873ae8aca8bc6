/*
 * Refreshes the ad-unit configuration from the server and sets up newly listed SSPs on success. On
 * a missing body or an exception it stops if a nonzero timeout is set; otherwise it waits a
 * backoff and schedules a retry with the attempt count raised by one.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import kotlinx.coroutines.delay
import tech.jalvalor.core_sdk.CrackleSdk

class CacheRefreshCoroutine(private val context: Context, private val maxAttempts: Int) {

    suspend fun run() {
        try {
            val countryCode = Utils.countryCode.get()
            val body = AppIdRequests.fetchAppIdAdUnitsMap(context, countryCode).data
            if (body != null) {
                // Read before the save so the filter compares the entries from before it with
                // those after it.
                val snapshotConfig = Utils.config.d
                AdConfigStore(context).fetchAndSaveConfig(body)
                // Entries present after the refresh that were not there before it
                val addNotInitializedSsps = Utils.config.d.a.filter { e ->
                    e !in snapshotConfig.a
                }
                // Uninitialized SSPs are removed before the new ones are added.
                CrackleSdk.removeUninitializedSsps()
                CrackleSdk.addSspAfterApiCall(context, addNotInitializedSsps)
                return
            } else if (Utils.config.timeout != 0L) {
                return
            }

            delay(CrackleAdManager.computeBackoffMillis(maxAttempts))
            NetworkMonitor(context, DeferredLaunchAction(context, maxAttempts + 1))
            return
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "GET_API_EXCEPTION")
            if (Utils.config.timeout != 0L) return

            delay(CrackleAdManager.computeBackoffMillis(maxAttempts))
        }
        // Reached only from the catch block, since every other path returns.
        NetworkMonitor(context, DeferredLaunchAction(context, maxAttempts + 1))
    }
}
