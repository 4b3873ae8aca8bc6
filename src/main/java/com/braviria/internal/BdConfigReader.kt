package com.braviria.internal

import org.json.JSONObject

/** The remote config's "bdConfig" object; null when absent. */
internal class BdConfigReader(private val config: RemoteConfig) : () -> JSONObject? {
    override fun invoke(): JSONObject? = config.json.optJSONObject("bdConfig")
}
