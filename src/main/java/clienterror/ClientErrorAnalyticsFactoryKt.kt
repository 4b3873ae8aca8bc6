/*
 * Top-level factory that builds a ClientErrorAnalytics, passing its three arguments through
 * unchanged and in the same order.
 */
package clienterror

import com.draratix.android.sdk.core.js.JsEngine
import ads.network.NetworkController

fun createClientErrorAnalytics(
    jsEngine: JsEngine,
    clientErrorController: ClientErrorController,
    networkController: NetworkController
): ClientErrorAnalytics {
    return ClientErrorAnalytics(jsEngine, clientErrorController, networkController)
}
