/*
 * Reads sessionTimeout from the remote config JSON; a missing key gives null and a non-numeric
 * value gives 0.
 */
package com.braviria.internal

internal class SessionTimeoutProvider(private val config: RemoteConfig) :
  () -> Long? {
  override fun invoke(): Long? {
    return if (config.json.has("sessionTimeout")) {
      config.json.optLong("sessionTimeout")
    } else {
      null
    }
  }
}
