/*
 * Fires tracking, error and impression URLs without waiting. Each URL gets its $TS macro replaced
 * by the current epoch milliseconds, read once per URL. It is then pinged in its own coroutine on
 * a new IO scope that is not tied to any lifecycle.
 */
package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UrlTracker {
    fun fireUrls(urls: List<String>) {
        try {
            urls.forEach { rawTrackingUrl ->
                val trackingUrl =
                    rawTrackingUrl.replace("\$TS", System.currentTimeMillis().toString())
                // The try only covers launching; a failure inside the ping happens later and is
                // not caught here.
                CoroutineScope(Dispatchers.IO).launch {
                    SingleUrlPinger(trackingUrl).ping()
                }
            }

        } catch (_: Throwable){}
    }

    fun fireUrlList(trackUrls: List<String>) {
        try {
            trackUrls.forEach { rawUrl ->
                val url = rawUrl.replace("\$TS", System.currentTimeMillis().toString())
                CoroutineScope(Dispatchers.IO).launch {
                    UrlListPinger(url).ping()
                }
            }
        } catch (_: Throwable) {}
    }

    fun fireErrorUrls(url: List<String>, errorCode: Int) {
        try {
            val newUrls = arrayListOf<String>()
            url.forEach {
                newUrls.add(it.replace("[ERRORCODE]", errorCode.toString()))
            }

            // Routing through fireUrlList means the $TS macro is also filled after [ERRORCODE].
            fireUrlList(newUrls)
        } catch (_: Throwable){}
    }

    fun fireImpressions(imps: List<VastImpression>) {
        try {
            imps.forEach { imp ->
                val url = imp.url.replace("\$TS", System.currentTimeMillis().toString())

                CoroutineScope(Dispatchers.IO).launch {
                    ImpressionPinger(url).ping()
                }
            }
        } catch (_: Throwable){}
    }
}
