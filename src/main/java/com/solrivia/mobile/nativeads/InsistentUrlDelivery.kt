/*
 * Queues URL items and sends each as an HTTP GET from one background coroutine, re-queuing failed
 * items until they reach the retry limit. deliver adds to the shared list under its lock and
 * starts a worker if none is running. The worker takes items from the front and waits
 * retryWaitMills after each one. When the list empties it clears job, so the next deliver starts a
 * fresh worker.
 */
package com.solrivia.mobile.nativeads

import com.solrivia.mobile.ServerEndpoint
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InsistentUrlDelivery(
    private val httpClient: HttpClient = HttpClient { },
    private val retryWaitMills: Long = TOTAL_RETRY_WAIT_INTERVAL_MILLISECONDS,
) {

    companion object {
        const val TOTAL_RETRY_TIMES = 3
        const val TOTAL_RETRY_WAIT_INTERVAL_MILLISECONDS: Long = 10000
    }

    private val urls = mutableListOf<UrlItem>()
    private var job: Job? = null
    private fun startDelivery() {
        if (job != null) {
            return
        }
        // Started only once assigned: the loop below runs only while job is set.
        job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            while (synchronized(urls) { urls.isNotEmpty() && job != null }) {
                val urlItem = synchronized(urls) { urls.removeAt(0) }
                // An item arriving with retryTimes 0 gets at most three requests (at 0, 1 and 2);
                // once it reaches 3 it is dropped without calling onDelivered.
                if(urlItem.retryTimes < TOTAL_RETRY_TIMES) {
                    val httpResponse: HttpResponse? = try {
                        val requestBuilder = HttpRequestBuilder()
                        requestBuilder.url(ServerEndpoint.resolve(urlItem.url))
                        requestBuilder.method = HttpMethod.Get
                        HttpStatement(requestBuilder, httpClient).execute()
                    } catch (e: Throwable) {
                        // a failed request counts as undelivered and is queued again
                        null
                    }
                    // Only a 2xx status counts as delivered; a non-success status or a thrown
                    // exception both put the item back at the end of the queue.
                    if (httpResponse?.status?.let { it.isSuccess() } == true) {
                        urlItem.onDelivered?.invoke()
                    } else {
                        urlItem.retryTimes += 1
                        synchronized(urls) { urls.add(urlItem) }
                    }
                }
                synchronized(urls) {
                    if(urls.isEmpty()) {
                        job = null
                        return@launch
                    }
                }
                // The wait follows every item, delivered or not, so three items that all succeed
                // at the default 10000 ms still take about 20 s of delays.
                delay(retryWaitMills)
            }
        }
        job?.start()
    }

    fun deliver(urlItem: UrlItem) {
        synchronized(urls) {
            urls.add(urlItem)
            startDelivery()
        }
    }

}
