/*
 * Builds an HttpLogger from the headers collected in the SensitiveHeaders block and registers it
 * with the client's pipelines. The logger is stored under HttpLogger.key.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.util.AttributeKey

/**
 * Ktor client plugin that installs [HttpLogger]'s request and response interceptors.
 */
class NetworkPlugin : HttpClientPlugin<SensitiveHeaders, HttpLogger> {

    override val key: AttributeKey<HttpLogger> get() = HttpLogger.key

    override fun prepare(block: SensitiveHeaders.() -> Unit): HttpLogger = HttpLogger(
		SensitiveHeaders().apply(block).headers,
	)

    override fun install(plugin: HttpLogger, scope: HttpClient) {
        // Only this interceptor logs the request context; the two after it just call proceed.
        scope.z().l(t3.j_2.g.b()) { plugin.logRequest(context) }
        scope.w().l(v3.b_2.g.b()) { proceed() }
        scope.y().l(v3.f_2.g.b()) { proceed() }
        // Responses are logged through a ResponseObserver installed on the same client.
        ResponseObserver.Plugin.install(
            ResponseObserver({ response -> plugin.logResponse(response) }),
            scope,
        )
    }
}
