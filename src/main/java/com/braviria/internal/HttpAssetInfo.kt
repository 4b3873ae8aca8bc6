package com.braviria.internal

import java.net.URL

import org.json.JSONObject

/**
 * Parsing happens here: a missing name or uri throws JSONException, a malformed uri
 * MalformedURLException; isCacheable defaults to false.
 */
internal data class HttpAssetInfo(val json: JSONObject) {
    /** The name of the asset. */
    val name: String = json.getString("name")

    /** The uri of the asset. */
    val uri = URL(json.getString("uri"))

    /** Whether the asset is cacheable. */
    val cacheable = json.optBoolean("isCacheable", false)

    /** The string representation of the asset info. */
    override fun toString() = "HttpAssetInfo $json"
}
