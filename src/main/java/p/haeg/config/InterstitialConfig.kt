/*
 * Adds parsing of the "max_adview" and "wv" objects under the "interstitial" key to what
 * AdTypeConfig reads. The init block runs both parse methods. If the JSON or its "interstitial"
 * section is absent, both fields keep their default-constructed details.
 */
package p.haeg.config

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialConfig(jsonObj: JSONObject?) : AdTypeConfig(jsonObj, "interstitial") {
    @JvmField
    var webViewDetails: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()

    @JvmField
    var maxAdViewDetails: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()

    init {
        jsonObj?.let {
            jsonObj.optJSONObject("interstitial")?.let { adTypeObject ->
                parseMaxAdView(adTypeObject)
                parseWebView(adTypeObject)
            }
        }
    }

    /**
     * When "max_adview" is missing, optJSONObject yields null, and that null is passed on; the
     * earlier details object is replaced rather than kept.
     */
    fun parseMaxAdView(adConfig: JSONObject) {
        val maxAdViewObject = adConfig.optJSONObject("max_adview")
        maxAdViewDetails = RefGenericConfigAdNetworksDetails(maxAdViewObject)
    }

    fun parseWebView(adConfig: JSONObject) {
        val wvObj = adConfig.optJSONObject("wv")
        webViewDetails = RefGenericConfigAdNetworksDetails(wvObj)
    }

    fun getMaxAdViewDetails(): RefGenericConfigAdNetworksDetails = maxAdViewDetails

    fun getWebViewDetails(): RefGenericConfigAdNetworksDetails = webViewDetails
}
