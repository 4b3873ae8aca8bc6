/*
 * Returns the omidPartnerName from the remote config JSON, or null when the key is absent.
 */
package com.braviria.internal

internal class OmidPartnerNameReader(private val settings: RemoteConfig) : () -> String? {

    override fun invoke(): String? =
        if (settings.json.has("omidPartnerName")) settings.json.optString("omidPartnerName") else null
}
