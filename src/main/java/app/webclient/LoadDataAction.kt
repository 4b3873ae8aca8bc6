/*
 * Reads four JSON string fields and passes them to loadDataWithBaseURL on the AdWebView's a,
 * history URL null.
 */
package app.webclient

import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.AdWebView
import org.json.JSONObject

internal class LoadDataAction( private val controller: WebViewController, private val data: String ) {
    fun execute() {
        val jsonObject = JSONObject(data)
        // Shadows the constructor's data; a missing key yields an empty string.
        val data: String = jsonObject.optString("data")
        val baseUrl: String = jsonObject.optString("baseUrl")
        val mimeType: String = jsonObject.optString("mimeType")
        val encoding: String = jsonObject.optString("encoding")
        val container = controller.webViewContainer
        if (container != null) {
            DraraTixLog.d("loadData $data")
            (container as AdWebView).a.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null)
        }
        // Reached with or without a container, unless parsing throws.
        controller.e()
    }
}
