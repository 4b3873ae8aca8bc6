/*
 * Wraps one loss-notification JSON entry: acceptOnly2xx defaults to true and maxRetries to 0. A
 * missing or malformed uri throws at construction. Equality and hashing delegate to the wrapped
 * JSONObject.
 */
package com.braviria.internal

import java.net.URL
import org.json.JSONObject

internal class LossUrl internal constructor(
    private val json: JSONObject,
) {
    val uri: URL = URL(json.getString("uri"))
    val acceptOnly2xx = json.optBoolean("acceptOnly2xx", true)
    val maxRetries = json.optInt("maxRetries", 0)

    override fun toString() = "LossUrl $json"

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is LossUrl -> false
        json != other.json -> false
        else -> true
    }

    override fun hashCode() = json.hashCode()
}
