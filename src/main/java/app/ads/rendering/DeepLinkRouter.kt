/*
 * A single shared router that opens ad URLs through link processors, with a browser processor as
 * the fallback. routeUrl turns the string into a Uri with A_2.d and hands it to routeUri. routeUri
 * asks each processor, in a fixed order, whether it accepts the URI. The direct open methods skip
 * that check. All processors are built once, in the object initializer.
 */
package app.ads.rendering

import android.content.Context
import android.net.Uri
import deeplink.BasicLinkProcessor
import deeplink.DeepLinkProcessor
import deeplink.IntentLinkProcessor
import io.bidmachine.iab.mraid.C_2
import io.bidmachine.rendering.internal.deeplinkprocessor.b_2
import io.bidmachine.rendering.internal.l_2
import io.bidmachine.rendering.internal.u_2
import io.bidmachine.rendering.utils.NetworkRequest
import io.bidmachine.util.A_2
import io.bidmachine.util.B_2
import io.bidmachine.util.Executable
import network.NetworkDefaults

object DeepLinkRouter {

    private val browserProcessor = l_2()

    private val deepLinkProcessor: b_2

    private val intentProcessor: b_2

    private val processors: List<b_2>

    init {
        // Both processors share one handler instance
        val mraidHandler = C_2()
        deepLinkProcessor = DeepLinkProcessor(mraidHandler, browserProcessor)
        intentProcessor = IntentLinkProcessor(mraidHandler, u_2())
        // Order decides the winner: routeUri stops at the first processor whose a(uri) returns
        // true, so DeepLinkProcessor is tried before IntentLinkProcessor, and BasicLinkProcessor
        // is tried last.
        processors = listOf(deepLinkProcessor, intentProcessor, BasicLinkProcessor())
    }

    @JvmStatic
    fun openInBrowser(context: Context, uri: Uri, executable: Executable?) {
        browserProcessor.c(context, uri, executable)
    }

    @JvmStatic
    fun openDeepLink(context: Context, url: String, executable: Executable?) {
        deepLinkProcessor.b(context, url, executable)
    }

    @JvmStatic
    fun routeUri(context: Context, uri: Uri, executable: Executable?) {
        for (processor in processors) {
            if (processor.a(uri)) {
                processor.a(context, uri, executable)
                return
            }
        }
        // Reached only when every processor in the list rejected the URI.
        openInBrowser(context, uri, executable)
    }

    @JvmStatic
    fun routeUrl(context: Context, url: String, executable: Executable?) {
        routeUri(context, A_2.d(url), executable)
    }

    @JvmStatic
    fun openIntentUrl(context: Context, url: String, executable: Executable?) {
        intentProcessor.b(context, url, executable)
    }

    @JvmStatic
    fun sendTrackingRequest(url: String?) {
        val preparedUrl = B_2.n(url)
        // No request is built when B_2.n returns null or an empty string.
        if (!preparedUrl.isNullOrEmpty()) {
            NetworkRequest.a_2(preparedUrl, NetworkRequest.c_2.Get)
                .f(NetworkDefaults.requestParams())
                .c()
        }
    }
}
