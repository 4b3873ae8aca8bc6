package com.braviria.internal

import org.json.JSONObject

/** The remote config's "adConfig" object; null when absent. */
internal class AdConfigReader(private val config: RemoteConfig) : () -> JSONObject? {
    override fun invoke(): JSONObject? = config.json.optJSONObject("adConfig")
}
