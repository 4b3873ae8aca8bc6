/*
 * Decides retries for HTTP responses: any status outside 200–299 returns true, so 404 or 503
 * counts as retryable while 204 does not. Context and request are ignored.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRetryShouldRetryContext
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.client.request.HttpRequest

/**
 * @suppress
 */
internal object HttpRetryPredicate : (HttpRetryShouldRetryContext, HttpRequest, HttpResponse) -> Boolean {
    override fun invoke(
        context: HttpRetryShouldRetryContext,
        request: HttpRequest,
        response: HttpResponse
    ): Boolean =
        !response.status.isSuccess()
}
