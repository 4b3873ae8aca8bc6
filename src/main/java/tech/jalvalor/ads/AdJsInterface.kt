package tech.jalvalor.ads

import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * The AndroidAdInterface bridge of an ad tag's page (AdActivityParams): the ad server's answer, each
 * ad's data (an "ok" ad is loaded) and script errors, handed to the page's WebAdController.
 */
class AdJsInterface(private val callbackHandler: WebAdController) {

    @JavascriptInterface
    fun onResponse(status: String, reason: String, tracking: String, inventory: String) =
        callbackHandler.sendResponse(status, reason, tracking, inventory)

    @JavascriptInterface
    fun onAdData(index: Int, status: String, reason: String, ad: String) {
        val json = JSONObject(ad)
        val metadata = AdMetadata(
            json.optString("impressionId"), json.optInt("sizeId"), json.optDouble("cpm", 0.0),
            json.optString("deal").ifEmpty { null }, json.optString("type"), json.optString("adId").ifEmpty { null },
            json.optString("creativeId").ifEmpty { null }, json.optInt("width"), json.optInt("height")
        )
        callbackHandler.sendStatus(index, status, reason, metadata)
        if (status == "ok") callbackHandler.load(metadata)
    }

    @JavascriptInterface
    fun onError(reason: String) = callbackHandler.sendError(reason)
}
