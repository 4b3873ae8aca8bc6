/*
 * Sends a GET request for each URL through HttpClient and discards every response with an empty
 * listener.
 */
package analytics

import com.opera.ads.network.HttpClient
import com.opera.ads.network.ResponseListener

object UrlSender {
    fun sendUrls(urls: List<String>, event: String) {
        val listener = ResponseListener.EmptyResponseListener
        for (url in urls) {
            HttpClient.get(url, false, listener)
        }
    }
}
