/*
 * Sets up a separately named FirebaseApp from values parsed out of a crackle key, fetches Remote
 * Config, and passes the settings JSON for the version label to firebaseSettingsLambda on an IO
 * coroutine. An AtomicBoolean gate lets only the first initialize call run. Each failure the code
 * handles (Remote Config lookup, failed fetch, missing settings key, thrown exception) ends in
 * refreshIfStale. That function calls ErrorLogger.initialize unless the cached config is still
 * fresh and carries this label.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RemoteConfigBootstrap {
    /**
     * Once set true it is never reset here, so a failed setup is not retried.
     */
    val initialized = AtomicBoolean(false)

    fun refreshIfStale(context: Context) {
        val currentTime = System.currentTimeMillis()
        // abs makes a lastUpdate ahead of the clock count by its distance too, in cacheSetting's
        // units.
        val cacheTime = (currentTime - AdCacheManager.config.lastUpdate)
        // Skipped only while the cached config is fresh and belongs to this SDK version
        if (!(abs(cacheTime) < AdCacheManager.config.cacheSetting) || AdStatsTracker.statsData.label != "1.2.3") {
            ErrorLogger.initialize(context)
        }
    }

    fun initialize(context: Context, crackleKey: String) {
        // getAndSet is atomic, so among concurrent callers only the first sees false.
        if (!initialized.getAndSet(true)) {
            try {
                val projectInfo = FirebaseOptions.Builder()
                    .setApplicationId(AdCacheManager.parseCrackleKeyValue(crackleKey, "fai="))
                    .setApiKey(AdCacheManager.parseCrackleKeyValue(crackleKey, "fak="))
                    .setProjectId(AdCacheManager.parseCrackleKeyValue(crackleKey, "fpi="))
                    .build()

                // The package-specific name keeps this app apart from the default FirebaseApp; a
                // repeated name throws, which the outer catch handles.
                val app = FirebaseApp.initializeApp(
                    context,
                    projectInfo,
                    "crackle_" + context.packageName
                )

                val remoteConfig = try {
                    FirebaseRemoteConfig.getInstance(app)
                } catch (throwable: Throwable) {
                    refreshIfStale(context)
                    // Leaves initialize entirely with the gate already closed.
                    return
                }

                // Within one hour of a fetch, fetchAndActivate uses cached values.
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build()
                remoteConfig?.setConfigSettingsAsync(configSettings)
                remoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        refreshIfStale(context)
                        return@addOnCompleteListener
                    }
                    // Example: "1.2.3" becomes "1_2_3", giving keys "csd_1_2_3" and "cih_1_2_3".
                    val connJobs = "1.2.3".replace(".", "_")
                    val settingKey = "csd_$connJobs"
                    val settingsJson = remoteConfig.getString(settingKey)
                    val inappHeader = remoteConfig.getString("cih_$connJobs")
                    // An absent key reads as empty, so the existing keys are reported for
                    // diagnosis.
                    if (settingsJson.isEmpty()) {
                        val attributes = remoteConfig.all
                        val exist = attributes.keys.joinToString(",")
                        ErrorLogger.reportError(
                            inappHeader,
                            "FIREBASE_VERSION_NOT_EXIST",
                            "?req=$connJobs&exist=$exist"
                        )
                        refreshIfStale(context)
                        return@addOnCompleteListener
                    }
                    // Runs in the process-wide lifecycle scope, so the work is not tied to any
                    // Activity.
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                        firebaseSettingsLambda(context, settingsJson, inappHeader)
                    }
                }
            } catch (t: Throwable) {
                ErrorLogger.reportError(
                    t.stackTraceToString(),
                    "FIREBASE_SETUP_ISSUE",
                    crackleKey
                )
                refreshIfStale(context)
            }
        }
    }
}
