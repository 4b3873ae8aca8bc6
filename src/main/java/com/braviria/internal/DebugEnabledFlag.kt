/*
 * Reads the optional debugEnabled flag from remote config, returning null when the key is absent.
 */
package com.braviria.internal

internal class DebugEnabledFlag(
    private val config: RemoteConfig
) : Function0<Boolean?> {

    override fun invoke(): Boolean? {
        return if (config.json.has("debugEnabled")) {
            // A present value that cannot be read as a boolean yields false.
            config.json.optBoolean("debugEnabled", false)
        } else {
            null
        }
    }
}
