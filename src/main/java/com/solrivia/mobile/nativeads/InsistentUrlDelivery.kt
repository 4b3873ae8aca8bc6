package com.solrivia.mobile.nativeads

import X3.A_2
import X3.D_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.h_2
import n3.a_2
import n3.c_2
import http.e_2
import http.g_2
import y3.N_2
import y3.Q_2

/**
 * Delivers each URL until it succeeds or has been tried TOTAL_RETRY_TIMES times, waiting
 * retryWaitMills between requests.
 */
internal class InsistentUrlDelivery(
    private val httpClient: a_2 = c_2.a { },
    private val retryWaitMills: Long = TOTAL_RETRY_WAIT_INTERVAL_MILLISECONDS,
) {

    companion object {
        const val TOTAL_RETRY_TIMES = 3
        const val TOTAL_RETRY_WAIT_INTERVAL_MILLISECONDS: Long = 10000
    }

    private val urls = mutableListOf<UrlItem>()
    private var job: Job? = null
    private fun startDelivery() {
        // Only one drain loop runs at a time; items added during a run are picked up by it.
        if (job != null) {
            return
        }
        job = X3.g_2.d(h_2.a(D_2.b())) {
            while (urls.isNotEmpty() && job != null) {
                val urlItem = urls.removeAt(0)
                // Items already tried three times are dropped without calling onDelivered.
                if(urlItem.retryTimes < TOTAL_RETRY_TIMES) {
                    val httpResponse: v3.c_2? = try {
                        val requestBuilder = e_2()
                        g_2.c(requestBuilder, urlItem.url)
                        requestBuilder.m(N_2.b.b())
                        v3.g_2(requestBuilder, httpClient).c()
                    } catch (e: Throwable) {
                        // a failed request counts as undelivered and is queued again
                        null
                    }
                    if (httpResponse?.status?.let { Q_2.b(it) } == true) {
                        urlItem.onDelivered?.invoke()
                    } else {
                        urlItem.retryTimes += 1
                        // Failed items go to the back of the queue, so other URLs are tried before
                        // this one again.
                        urls.add(urlItem)
                    }
                }
                if(urls.isNotEmpty()) {
                    A_2.a(retryWaitMills)
                } else {
                    // Clearing the job lets the next deliver() start a new loop.
                    job = null
                }
            }
        }
    }

    fun deliver(urlItem: UrlItem) {
        urls.add(urlItem)
        startDelivery()
    }

}
