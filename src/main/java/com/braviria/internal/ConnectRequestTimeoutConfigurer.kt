package com.braviria.internal

import io.ktor.client.plugins.HttpTimeoutConfig

/**
 * Timeout configurator to set same connect and request timeout.
 *
 * @property timeoutMillis The connect and request timeout in milliseconds.
 */
internal class ConnectRequestTimeoutConfigurer(private val timeoutMillis: Long) :
  (HttpTimeoutConfig) -> Unit {
  /**
   * Socket timeout is left as it was; connect and request share one value, e.g. 5000 ms each.
   */
  override fun invoke(config: HttpTimeoutConfig) {
    config.apply {
      connectTimeoutMillis = timeoutMillis
      requestTimeoutMillis = timeoutMillis
    }
  }
}
