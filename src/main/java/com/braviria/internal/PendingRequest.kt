/*
 * Holds a mutable description of an outgoing request, covering its target, method, parameters and
 * retry bookkeeping; it can be built empty, copied from an AdMessage, or restored from JSON.
 */
package com.braviria.internal

import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal class PendingRequest {
  var maxAttempts = 10
  var type = AdUrlSource.BRAVIRIA
  var method = RequestMethod.POST
  var getParams = mutableMapOf<String, Any?>()
  var postParams = mutableMapOf<String, Any?>()
  var url: URL? = null
  var path: String? = null
  var failedAttempts = 0
  var lastSendTime: Long = 0
  var acceptsAnyStatusCode = false
  var timeout: Long? = null
  var retryInterval: Long? = null

  constructor()

  /**
   * type, acceptsAnyStatusCode, timeout and retryInterval are not taken from the message, so they
   * keep their defaults.
   */
  constructor(message: AdMessage) {
    url = message.url
    path = message.path
    method = message.method
    maxAttempts = message.maxAttempts
    failedAttempts = message.failedAttempts
    lastSendTime = message.lastSendTime
    postParams = message.postParams.toMutableMap()
    getParams = message.getParams.toMutableMap()
  }

  constructor(json: JSONObject) {
    // optString gives an empty string for a missing key, and that case leads to a null url rather
    // than a URL parsing error.
    val urlString = json.optString("url")
    url = if (urlString.isNotEmpty()) {
      URL(urlString)
    } else {
      null
    }
    path = json.optString("path")
    // Throws if the key is missing or no entry's toString matches, because !! rejects the null
    // from firstOrNull.
    type = AdUrlSource.entries.firstOrNull { it.toString() == json.getString("type") }!!
    method = RequestMethod.entries.firstOrNull { it.toString() == json.getString("method") }!!
    maxAttempts = json.getInt("maxAttempts")
    failedAttempts = json.getInt("failedAttempts")
    lastSendTime = json.optLong("lastSendTime")
    acceptsAnyStatusCode = json.optBoolean("acceptsAnyStatusCode", false)
    getParams = DeviceUtils.jsonToMap(json.getJSONObject("getParams"))
    postParams = DeviceUtils.jsonToMap(json.getJSONObject("postParams"))
    // Whether the key is present decides between null and a value; the 30-second fallback applies
    // only to a present but non-numeric value.
    timeout =
      if (json.has("timeout")) json.optLong("timeout", TimeUnit.SECONDS.toMillis(30)) else null
    // The same pattern applies here: a missing key gives null, and a present non-numeric value
    // gives 10 minutes (600000 ms).
    retryInterval =
      if (json.has("retryInterval")) {
        json.optLong(
          "retryInterval",
          TimeUnit.MINUTES.toMillis(10)
        )
      } else {
        null
      }
  }
}
