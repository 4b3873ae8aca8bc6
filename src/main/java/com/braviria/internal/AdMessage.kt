/*
 * Freezes a PendingRequest into values at construction, so a queued message keeps the request as
 * it was; toJson turns it into the JSON form that is stored and read back, and toString gives a
 * short log line.
 */
package com.braviria.internal

import java.net.URL
import org.json.JSONObject

/**
 * One request to the SDK's API (or to a custom URL), as queued by SendingQueue and stored by
 * MessageFileStore. Built from a [PendingRequest]; [toJson] gives the form PendingRequest(json)
 * reads back.
 */
class AdMessage internal constructor(request: PendingRequest) {
    val type: AdUrlSource = request.type
    val method: RequestMethod = request.method
    val url: URL? = request.url
    val path: String? = request.path
    /**
     * toMap copies the builder's map, so later edits to the PendingRequest don't reach this
     * message.
     */
    val getParams: Map<String, Any?> = request.getParams.toMap()
    val postParams: Map<String, Any?> = request.postParams.toMap()
    val maxAttempts: Int = request.maxAttempts
    val failedAttempts: Int = request.failedAttempts
    val lastSendTime: Long = request.lastSendTime
    val acceptsAnyStatusCode: Boolean = request.acceptsAnyStatusCode
    val timeout: Long? = request.timeout
    val retryInterval: Long? = request.retryInterval

    /**
     * A null url or path is written as an empty string, but a null timeout or retryInterval leaves
     * its key out.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("url", url?.toString() ?: "")
        put("path", path ?: "")
        // Enums go in by their toString names.
        put("type", type.toString())
        put("method", method.toString())
        put("maxAttempts", maxAttempts)
        put("failedAttempts", failedAttempts)
        put("lastSendTime", lastSendTime)
        put("acceptsAnyStatusCode", acceptsAnyStatusCode)
        put("getParams", JSONObject(getParams))
        put("postParams", JSONObject(postParams))
        timeout?.let { put("timeout", it) }
        retryInterval?.let { put("retryInterval", it) }
    }

    override fun toString(): String =
        "AdMessage(type=$type, method=$method, url=$url, path=$path, attempts=$failedAttempts)"
}
