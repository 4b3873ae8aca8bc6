/*
 * A Ktor HttpTimeout configuration block that applies one millisecond value to the connect,
 * request and socket timeouts alike.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpTimeoutConfig
import kotlin.jvm.internal.Lambda

internal class TimeoutConfigurer(
    private val timeoutMillis: Long,
) : Lambda<Unit>(1), Function1<HttpTimeoutConfig, Unit> {
    override fun invoke(it: HttpTimeoutConfig) {
        it.connectTimeoutMillis = timeoutMillis
        it.requestTimeoutMillis = timeoutMillis
        it.socketTimeoutMillis = timeoutMillis
    }
}
