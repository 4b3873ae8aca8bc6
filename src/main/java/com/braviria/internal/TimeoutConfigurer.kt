package com.braviria.internal

import io.ktor.client.plugins.HttpTimeout
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class TimeoutConfigurer(
    private val timeoutMillis: Long,
) : Lambda<Unit>(1), Function1<HttpTimeout.HttpTimeoutCapabilityConfiguration, Unit> {
    /**
     * One value limits connect time, total request time and socket time alike.
     */
    override fun invoke(it: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        it.connectTimeoutMillis = timeoutMillis
        it.requestTimeoutMillis = timeoutMillis
        it.socketTimeoutMillis = timeoutMillis
    }
}
