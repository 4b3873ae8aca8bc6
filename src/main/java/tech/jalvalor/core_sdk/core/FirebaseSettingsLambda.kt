package tech.jalvalor.core_sdk.core

import android.content.Context
import tech.jalvalor.core_sdk.CrackleSdk

/**
 * Fetches and saves the app config, registers SSPs for ad units that were not
 * present before, applies the configured app volume and saves the in-house
 * data when [adUnitsJson] is not empty.
 */
internal suspend fun firebaseSettingsLambda(context: Context, firebaseKey: String, adUnitsJson: String) {
    try {
        // Taken before the fetch so the units it introduces can be found by difference below.
        val previousAdUnits = AdCacheManager.config.allowedSsps

        val config = AdConfigStore(context)
        config.fetchAndSaveConfig(firebaseKey)

        val newAdUnits = AdCacheManager.config.allowedSsps.backing.filterTo(ArrayList()) {
            it !in previousAdUnits.backing
        }
        CrackleSdk.removeUninitializedSsps()
        CrackleSdk.addSspAfterApiCall(context, newAdUnits)
        // A volume of 1.0 needs no call; this loop only updates units known before the fetch.
        if (AdCacheManager.config.appVolume != 1.0) {
            previousAdUnits.backing.forEach {
                AdCacheManager.sspMap[it]?.setAppVolume(context, AdCacheManager.config.appVolume)
            }
        }

        // Both an empty string and "[]" mean no in-house data; the ready flag is set before
        // saving.
        if (adUnitsJson != "[]" && adUnitsJson.isNotEmpty()) {
            AdCacheManager.flags.inHouseEnabled = true
            config.saveInHouseApiData(adUnitsJson)
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(
            e.stackTraceToString(),
            "FIREBASE_APP_SETTINGS_EXCEPTION",
            firebaseKey,
        )
        // On any failure the remote config is refreshed if it is stale.
        RemoteConfigBootstrap.refreshIfStale(context)
    }
}
