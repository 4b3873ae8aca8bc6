package com.dralanix.uniwebview

import org.json.JSONObject

/**
 * An error of the web view as the engine receives it: domain, code, message and, for a failed
 * load, the failing URL in userInfo.
 */
class ErrorInfo(
    val domain: String,
    val code: String,
    val message: String,
    val userInfo: Map<String, String>?,
) {
    fun toJson(): String = JSONObject()
        .put("domain", domain)
        .put("code", code)
        .put("message", message)
        .put("userInfo", userInfo?.let { JSONObject(it) } ?: JSONObject.NULL)
        .toString()
}
