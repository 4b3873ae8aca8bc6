/*
 * Stores the remote config JSON in preferences under remote_config after removing its apiHost and
 * apiUrlPrefix keys. Any failure is logged, not thrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

internal class SaveRemoteConfigTask(private val configData: RemoteConfig, private val prefsProvider: PrefsHolder) {

    suspend fun run() {
        try {
            val json = configData.json
            json.remove("apiHost")
            json.remove("apiUrlPrefix")
            prefsProvider.prefsProvider.value.edit().putString("remote_config", json.toString()).apply()
        } catch (e: Exception) {
            Logger.Tag.CORE.log(e, RemoteConfigCacheErrorMessage)
        }
    }
}
