/*
 * Turns a received HTTP response into a ServerResponseWrapper or a typed exception. For
 * BRAVIRIA-sourced requests it first reads the JSON body and stores the server timestamp and the
 * client time in seconds through the prefs holder on the background context. It then throws an
 * ApiErrorException if the body carries an error code. parseResponse maps status codes to
 * exceptions, and wrapError converts transport failures into HttpException types.
 */
package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.withContext
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.net.UnknownHostException

internal class HttpRequestSender(
    private val networkStatsProvider: PrefsProviderHolder
) {

    /**
     * Non-BRAVIRIA sources and unparseable bodies skip timestamp bookkeeping and go straight to
     * status handling.
     */
    suspend fun sendWithRetry(request: AdMessage, response: HttpResponse): ServerResponseWrapper {
        if (request.type != AdUrlSource.BRAVIRIA) {
            return parseResponse(response)
        }

        val jsonResponse = try {
            val wrapper = ServerResponseWrapper(response)
            fetchJsonResponse(wrapper)
        } catch (e: Exception) {
            return parseResponse(response)
        }

        // A server timestamp of 0 or less is not saved. A failed save returns at once, so the
        // client timestamp and the error code check are both skipped.
        if (jsonResponse.serverTimestamp > 0L) {
            try {
                withContext(MainThreads.backgroundContext.value) {
                    LastServerTimestampSaver(networkStatsProvider, jsonResponse.serverTimestamp).save()
                }
            } catch (e: Exception) {
                return parseResponse(response)
            }
        }

        try {
            // Stored in whole seconds, for example 12345 ms becomes 12.
            val now = System.currentTimeMillis() / 1000
            withContext(MainThreads.backgroundContext.value) {
                LastClientTimestampSaver(networkStatsProvider, now).save()
            }
        } catch (e: Exception) {
            return parseResponse(response)
        }

        try {
            // Int.MIN_VALUE means the body has no error code. Any other value, including 0, throws
            // an ApiErrorException even when the status is 2xx.
            if (jsonResponse.errorCode != Int.MIN_VALUE) {
                throw ApiErrorException(
                    jsonResponse.errorCode,
                    jsonResponse.errorMessage,
                    AdErrorWithCode(jsonResponse.errorMessage, jsonResponse.errorCode)
                )
            }
        } catch (e: Exception) { throw e }

        return parseResponse(response)
    }

    companion object {

        /**
         * Only a 2xx status yields a wrapper, and every other status throws.
         */
        fun parseResponse(response: HttpResponse): ServerResponseWrapper {
            val code = response.status.value
            val message = response.status.description

            return when {
                code in 200..299 -> ServerResponseWrapper(response)
                code == 400 -> throw BadRequestException()
                code == 401 -> throw UnauthorizedException()
                code == 403 -> throw HttpForbiddenException()
                code == 404 -> throw HttpNotFoundException()
                // This covers all remaining 4xx codes, for example 429 throws a
                // MessageCodeException carrying the status description.
                code == 405 || code == 494 || code in 405..499 -> throw MessageCodeException(message, code)
                code == 500 -> throw InternalServerException()
                // For example 503 throws a CodedException. Codes outside 200..599, and every 3xx
                // code such as 304, reach the else branch.
                code in 501..599 -> throw CodedException(message, code)
                else -> throw DefaultMessageException("Unknown http response code: $code ")
            }
        }

        /**
         * An existing HttpException passes through unchanged. Ktor and java.net timeouts become
         * WrappedThrowable, and unknown hosts become ThrowableWrapperException. Anything else
         * becomes a DefaultMessageException whose cause is the original cause, or the error itself
         * if it has none.
         */
        fun wrapError(error: Exception): HttpException = when (error) {
            is HttpException -> error
            is HttpRequestTimeoutException,
            is ConnectTimeoutException,
            is SocketTimeoutException,
            is java.net.SocketTimeoutException -> WrappedThrowable(error)
            is UnknownHostException -> ThrowableWrapperException(error)
            else -> DefaultMessageException(error.message, error.cause ?: error)
        }
    }
}
