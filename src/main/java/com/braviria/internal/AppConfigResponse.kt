/*
 * Parses the required "config" object eagerly; JSONException if missing.
 */
package com.braviria.internal

import org.json.JSONObject

internal class AppConfigResponse(json: JSONObject) : JsonModel(json) {
    val config: RemoteConfig = RemoteConfig(json.getJSONObject("config"))
}
