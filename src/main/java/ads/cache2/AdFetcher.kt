/*
 * Starts a network ad load for a request and turns its raw result into a list of ads. fetch hands
 * the request fields to AdRequestBuilder.loadAd together with an AdFetchCallback, which wraps an
 * AdResponseHandler built from the selector and the request and relays the outcome to the caller's
 * AssetFetchCallback.
 */
package ads.cache2

import android.content.Context
import ads.config.AdRequestBuilder
import ads.config.AdRequestInfo
import ads.model.AdData3
import com.opera.ads.callback.AdSelector
import com.opera.ads.network.AdResponseHandler
import com.opera.ads.network.AdResponseListener
import com.opera.ads.listener.AssetFetchCallback
import okhttp3.Headers

class AdFetcher(private val context: Context, private val unitBuilder: AdSelector) {

    fun fetch(requestInfo: AdRequestInfo, callback: AssetFetchCallback) {
        AdRequestBuilder.loadAd(context, requestInfo.requestId, requestInfo.adFormat,
            requestInfo.placementId, requestInfo.adSize, requestInfo.auctionType,
            AdFetchCallback(callback, AdResponseHandler(unitBuilder, requestInfo))
        )
    }

    private class AdFetchCallback(callback: AssetFetchCallback, adResponseHandler: AdResponseHandler)
        : AdResponseListener(adResponseHandler) {

        private val callback = callback

        override fun onResult(statusCode: Int, headers: Headers?, result: Result<Any?>) {
            // Keeps only the AdData3 elements of a successful list and passes failures and the
            // status code through unchanged.
            callback.invoke(result.map { (it as List<*>).filterIsInstance<AdData3>() }, statusCode)
        }
    }
}
