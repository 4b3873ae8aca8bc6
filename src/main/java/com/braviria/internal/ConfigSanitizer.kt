/*
 * Builds a copy of the remote config JSON with the debug, host, timeout, retry, event and OMID
 * partner keys removed.
 */
package com.braviria.internal

import org.json.JSONObject

internal class ConfigSanitizer(private val config: RemoteConfig) : () -> JSONObject {

    /**
     * Parsing the string form gives a separate object, so these removals leave config.json
     * unchanged.
     */
    override fun invoke(): JSONObject = JSONObject(config.json.toString()).apply {
        // remove on a missing key does nothing, so any subset of these keys may be present.
        remove("debugEnabled")
        remove("debugRemoteEnabled")
        remove("apiHost")
        remove("apiUrlPrefix")
        remove("sessionTimeout")
        remove("prefetchTimeout")
        remove("backgroundUrlTimeout")
        remove("eventsTimeout")
        remove("eventsMaxRetries")
        remove("eventsRetryTimeout")
        remove("eventsBackgroundUrlErrorsEnabled")
        remove("eventsErrorServerCallEnabled")
        remove("eventsIsViewEnabled")
        remove("prefetchFileRequestRetries")
        remove("prefetchFileRequestTimeout")
        remove("adCacheFileRequestRetries")
        remove("adCacheFileRequestTimeout")
        remove("omidPartnerName")
        remove("omidPartnerVersion")
        remove("eventsTemplateReadyTimeout")
    }
}
