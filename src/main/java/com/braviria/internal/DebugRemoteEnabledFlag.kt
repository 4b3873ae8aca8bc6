/*
 * Reads debugRemoteEnabled from remote config with three outcomes: true, false, or null when the
 * key is missing.
 */
package com.braviria.internal

internal class DebugRemoteEnabledFlag(
    private val config: RemoteConfig
) : Function0<Boolean?> {

    override fun invoke(): Boolean? {
        // если нет поля -> возвращаем null
        return if (config.json.has("debugRemoteEnabled")) {
            // Without an explicit fallback, non-boolean values also come back as false.
            config.json.optBoolean("debugRemoteEnabled")
        } else {
            null
        }
    }
}
