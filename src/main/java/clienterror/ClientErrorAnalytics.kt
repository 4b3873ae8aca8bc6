/*
 * Implements ClientErrorAnalyticsRole by exposing the given ClientErrorController as a public
 * property, and is built from a JS engine, that controller and a network controller.
 */
package clienterror

import com.draratix.android.sdk.analytics.ClientErrorAnalyticsRole
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixProperties
import ads.network.NetworkController

class ClientErrorAnalytics(
    jsEngine: JsEngine,
    val clientErrorController: ClientErrorController,
    networkController: NetworkController,
) : ClientErrorAnalyticsRole {
    init {
        // Reads the base URL without keeping the value
        DraraTixProperties.baseUrl
    }
}
