package tech.jalvalor.core_sdk.core

import android.app.Activity
import androidx.datastore.preferences.core.edit

/**
 * Runs when an activity stops: saves the SDK's state (timing, stats, in-house counters, caps and
 * pending in-app bids) in one DataStore edit, the keys SdkInitJob reads back at the next start.
 */
internal class ActivityStoppedAction(private val activity: Activity) {
    suspend fun invoke() {
        try {
            ConfigLoader().dataStore(activity).edit { ConfigPersistLambda(it).invoke() }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "ACTIVITY_STOPPED_EXCEPTION")
        }
    }
}
