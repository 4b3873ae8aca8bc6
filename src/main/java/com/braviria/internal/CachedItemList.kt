/*
 * Parses the JSON "cache" array into a read-only list of HttpAssetInfo in array order; a missing
 * "cache" key throws.
 */
package com.braviria.internal

import org.json.JSONObject

internal class CachedItemList internal constructor(
    json: JSONObject,
) : JsonModel(json) {
    val cachedItems = buildList {
        val items = json.getJSONArray("cache")
        repeat(items.length()) {
            val item = items.getJSONObject(it)
            add(HttpAssetInfo(item))
        }
    }.toList()
}
