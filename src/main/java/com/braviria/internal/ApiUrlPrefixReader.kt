/*
 * Returns the remote config's "apiUrlPrefix" string, or null when the key is absent.
 */
package com.braviria.internal

internal class ApiUrlPrefixReader(private val config: RemoteConfig) : Function0<String?> {
    override fun invoke(): String? = config.run {
        if (json.has("apiUrlPrefix")) json.optString("apiUrlPrefix") else null
    }
}
