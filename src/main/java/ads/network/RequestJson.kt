/*
 * Converts JSON text to an HttpRequestConfig, and writes header maps into a JSONObject.
 */
package ads.network

import org.json.JSONObject

fun String.parseRequest(): HttpRequestConfig {
    // Each of the four keys is required; a missing key or a wrong type makes JSONObject throw
    // JSONException.
    val json = JSONObject(this)
    val followRedirect = json.getBoolean("followRedirect")
    val readTimeout = json.getInt("readTimeout")
    val connectionTimeout = json.getInt("connectionTimeout")
    val headersJson = json.getJSONObject("headers")
    val headersMap = hashMapOf<String, String>()
    for (key in headersJson.keys()) {
        val raw = headersJson.getString(key)
        headersMap[key] = raw
    }
    return HttpRequestConfig(
        followRedirect,
        readTimeout,
        connectionTimeout,
        headersMap
    )
}

fun JSONObject.writeHeaders(map: Map<String?, List<String>>) {
    val headersJson = JSONObject()
    for ((key, value) in map) {
        // A null key becomes an empty name, and values are joined with ", ", so [a, b] becomes "a,
        // b".
        val name = key ?: ""
        headersJson.put(
            name,
            value.joinToString()
        )
    }
    put("headers", headersJson)
}
