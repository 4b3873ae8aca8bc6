package app.imagecache

import org.json.JSONObject

/** The string under key, or null when the key is absent or null. */
fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

fun JSONObject.getOptionalString(key: String): String? = getStringOrNull(key)

object JsonUtils {
    @JvmStatic
    fun optString(json: JSONObject, key: String): String? = json.getStringOrNull(key)

    fun getStringOrNull(json: JSONObject, key: String): String? = json.getStringOrNull(key)

    fun optStringOrNull(json: JSONObject, key: String): String? = json.getStringOrNull(key)
}
