/*
 * Restores the remote config saved under "remote_config" in preferences. A missing, empty or
 * unparsable value is logged at debug level and yields null.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import org.json.JSONObject

internal class RemoteConfigLoader(private val owner: PrefsHolder) {

    fun load(): RemoteConfig? {
        val jsonStr = owner.prefsProvider.value.getString("remote_config", null)

        if (jsonStr.isNullOrEmpty()) {
            Logger.Tag.CORE.debug(RemoteConfigRestoreMessage)

            return null
        }

        return try {
            // A malformed string throws here and is handled by the catch below, so callers get
            // null instead of an exception.
            val jsonObject = JSONObject(jsonStr)

            // Stored host settings are dropped from the restored config
            jsonObject.remove("apiHost")
            jsonObject.remove("apiUrlPrefix")

            RemoteConfig(
                json = jsonObject
            )
        } catch (e: Exception) {
            Logger.Tag.CORE.debug(e, RestoreConfigFailedMessage)

            null
        }
    }
}
