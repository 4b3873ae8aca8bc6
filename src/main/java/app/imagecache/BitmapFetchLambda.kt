package app.imagecache

import ads.network.BitmapResponseParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.graphics.Bitmap
import ads.network.HttpRequestConfig
import ads.network.HttpResult
import ads.network.NetworkRequest2
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Always makes at least one GET, since the loop checks after each attempt. With maxRetries 3 it
 * makes at most 3 requests, and returns null if none gives a 2xx body.
 */
internal suspend fun ImageCache.fetchBitmap(url: String): Bitmap? {
    DraraTixLog.d("---fetchBitmap($url)")

    var currentError = 0
    var bitmap: Bitmap? = null


    // Retries until a bitmap is decoded or the retry budget is used up
    do {
        // The GET request lambda is built directly and run on the background context
        val request = NetworkRequest2(url, HttpRequestConfig(), "GET", networkController, null,
            BitmapResponseParser(null))
        val result = withContext(Dispatchers.IO) { request.sendRequest() }
        // A result that is not an HttpResult, or has a non-2xx code, counts as a failed attempt.
        if (result is HttpResult && result.getCode() in 200..299) {
            bitmap = result.body as Bitmap?
        } else {
            DraraTixLog.e("error fetching bitmap $url")
        }
        currentError++
    } while (currentError < maxRetries && bitmap == null)

    return bitmap
}
