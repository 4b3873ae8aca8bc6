package com.opera.ads.network

import java.io.IOException
import okhttp3.Headers
import okhttp3.Response

/** Listener interface for the HttpClient */
interface ResponseListener : ResponseHandler2 {
    /**
     * Called when a response is received.
     * @param code is HTTP response code
     * @param headers are the response headers
     * @param result is parsed result using ResponseHandler or Result.failure if an error occurred
     */
    fun onResult(
        code: Int,
        headers: Headers?,
        result: Result<Any?>,
    )

    /** Base for a common case. */
    abstract class ResponseListenerBase(
        val responseHandler: ResponseHandler2,
    ) : ResponseListener {
        // Final so parsing is chosen only through the constructor's handler; it runs on the
        // response thread before onResult is posted.
        @Throws(IOException::class)
        final override fun parse(response: Response): Any? = responseHandler.parse(response)
    }

    /** Used as a base for predefined All-Ignoring ResponseListener implementations. */
    abstract class DiscardingResponseListener :
        ResponseListenerBase(
            responseHandler = ResponseHandler2.discardHandler,
        )

    /** Listener that ignores all results. */
    object EmptyResponseListener : DiscardingResponseListener() {
        /**
         * Parsing and posting still happen, but the discard handler reads no body and every result
         * is dropped here.
         */
        override fun onResult(
            code: Int,
            headers: Headers?,
            result: Result<Any?>,
        ) = Unit
    }
}
