package com.braviria.internal

import io.ktor.client.plugins.HttpTimeout
import java.util.concurrent.TimeUnit

/**
 * Connect, request and socket timeouts are each 30000 ms.
 */
internal val DefaultHttpTimeout: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
  connectTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
  requestTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
  socketTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
}
