package tech.jalvalor.core_sdk.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

private val Context.configStore by AdConfigStore.dataStoreDelegate

/** AdConfigStore's access to its DataStore file and to the fallback config. */
internal class ConfigLoader {
    fun dataStore(context: Context): DataStore<Preferences> = context.applicationContext.configStore

    fun defaultConfig(): AdConfig = AdUnitDefaults.createDefaultConfig()
}
