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
        val request = PendingRequest()
        // A GET of the page's URL, set by UrlConfigurer (status check, attempts, the remote config's
        // timeout). The request is filled before it is wrapped.
        createCustomUrlConfigurer(url, UrlConfigurer(`$useGzip`, `$timeoutMs`, eventTracker))(request)
        val message = AdMessage(request)
        val queue = eventTracker.sendingQueue
        // Hands the message to the sending queue without waiting for it.
        queue.launch(block = SaveMessageCoroutine(queue, message))
    }
}
