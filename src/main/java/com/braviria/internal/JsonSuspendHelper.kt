/*
 * Parses a server response and wraps the result in a CachedItemList; the cast fails unless the
 * parsed value is a JSONObject.
 */
package com.braviria.internal

import org.json.JSONObject

internal object JsonSuspendHelper {
    suspend fun awaitJson(response: ServerResponseWrapper): CachedItemList {
        return CachedItemList(response.parseJson() as JSONObject)
    }
}
