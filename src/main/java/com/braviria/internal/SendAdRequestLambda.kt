package com.braviria.internal

import kotlinx.coroutines.launch
import java.net.URL

internal class SendAdRequestLambda(
    private val `$this_sendAdRequest`: AdsRepository,
    private val `$url`: String,
    private val `$useGzip`: Boolean,
    private val `$timeoutMs`: Int,
) {
    suspend operator fun invoke() {
        val eventTracker = `$this_sendAdRequest`.eventTracker
        // A malformed url throws MalformedURLException here, before anything is queued.
        val url = URL(`$url`)
        val options = AdRequestOptions(`$useGzip`, `$timeoutMs`, eventTracker)
        val requestBuilder = AdRequestBuilder(options, url)
        val request = PendingRequest()
        // The builder fills the request before it is wrapped, so RequestMessage gets the finished
        // request.
        requestBuilder(request)
        val message = RequestMessage(request)
        val queue = eventTracker.sendingQueue
        // Hands the message to the sending queue without waiting for it.
        queue.launch(block = SendMessageLambda(queue, message))
    }
}
