/*
 * Provides a timeout block that sets the connect, request and socket timeouts to 30 seconds (30000
 * ms) each.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpTimeoutConfig
import java.util.concurrent.TimeUnit

internal val DefaultHttpTimeout: HttpTimeoutConfig.() -> Unit = {
  connectTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
  requestTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
  socketTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
}
