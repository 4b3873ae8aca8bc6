package clienterror

import com.draratix.android.sdk.core.js.a_2
import ads.network.NetworkController

fun createClientErrorAnalytics(
    jsEngine: a_2,
    clientErrorController: ClientErrorController,
    networkController: NetworkController
): ClientErrorAnalytics {
    // Each call builds a new instance, and nothing is cached.
    return ClientErrorAnalytics(jsEngine, clientErrorController, networkController)
}
