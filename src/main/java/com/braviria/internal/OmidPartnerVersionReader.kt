/*
 * Reads "omidPartnerVersion" from the remote config JSON. It returns null when the key is absent,
 * rather than an empty default.
 */
package com.braviria.internal

internal class OmidPartnerVersionReader(private val config: RemoteConfig) : () -> String? {
    override fun invoke(): String? {
        if (!config.json.has("omidPartnerVersion")) {
            return null
        }

        return config.json.optString("omidPartnerVersion")
    }
}
