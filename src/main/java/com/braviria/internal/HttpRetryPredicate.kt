package com.braviria.internal

import httpresponse.HttpResponseData
import httpstatus.HttpStatusCodes
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.HttpRequest

/**
 * @suppress
 */
internal object HttpRetryPredicate : (HttpRequestRetry.ShouldRetryContext, HttpRequest, HttpResponseData) -> Boolean {
    /**
     * Retries on any non-success status, client errors included. The request and context are not
     * consulted.
     */
    override fun invoke(
        context: HttpRequestRetry.ShouldRetryContext,
        request: HttpRequest,
        response: HttpResponseData
    ): Boolean =
        !HttpStatusCodes.isSuccess(response.status)
}
