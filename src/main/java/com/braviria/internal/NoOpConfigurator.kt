/*
 * Implements a request-builder configurator that leaves the builder unchanged, with NO_OP as one
 * shared instance.
 */
package com.braviria.internal

internal class NoOpConfigurator : (HttpClient.HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpClient.HttpRequestBuilder) {
    }

    companion object {
        val NO_OP = NoOpConfigurator()
    }
}
